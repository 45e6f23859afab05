/*
 * Handles the results of a review page load for ProductEvaluationFragment and updates its list,
 * pull header, loading cover and footer. Each failure path ends any running pull refresh as failed
 * and puts the loading cover into its failure state, with a message in some cases. A successful
 * load appends rows, or replaces them for a pull, and uses the page size to decide whether the
 * footer keeps loading more on scroll.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.LoadType;
import com.zl.smartmall.library.response.ProductEvaluationHandler;

import java.util.List;

class ProductEvaluationLoadListener extends ProductEvaluationHandler {
    
    final ProductEvaluationFragment fragment;

    ProductEvaluationLoadListener(ProductEvaluationFragment fragment, LoadType loadType) {
        super(loadType);
        this.fragment = fragment;
    }

    @Override
    public void onForbidden() {
        // The header is told to fail only when a pull refresh is running; otherwise the failure
        // shows on the loading cover alone.
        if (fragment.listView.isRefreshing())
            fragment.listView.getLoadingLayoutProxy().refreshFailed();
        fragment.loadingCover.onRefreshFailed();
        ToastUtil.show(fragment.getActivity(), "无效操作");
    }

    @Override
    public void onOtherError() {
        if (fragment.listView.isRefreshing())
            fragment.listView.getLoadingLayoutProxy().refreshFailed();
        fragment.loadingCover.onRefreshFailed();
    }

    @Override
    public void onUnauthorized() {
        fragment.offlineDialog.show();
        if (fragment.listView.isRefreshing())
            fragment.listView.getLoadingLayoutProxy().refreshFailed();
        fragment.loadingCover.onRefreshFailed("你已处于离线状态");
    }

    @Override
    public void onNoNetwork() {
        if (fragment.listView.isRefreshing())
            fragment.listView.getLoadingLayoutProxy().refreshFailed();
        fragment.loadingCover.onRefreshFailed("无法检测到可用网络");
    }

    /**
     * This result is treated as no more data. The footer shows the no-review message only when the
     * list is empty, and the scroll listener is removed so that no further pages are requested.
     */
    @Override
    public void onCodeFour() {
        fragment.loadingCover.onRefreshFailed("暂无内容");
        if (fragment.adapter.getCount() > 0)
            fragment.footerView.onRefreshComplete();
        else
            fragment.footerView.onRefreshComplete("该商品暂无评价");
        fragment.listView.setOnScrollListener(null);
        if (fragment.listView.isRefreshing())
            fragment.listView.getLoadingLayoutProxy().refreshSuccess();
    }

    @Override
    public void onEvaluationsLoaded(List results) {
        // A pull refresh reloads from the start, so the old rows are cleared; other load types
        // append.
        if (loadMode == LoadType.PULL) {
            fragment.adapter.clear();
        }
        fragment.adapter.addAll(results);
        fragment.loadingCover.onRefreshSuccess();
        if (fragment.listView.isRefreshing())
            fragment.listView.getLoadingLayoutProxy().refreshSuccess();
        // A page of fewer than 10 results ends paging. For example, 7 results leave the list
        // without a scroll listener, while 10 results attach the footer as the scroll listener so
        // that it fetches the next page.
        if (results.size() < 10) {
            fragment.footerView.onRefreshComplete();
            fragment.listView.setOnScrollListener(null);
        } else {
            fragment.footerView.onRefreshSuccess();
            fragment.listView.setOnScrollListener(fragment.footerView);
        }
    }

    @Override
    public void onToast(String msg) {
        ToastUtil.show(fragment.context, msg);
    }

}
