/*
 * Shows the user's product browsing history. Ids kept by TrackHistory are sent, in reverse of
 * their stored order, to MallApi2.loadProductsByIds, and the returned items fill one list that
 * backs both a grid and a list view. A LoadingCover stays over the screen until the load succeeds
 * or fails, and its retry reruns the same load. The action bar switches between the two views and
 * keeps the scroll position; tapping an item opens the product detail screen. Results arrive
 * through a static callback that holds a clearable reference to the activity, and onDestroy clears
 * it so late responses are dropped.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.ProductGridAdapter;
import com.brivetra.mall.adapter.ProductListAdapter;
import com.brivetra.mall.util.ToastUtil;
import com.brivetra.mall.util.TrackHistory;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.OfflineDialog;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.response.ProductTrackHandler;
import com.zl.smartmall.library.po.ProductTrackInfo;
import com.zl.smartmall.library.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ProductTrackActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        LoadingCover.OnLoadingCoverRefreshListener {

    // 1 while the grid is shown, 0 while the list is shown
    private int viewMode = 1;
    private PullToRefreshListView listView;
    private PullToRefreshGridView gridView;
    private ProductListAdapter listAdapter;
    private ProductGridAdapter gridAdapter;
    /**
     * The one list both adapters read. Only initViews assigns it, and the callback refills it in
     * place, so both views always show the same data.
     */
    private List products;
    private LoadingCover loadingCover;
    private OfflineDialog offlineDialog;
    private Dialog loadingDialog;
    /**
     * Created in initViews and detached in onDestroy, so onDestroy relies on initViews having run.
     */
    private TrackLoadCallback callback;
    private int columnWidth;
    private MenuItem gridMenuItem, listMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_collection);
        showTitle("浏览记录", false);
        columnWidth = ((WindowManager) getSystemService("window")).getDefaultDisplay().getWidth()
                - Tools.dpToPx(getApplicationContext(), 20.0F);
        // initViews must run before the first load, because it creates the callback, the adapters
        // and the loading cover that the load uses.
        initViews();
        onLoadingCoverRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.brand_menu, menu);
        // Both items are pinned to the bar, but only the one that switches to the other mode is
        // visible. The activity starts in grid mode, so the list item is hidden here, and
        // toggleViewMode swaps the two later.
        listMenuItem = menu.findItem(R.id.action_brand_list);
        MenuItemCompat.setShowAsAction(listMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        gridMenuItem = menu.findItem(R.id.action_brand_grid);
        MenuItemCompat.setShowAsAction(gridMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        listMenuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Either item just flips the mode, because only the item leading away from the current
        // mode is visible.
        switch (id) {
            case R.id.action_brand_list:
            case R.id.action_brand_grid:
                toggleViewMode();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the callback's activity reference, so a request that finishes after destruction
        // touches no views.
        callback.detach();
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.list);
        gridView = (PullToRefreshGridView) findViewById(R.id.gv_product);

        loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);

        loadingDialog = new Dialog(this, R.style.DialogTheme);
        loadingDialog.setContentView(R.layout.loading_data_dialog2);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        offlineDialog = (OfflineDialog) getLayoutInflater().inflate(R.layout.offline_dialog, null);
        products = new ArrayList();
        callback = new TrackLoadCallback(this);
        // Both adapters wrap the same products list, so the callback's single refill shows in
        // either view once each adapter is notified.
        gridAdapter = new ProductGridAdapter(products, getApplicationContext());
        listAdapter = new ProductListAdapter(products, getApplicationContext());

        listView.setAdapter(listAdapter);
        gridView.setAdapter(gridAdapter);

        // The list starts hidden to match viewMode 1, and onItemClick tells the two modes apart by
        // this visibility.
        listView.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
        gridView.setOnItemClickListener(this);
        // Pull-to-refresh is off in both views, so reloading happens only through the loading
        // cover's retry.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        gridView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void toggleViewMode() {
        if (viewMode == 0) {
            viewMode = 1;
            gridMenuItem.setVisible(true);
            listMenuItem.setVisible(false);
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            // The first visible item is carried across, so the new view opens at the same item.
            // For example, if item 12 is at the top of the list, the grid is scrolled to show item
            // 12.
            int pos = listView.getRefreshableView().getFirstVisiblePosition();
            GridView view = gridView.getRefreshableView();
            view.setSelection(pos);
        } else {
            viewMode = 0;
            gridMenuItem.setVisible(false);
            listMenuItem.setVisible(true);
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            int pos = gridView.getRefreshableView().getFirstVisiblePosition();
            ListView view = listView.getRefreshableView();
            view.setSelection(pos);
        }
    }

    @Override
    public void onLoadingCoverRefresh() {
        // This is also the loading cover's retry handler, so a retry repeats exactly this load.
        String[] favo = TrackHistory.getTrack();
        JSONArray jsonArray = new JSONArray();
        if (favo != null && favo.length > 0) {
            // Ids are sent in reverse of their stored order: stored ["3", "8", "5"] becomes the
            // JSON array [5,8,3].
            for (int i = favo.length - 1; i >= 0; i--) {// 逆排序
                jsonArray.put(Integer.parseInt(favo[i]));
            }
            MallApi2.getInstance().loadProductsByIds(getApplicationContext(), jsonArray.toString(), callback);

        } else {
            // With no stored ids, no request is made and the cover shows the no-data message at
            // once.
            loadingCover.onRefreshFailed("暂无数据");
        }

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // The visible view decides which index is used. The list branch takes the row id passed
        // in; the grid branch takes the position and checks it against the list size.
        if (listView.getVisibility() == View.VISIBLE) {

            Intent intent = new Intent(getApplicationContext(), FragmentProductDetailActivity.class);
            intent.putExtra("productId", ((ProductTrackInfo) products.get((int) id)).getProductid());
            intent.putExtra("shopId", 0);
            startActivity(intent);

        } else if (gridView.getVisibility() == View.VISIBLE) {
            if (position >= 0 && position < products.size()) {
                Intent intent = new Intent(getApplicationContext(), FragmentProductDetailActivity.class);
                intent.putExtra("productId", ((ProductTrackInfo) products.get(position)).getProductid());
                intent.putExtra("shopId", 0);
                startActivity(intent);
            }
        }

    }

    /**
     * Static, so it holds no implicit reference to the activity. Its only link is the fragment
     * field, which detach clears, and each handler checks that field for null before touching the
     * activity.
     */
    private static class TrackLoadCallback extends ProductTrackHandler {

        private ProductTrackActivity fragment;

        public TrackLoadCallback(ProductTrackActivity fragment) {
            this.fragment = fragment;
        }

        public void detach() {
            fragment = null;
        }

        @Override
        public void onProductTracksLoaded(List products) {
            if (fragment != null) {
                // Clears and refills the shared list in place rather than replacing it, because
                // both adapters hold this same list object.
                fragment.products.clear();
                fragment.products.addAll(products);

                fragment.listAdapter.notifyDataSetChanged();
                fragment.gridAdapter.notifyDataSetChanged();
                fragment.loadingCover.onRefreshSuccess();
            }
        }

        @Override
        public void onCodeFour() {
            if (fragment != null) {
                fragment.loadingCover.onRefreshFailed("暂无数据");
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
            if (fragment != null) {
                // The cover offers a retry, which reruns onLoadingCoverRefresh, and a short toast
                // reports the missing network.
                fragment.loadingCover.onRefreshFailed("网络异常，点击重试");
                Toast.makeText(fragment.getApplicationContext(), "无法检测到可用网络", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onUnauthorized() {
            if (fragment != null) {
                fragment.offlineDialog.show();
                fragment.loadingCover.onRefreshFailed();
            }
        }

        @Override
        public void onStart() {
            if (fragment != null) {

            }
        }

        @Override
        public void onForbidden() {
            if (fragment != null) {
                fragment.loadingCover.onRefreshFailed();
                ToastUtil.show(fragment.getApplicationContext(), "无效操作");
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onToast(String m) {
            if (fragment != null) {
                // Shows the message passed in and leaves the cover unchanged.
                ToastUtil.show(fragment.getApplicationContext(), m);
            }

        }

    }

}
