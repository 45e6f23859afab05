/*
 * Shows the user's favourite products in either a pull-to-refresh grid or a list, with one
 * products list feeding both adapters. On start it reads cached data on a worker thread, which
 * CollectionHandler handles as message 0, and it also requests the first page from MallApi2 at
 * once. Later pages are requested from the footers using the last item's id, and pull-down
 * restarts from 0. All network results go to one CollectionHolder, which switches on its inherited
 * loadMode to choose between replacing and appending items, to decide which loading widgets to
 * end, and to decide whether to cache the page. onDestroy detaches the activity from both
 * callbacks so that late results are ignored.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.ProductCollectionAdapter;
import com.brivetra.mall.adapter.ProductGridAdapter4;
import com.brivetra.mall.util.ToastUtil;
import com.brivetra.mall.widget.FooterView;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.OfflineDialog;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.po.ProductCollectionInfo;
import com.zl.smartmall.library.response.ProductCollectionListHandler;
import com.zl.smartmall.library.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity handles its own item clicks, pull-to-refresh, footer "load more" and loading-cover
 * retry, so every load path below runs through its methods.
 */
public class ProductCollection extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener, FooterView.OnFooterViewRefreshListener, LoadingCover.OnLoadingCoverRefreshListener {

    private static final int SHOW_IN_LIST = 0;
    private static final int SHOW_IN_GRID = 1;
    /**
     * Starts as grid to match the list view being set GONE in initViews and the list menu item
     * being hidden in onCreateOptionsMenu.
     */
    private int viewMode = SHOW_IN_GRID;
    /**
     * Holds ProductCollectionInfo objects, which is what every cast below assumes; the result and
     * cache handlers replace or append its contents and never replace the list itself.
     */
    private List products;

    private ProductCollectionAdapter listAdapter;
    private ProductGridAdapter4 gridAdapter;

    private PullToRefreshListView pullListView;
    private PullToRefreshGridView pullGridView;

    private LoadingCover loadingCover;
    private Dialog loadingDialog;
    private OfflineDialog offlineDialog;
    // 拉取动作
    private FooterView listFooter;
    private FooterView gridFooter;

    /**
     * Full display width minus 20dp, for example 1080 - 60 = 1020 if 20dp converts to 60px; it is
     * computed in onCreate before initViews because initGridFooter reads it.
     */
    private int itemWidth;

    private MenuItem gridMenuItem;
    private MenuItem listMenuItem;

    /**
     * 数据加载的回调
     */
    CollectionHolder callback;

    /**
     * Receives the cached list as message 0; releaseActivity in onDestroy makes a late message a
     * no-op.
     */
    CollectionHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_collection);
        showTitle("商品收藏", false);

        // 宫格底部加载视图的宽度
        itemWidth = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth() - Tools.dpToPx(getApplicationContext(), 20.0F);

        // Created before loadData starts the background loader, whose cached result this handler
        // processes.
        handler = new CollectionHandler(this);

        // initViews creates callback, which onLoadingCoverRefresh below and CollectionHandler both
        // pass to MallApi2, so it has to run first.
        initViews();
        loadData();
        // Issues the first-page network request at offset 0 right away, separately from the cache
        // read started by loadData; the cover's retry button calls this same method.
        onLoadingCoverRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.brand_menu, menu);
        // Both items stay pinned to the action bar; toggleViewMode reads these fields, so it can
        // only work once this method has run.
        listMenuItem = menu.findItem(R.id.action_brand_list);
        MenuItemCompat.setShowAsAction(listMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        gridMenuItem = menu.findItem(R.id.action_brand_grid);
        MenuItemCompat.setShowAsAction(gridMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        // 初始为宫格模式
        listMenuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 商品以列表形式展示
            case R.id.action_brand_list:
                toggleViewMode();
                break;
            // 商品以宫格形式展示
            case R.id.action_brand_grid:
                toggleViewMode();
                break;
            default:
                break;
        }
        // Both items call the same toggle, so whichever icon is visible switches to the other
        // mode.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the activity in both callbacks makes pending network results and cache messages
        // return early instead of touching destroyed views.
        callback.releaseActivity();
        handler.releaseActivity();
    }

    private void initViews() {
        pullListView = (PullToRefreshListView) findViewById(R.id.list);
        pullGridView = (PullToRefreshGridView) findViewById(R.id.gv_product);

        loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);
        // The cover stays up until a first-page result or non-empty cached data calls
        // onRefreshSuccess on it, or a failure path calls onRefreshFailed.
        loadingCover.setVisibility(View.VISIBLE);

        loadingDialog = new Dialog(this, R.style.DialogTheme);
        loadingDialog.setContentView(R.layout.loading_data_dialog2);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Shown by CollectionHolder.onUnauthorized in every load mode.
        offlineDialog = (OfflineDialog) getLayoutInflater().inflate(R.layout.offline_dialog, null);

        // init empty data
        products = new ArrayList();

        // One callback instance serves the initial load, pull, footer and cached-data requests
        // alike.
        callback = new CollectionHolder(this);

        // The same products list is passed to both adapters, and each update to it below is
        // followed by notifyDataSetChanged on both.
        gridAdapter = new ProductGridAdapter4(products, getApplicationContext());
        listAdapter = new ProductCollectionAdapter(products, getApplicationContext());


        // 设置拉取动作
        listFooter = (FooterView) getLayoutInflater().inflate(R.layout.footer_view, null);
        listFooter.setOnFooterViewRefreshListener(this);
        // listFooter is both the last row of the list and its scroll listener, and it reports back
        // through onFooterViewRefresh.
        pullListView.getRefreshableView().addFooterView(listFooter);
        pullListView.setOnScrollListener(listFooter);

        // The grid footer is handed to the adapter rather than added to the view, sized by
        // itemWidth in initGridFooter.
        initGridFooter();
        gridAdapter.setFooterView(gridFooter);

        pullListView.setAdapter(listAdapter);
        pullGridView.setAdapter(gridAdapter);
        // Hidden to match the initial grid mode.
        pullListView.setVisibility(View.GONE);
        pullListView.setOnRefreshListener(this);
        pullGridView.setOnRefreshListener(this);

        // Success paths re-register these footer scroll listeners because onCodeFour sets them to
        // null.
        pullGridView.setOnScrollListener(gridFooter);

        pullListView.setOnItemClickListener(this);
        pullGridView.setOnItemClickListener(this);
    }

    private void toggleViewMode() {
        // Switches the mode, swaps which menu icon and which view is shown, and carries the scroll
        // position across.
        if (viewMode == SHOW_IN_LIST) {
            viewMode = SHOW_IN_GRID;
            gridMenuItem.setVisible(true);
            listMenuItem.setVisible(false);
            pullListView.setVisibility(View.GONE);
            pullGridView.setVisibility(View.VISIBLE);

            // The first visible index of the outgoing view becomes the selection of the incoming
            // one; for example, with item 12 at the top of the list, the grid opens at item 12.
            int firstVisibleItem = pullListView.getRefreshableView().getFirstVisiblePosition();
            pullGridView.getRefreshableView().setSelection(firstVisibleItem);

        } else {
            viewMode = SHOW_IN_LIST;
            gridMenuItem.setVisible(false);
            listMenuItem.setVisible(true);
            pullListView.setVisibility(View.VISIBLE);
            pullGridView.setVisibility(View.GONE);

            int firstVisibleItem = pullGridView.getRefreshableView().getFirstVisiblePosition();
            pullListView.getRefreshableView().setSelection(firstVisibleItem);
        }
    }

    @Override
    public void onLoadingCoverRefresh() {
        // Offset 0 always requests from the start of the favourites.
        MallApi2.getInstance().loadFavorites(getApplicationContext(), 0, callback);
    }

    @Override
    public void onFooterViewRefresh() {
        // Continues after the id from the last loaded product, so it requires products to be
        // non-empty; otherwise size() - 1 gives index -1.
        MallApi2.getInstance().loadFavoritesOnScroll(getApplicationContext(), ((ProductCollectionInfo) products.get(products.size() - 1)).getLastId(), callback);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Shared by both views, and always reloads from offset 0 whichever view was pulled.
        MallApi2.getInstance().loadFavoritesOnPull(getApplicationContext(), 0, callback);
    }

    private void initGridFooter() {
        // Inflates only once; later calls keep the existing footer.
        if (gridFooter == null) {
            gridFooter = (FooterView) getLayoutInflater().inflate(R.layout.footer_view, null);
            // Gives the footer the computed itemWidth as its width and its content height.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.WRAP_CONTENT);
            gridFooter.setLayoutParams(layoutParams);
            gridFooter.setOnFooterViewRefreshListener(this);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 显示列表时 lastView 是底部刷新的 view；显示宫格时，底部刷不刷新都无所谓
        if (pullListView.getVisibility() == View.VISIBLE) {
            // point to last view, this should'n be handled
            if (view != listFooter) {
                // In list mode the item index comes from id rather than position, and a click on
                // listFooter itself does nothing.
                Intent intent = new Intent(getApplicationContext(), FragmentProductDetailActivity.class);
                intent.putExtra("productId", ((ProductCollectionInfo) products.get((int) id)).getProductId());
                intent.putExtra("shopId", ((ProductCollectionInfo) products.get((int) id)).getShopId());
                startActivity(intent);
            }
        } else if (pullGridView.getVisibility() == View.VISIBLE) {
            // In grid mode any position outside products, such as the footer slot, is ignored.
            if (position >= 0 && position < products.size()) {
                Intent intent = new Intent(getApplicationContext(), FragmentProductDetailActivity.class);
                intent.putExtra("productId", ((ProductCollectionInfo) products.get(position)).getProductId());
                intent.putExtra("shopId", ((ProductCollectionInfo) products.get(position)).getShopId());
                startActivity(intent);
            }

        }

    }

    /**
     * 在后台线程加载缓存数据，并显示结果
     */
    private void loadData() {
        // Runs on the shared thread pool so that reading the cache stays off the main thread.
        ThreadPoolManager.getInstance().execute(new ProductCollectionLoader(this));
    }


    /**
     * Callback for collection loads. Each method branches on the inherited loadMode and returns
     * early if activity is null.
     */
    static class CollectionHolder extends ProductCollectionListHandler {
        /**
         * Set to null by releaseActivity; every handler method that touches the UI checks it
         * first, and onOtherError reaches that check through onNoNetwork.
         */
        ProductCollection activity;

        public CollectionHolder(ProductCollection activity) {
            this.activity = activity;
        }

        public void releaseActivity() {
            activity = null;
        }

        @Override
        public void onCollectionsLoaded(List collections) {
            if (activity == null) {
                return;
            }
            switch (loadMode) {
                // A pull replaces the whole list, restores both footers and their scroll
                // listeners, and ends whichever pull header is running.
                case PULL:
                    // 下拉刷新
                    activity.products.clear();
                    activity.products.addAll(collections);
                    activity.listAdapter.notifyDataSetChanged();
                    activity.gridAdapter.notifyDataSetChanged();
                    activity.listFooter.onRefreshSuccess();
                    // Reattached because onCodeFour detaches the scroll listeners.
                    activity.pullListView.setOnScrollListener(activity.listFooter);
                    activity.gridFooter.onRefreshSuccess();
                    activity.pullGridView.setOnScrollListener(activity.gridFooter);

                    // Only the view that is actually refreshing has its header completed, since
                    // pull can come from either view.
                    if (activity.pullListView.isRefreshing()) {
                        activity.pullListView.getLoadingLayoutProxy().refreshSuccess();
                    }

                    if (activity.pullGridView.isRefreshing()) {
                        activity.pullGridView.getLoadingLayoutProxy().refreshSuccess();
                    }
                    // Only this response's page is cached, not the accumulated products.
                    saveToCache(collections);
                    break;
                // A footer load appends without clearing and is not cached.
                case SCROLL:
                    // 滚动拉取更多数据
                    activity.products.addAll(collections);
                    activity.listFooter.onRefreshSuccess();
                    activity.gridAdapter.notifyDataSetChanged();
                    activity.listAdapter.notifyDataSetChanged();
                    activity.pullListView.setOnScrollListener(activity.listFooter);
                    activity.gridFooter.onRefreshSuccess();
                    activity.pullGridView.setOnScrollListener(activity.gridFooter);
                    break;
                // An initial load replaces the list as PULL does and then clears the loading cover
                // instead of a pull header.
                case FIRST:
                    // 首次打开显示的结果
                    activity.products.clear();
                    activity.products.addAll(collections);
                    activity.listAdapter.notifyDataSetChanged();
                    activity.gridAdapter.notifyDataSetChanged();

                    activity.listFooter.onRefreshSuccess();
                    activity.pullListView.setOnScrollListener(activity.listFooter);
                    activity.gridFooter.onRefreshSuccess();
                    activity.pullGridView.setOnScrollListener(activity.gridFooter);

                    activity.loadingCover.onRefreshSuccess();
                    saveToCache(collections);
                    break;
            }
        }

        private void saveToCache(List collections) {
            // Saving runs on the thread pool with this holder and only the new page.
            ThreadPoolManager.getInstance().execute(new ProductCollectionSaver(this, collections));
        }


        @Override
        public void onCodeFour() {
            if (activity == null)
                return;
            switch (loadMode) {
                // A pull that gets this response empties the list on screen and ends the pull
                // headers as successful.
                case PULL:
                    activity.listFooter.onRefreshComplete();
                    activity.gridFooter.onRefreshComplete();
                    activity.pullListView.setOnScrollListener(null);
                    activity.pullGridView.setOnScrollListener(null);
                    activity.products.clear();
                    activity.listAdapter.notifyDataSetChanged();
                    activity.gridAdapter.notifyDataSetChanged();

                    if (activity.pullListView.isRefreshing()) {
                        activity.pullListView.getLoadingLayoutProxy().refreshSuccess();
                    }

                    if (activity.pullGridView.isRefreshing()) {
                        activity.pullGridView.getLoadingLayoutProxy().refreshSuccess();
                    }
                    break;
                // A footer load keeps the items already shown and only stops the footers.
                case SCROLL:
                    activity.listFooter.onRefreshComplete();
                    activity.gridFooter.onRefreshComplete();
                    activity.pullListView.setOnScrollListener(null);
                    activity.pullGridView.setOnScrollListener(null);
                    break;
                // Initial load: the cover shows the message and the items are left unchanged.
                case FIRST:
                    // 显示提示：暂无数据
                    activity.loadingCover.onRefreshFailed("暂无数据");
                    activity.pullListView.setOnScrollListener(null);
                    activity.pullGridView.setOnScrollListener(null);
            }
        }


        /**
         * Request failures are told like a missing network.
         */
        @Override
        public void onOtherError() {
            onNoNetwork();
        }

        @Override
        public void onNoNetwork() {
            if (activity == null)
                return;
            switch (loadMode) {
                // A failed pull keeps the current items and only marks the running header as
                // failed.
                case PULL:
                    if (activity.pullListView.isRefreshing()) {
                        activity.pullListView.getLoadingLayoutProxy().refreshFailed();
                    }
                    if (activity.pullGridView.isRefreshing()) {
                        activity.pullGridView.getLoadingLayoutProxy().refreshFailed();
                    }
                    // 显示提示：无法检测到可用网络
                    Toast.makeText(activity.getApplicationContext(), "无法检测到可用网络", Toast.LENGTH_SHORT).show();
                    break;
                case SCROLL:
                    // The footers finish with retry text, so tapping them calls
                    // onFooterViewRefresh again.
                    activity.listFooter.onRefreshSuccess("网络异常，点击重试");
                    activity.gridFooter.onRefreshSuccess("网络异常，点击重试");
                    // 显示提示：无法检测到可用网络
                    Toast.makeText(activity.getApplicationContext(), "无法检测到可用网络", Toast.LENGTH_SHORT).show();
                    break;
                case FIRST:
                    // The cover shows retry text; tapping it calls onLoadingCoverRefresh.
                    activity.loadingCover.onRefreshFailed("网络异常，点击重试");
                    // 显示提示：无法检测到可用网络
                    Toast.makeText(activity.getApplicationContext(), "无法检测到可用网络", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onUnauthorized() {
            if (activity == null)
                return;
            // 显示离线提示
            activity.offlineDialog.show();

            // The offline dialog above is shown in every mode; this switch only ends the loading
            // widget that the mode started.
            switch (loadMode) {
                case PULL:
                    // In a pull only the header is failed, while the footers go back to their
                    // normal state.
                    activity.listFooter.onRefreshSuccess();
                    activity.gridFooter.onRefreshSuccess();

                    // 结束下拉刷新
                    if (activity.pullListView.isRefreshing()) {
                        activity.pullListView.getLoadingLayoutProxy().refreshFailed();
                    }
                    if (activity.pullGridView.isRefreshing()) {
                        activity.pullGridView.getLoadingLayoutProxy().refreshFailed();
                    }
                    break;
                case SCROLL:
                    activity.listFooter.onRefreshFailed();
                    activity.gridFooter.onRefreshFailed();
                    break;
                case FIRST:
                    activity.listFooter.onRefreshFailed();
                    activity.gridFooter.onRefreshFailed();
                    activity.loadingCover.onRefreshFailed();
                    break;
            }
        }

        @Override
        public void onToast(String message) {
            if (activity == null)
                return;
            ToastUtil.show(activity.getApplicationContext(), message);
        }

        @Override
        public void onForbidden() {
            if (activity == null)
                return;
            // Fails the cover whatever loadMode is, then shows a toast.
            activity.loadingCover.onRefreshFailed();
            ToastUtil.show(activity.getApplicationContext(), "无效操作");
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Main-thread handler for the background cache read; it holds the activity only until
     * releaseActivity is called.
     */
    static class CollectionHandler extends Handler {

        private ProductCollection activity;

        public CollectionHandler(ProductCollection activity) {
            this.activity = activity;
        }

        public void releaseActivity() {
            activity = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // A message arriving after onDestroy is dropped.
            if (activity == null)
                return;
            switch (msg.what) {
                // 缓存中获取到了数据
                case 0:
                    // Message 0 is the only one handled, and msg.obj must be a List.
                    List cache = (List) msg.obj;
                    // 如果没有缓存数据，从网络拉取第一页数据
                    if (cache.size() > 0) {
                        // Cached items are shown at once and the cover is cleared, and then a pull
                        // request at offset 0 is sent through the shared callback to replace them.
                        activity.products.clear();
                        activity.products.addAll(cache);
                        activity.listAdapter.notifyDataSetChanged();
                        activity.gridAdapter.notifyDataSetChanged();
                        activity.listFooter.onRefreshSuccess();
                        activity.pullListView.setOnScrollListener(activity.listFooter);
                        activity.gridFooter.onRefreshSuccess();
                        activity.pullGridView.setOnScrollListener(activity.gridFooter);
                        activity.loadingCover.onRefreshSuccess();

                        // 发起一个下拉刷新的同步
                        MallApi2.getInstance().loadFavoritesOnPull(activity, 0, activity.callback);
                    } else {
                        // With no cached items, a plain first-page request at offset 0 goes
                        // through the same callback.
                        MallApi2.getInstance().loadFavorites(activity, 0, activity.callback);
                    }
                    break;
            }
        }
    }
}
