/*
 * Fragment for the product description tab: a pull-to-refresh list with pulling disabled, filled
 * with the current product's description items. Its view is inflated once and kept. initViews
 * registers the fragment as a Retryable with FragmentProductDetailActivity, and each onRetry then
 * replaces the list contents from the activity's productInfo. ProductDetailPagerFragment calls
 * isListAtTop to learn whether this page's list is scrolled to the top. screenWidth and
 * imageOptions are package-visible so that GraphicDetailAdapter can size and load images.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AbstractHolderAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.ArrayList;

public class ProductDetailGraphicFragment extends Fragment implements View.OnClickListener, Retryable {

    private static final String                    TAG          = ProductDetailGraphicFragment.class.getSimpleName();

    /**
     * 应用程序上下文对象
     */
    private Context                          context;
    /**
     * 列表视图
     */
    private PullToRefreshListView            listView;

    /**
     * 列表适配器
     */
    private AbstractHolderAdapter            adapter;

    /**
     * 主视图
     */
    private View                             rootView;
    /**
     * Shared with GraphicDetailAdapter for every image load; it is set in initViews before the
     * adapter is created.
     */
    DisplayImageOptions                      imageOptions;
    /**
     * Screen width in pixels, used as the target width when scaling description images.
     */
    int screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.logDebug(TAG, TAG + " onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CrashHandler.logDebug(TAG, TAG + " onCreateView");
        // Only the first call builds the view; later calls reuse it, so initViews and the activity
        // callback registration run once per fragment instance.
        if (rootView == null) {
            CrashHandler.logDebug(TAG, "convertView is null, init the whole elements");
            rootView = inflater.inflate(R.layout.fragment_product_detail_graphic, container, false);
            initViews(inflater);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CrashHandler.logDebug(TAG, TAG + " onDestroy");
    }

    /**
     * Because rootView is kept when the view is recreated, it is detached from its old parent
     * here. A view can have only one parent, so handing back a view that is still attached would
     * make the container's add fail.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CrashHandler.logDebug(TAG, TAG + " onDestroyView");
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onPause() {
        super.onPause();
        CrashHandler.logDebug(TAG, TAG + " onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        CrashHandler.logDebug(TAG, TAG + " onResume");
    }

    /**
     * 页面上单击事件监听器
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }

    /**
     * 创建图文详情页面对应的适配器
     * 
     * @return
     */
    private AbstractHolderAdapter createAdapter() {
        return new GraphicDetailAdapter(this, context, R.layout.product_detail_graphic, new ArrayList());
    }

    /**
     * Loading, failure and empty URIs all show a transparent colour, and images are cached both in
     * memory and on disk.
     */
    private DisplayImageOptions createImageOptions() {
        // 初始化ImageLoader相关参数
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
                .bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .showImageOnLoading(R.color.transparent) // 设置图片在下载期间显示的图片
                .showImageOnFail(R.color.transparent) // 设置图片加载/解码过程中错误时候显示的图片
                .showImageForEmptyUri(R.color.transparent) // 设置图片Uri为空或是错误的时候显示的图片
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        return imageOptions;
    }

    /**
     * 检测listview是否滑动到顶部
     * 
     * @return
     */
    public boolean isListAtTop() {
        // The list counts as at the top only when item 0 is the first visible row and its top edge
        // is flush with the list. An empty list has no child 0, so it gives false.
        if (listView.getRefreshableView().getFirstVisiblePosition() == 0) {
            // 判断第一个item是否完全显示
            View view = listView.getRefreshableView().getChildAt(0);
            if (view != null && view.getTop() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order matters here: screenWidth and imageOptions must be set before the adapter is attached,
     * because binding rows reads both.
     */
    private void initViews(LayoutInflater inflater) {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        context = getActivity().getApplicationContext();

        // 初始化ImageLoader参数
        imageOptions = createImageOptions();

        // 初始化列表适配器
        adapter = createAdapter();

        // 初始化视图
        listView = (PullToRefreshListView) rootView.findViewById(R.id.list);
        listView.setAdapter(adapter);
        // 禁用列表的拉动刷新
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        ((FragmentProductDetailActivity) getActivity()).addCallback(this);
    }

    @Override
    public void onRetry() {
        adapter.clear();
        // The list is cleared first so that a retry replaces the rows instead of appending
        // duplicates.
        adapter.addAll(((FragmentProductDetailActivity) getActivity()).productInfo.getGraphicDetails());
    }
}
