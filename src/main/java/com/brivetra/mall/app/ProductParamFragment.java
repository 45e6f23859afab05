/*
 * Fragment for the product parameters tab: a list with pull refresh disabled, filled from the
 * activity's productInfo specifications through ProductParamAdapter. The view is inflated once and
 * reused. initViews registers the fragment as a Retryable with FragmentProductDetailActivity, so
 * each onRetry refills the list. ProductDetailPagerFragment calls isListAtTop to learn whether
 * this tab's list is scrolled to the top.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AbstractHolderAdapter;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.ArrayList;

public class ProductParamFragment extends Fragment implements View.OnClickListener, Retryable {

    private static final String                TAG          = ProductParamFragment.class.getSimpleName();

    /**
     * 应用程序上下文对象
     */
    private Context                            context;
    /**
     * 列表视图
     */
    private PullToRefreshListView              listView;

    /**
     * 列表适配器
     */
    private AbstractHolderAdapter              adapter;

    /**
     * 主视图
     */
    private View                               rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.logDebug(TAG, TAG + " onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CrashHandler.logDebug(TAG, TAG + " onCreateView");
        // Only the first call inflates and wires the view, so the adapter and the activity
        // registration are set up once per instance.
        if (rootView == null) {
            CrashHandler.logDebug(TAG, "convertView is null, init the whole elements");
            rootView = inflater.inflate(R.layout.fragment_product_detail_param, container, false);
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
     * rootView outlives the view hierarchy, so it is removed from its old parent here and can be
     * returned again by onCreateView.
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
     * 创建商品参数信息适配器
     * 
     * @return
     */
    private AbstractHolderAdapter createAdapter() {
        // The list starts empty; rows arrive only through onRetry.
        return new ProductParamAdapter(this, context, R.layout.product_detail_param, new ArrayList());
    }

    /**
     * 检测listview是否滑动到顶部
     * 
     * @return
     */
    public boolean isListAtTop() {
        // Gives true only when row 0 is the first visible row and its top is at 0. A row scrolled
        // partly off the top, or an empty list with no child, gives false.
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
     * This must run after rootView is inflated, because it looks up the list inside that view.
     */
    private void initViews(LayoutInflater inflater) {
        context = getActivity().getApplicationContext();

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
        // Clearing first means a repeated retry leaves one copy of each row. Each specification
        // must be a Map with String name and val entries, because that is how ProductParamAdapter
        // reads them.
        adapter.clear();
        adapter.addAll(((FragmentProductDetailActivity) getActivity()).productInfo.getSpecifications());
    }
}
