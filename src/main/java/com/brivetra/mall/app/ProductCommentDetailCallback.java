package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.LoadType;
import com.zl.smartmall.library.response.ProductEvaluationHandler;

import java.util.List;

/**
 * Routes comment load results into ProductCommentDetail's list, loading cover and load-more
 * footer. Every failure path ends a running pull-refresh as failed.
 */
class ProductCommentDetailCallback extends ProductEvaluationHandler {

	final ProductCommentDetail activity;

	ProductCommentDetailCallback(ProductCommentDetail activity, LoadType loadType) {
		super(loadType);
		this.activity = activity;
	}

	@Override
	public void onForbidden() {
		if (activity.listView.isRefreshing())
			activity.listView.getLoadingLayoutProxy().refreshFailed();
		activity.loadingCover.onRefreshFailed();
		activity.footerView.onRefreshFailed();
		ToastUtil.show(activity.getApplicationContext(), "无效操作");
	}

	@Override
	public void onOtherError() {
		if (activity.listView.isRefreshing())
			activity.listView.getLoadingLayoutProxy().refreshFailed();
		activity.loadingCover.onRefreshFailed();
		activity.footerView.onRefreshFailed();
	}

	@Override
	public void onUnauthorized() {
		activity.offlineDialog.show();
		if (activity.listView.isRefreshing())
			activity.listView.getLoadingLayoutProxy().refreshFailed();
		activity.loadingCover.onRefreshFailed("你已处于离线状态");
		activity.footerView.onRefreshFailed();
	}

	@Override
	public void onNoNetwork() {
		if (activity.listView.isRefreshing())
			activity.listView.getLoadingLayoutProxy().refreshFailed();
		activity.loadingCover.onRefreshFailed("无法检测到可用网络");
		activity.footerView.onRefreshFailed();
	}

	@Override
	public void onCodeFour() {
		// No more comments: the footer shows the end state and stops asking for pages.
		activity.loadingCover.onRefreshFailed("暂无内容");
		if (activity.adapter.getCount() > 0)
			activity.footerView.onRefreshComplete();
		else
			activity.footerView.onRefreshComplete("该商品暂无评价");
		activity.listView.setOnScrollListener(null);
		if (activity.listView.isRefreshing())
			activity.listView.getLoadingLayoutProxy().refreshSuccess();
	}

	@Override
	public void onEvaluationsLoaded(List results) {
		// A pull replaces the list; a scroll appends the next page.
		if (loadMode == LoadType.PULL) {
			activity.adapter.clear();
		}
		activity.adapter.addAll(results);
		activity.loadingCover.onRefreshSuccess();
		if (activity.listView.isRefreshing())
			activity.listView.getLoadingLayoutProxy().refreshSuccess();
		// Fewer than 10 results is the last page.
		if (results.size() < 10) {
			activity.footerView.onRefreshComplete();
			activity.listView.setOnScrollListener(null);
		} else {
			activity.footerView.onRefreshSuccess();
			activity.listView.setOnScrollListener(activity.footerView);
		}
	}

	@Override
	public void onToast(String msg) {
		ToastUtil.show(activity.getApplicationContext(), msg);
	}
}
