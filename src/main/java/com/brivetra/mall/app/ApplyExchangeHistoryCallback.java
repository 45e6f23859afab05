package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.ApplyExchangeHistoryResponseHandler;
import com.zl.smartmall.library.response.LoadType;

import java.util.List;

/**
 * Fills the exchange history list. The request has no page key and returns the whole history, so
 * every reply replaces the list and ends paging.
 */
class ApplyExchangeHistoryCallback extends ApplyExchangeHistoryResponseHandler {

	final FragmentApplyExchangeHistory fragment;

	ApplyExchangeHistoryCallback(FragmentApplyExchangeHistory fragment, LoadType loadType) {
		super(loadType);
		this.fragment = fragment;
	}

	@Override
	public void onHistoryLoaded(List historyList) {
		fragment.adapter.clear();
		fragment.adapter.addAll(historyList);
		endPaging();
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshSuccess();
		}
		fragment.loadingCover.onRefreshSuccess();
	}

	@Override
	public void onCodeFour() {
		// No history yet.
		endPaging();
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshSuccess();
		}
	}

	@Override
	public void onUnauthorized() {
		fragment.offlineDialog.show();
		onFailed();
	}

	@Override
	public void onForbidden() {
		ToastUtil.show(fragment.context, "无效操作");
		onFailed();
	}

	@Override
	public void onOtherError() {
		onFailed();
	}

	@Override
	public void onNoNetwork() {
		ToastUtil.show(fragment.context, "无法检测到可用网络");
		onFailed();
	}

	@Override
	public void onToast(String toast) {
		ToastUtil.show(fragment.context, toast);
	}

	private void endPaging() {
		fragment.footerView.onRefreshComplete();
		fragment.listView.setOnScrollListener(null);
	}

	private void onFailed() {
		fragment.footerView.onRefreshFailed();
		if (fragment.listView.isRefreshing()) {
			fragment.listView.getLoadingLayoutProxy().refreshFailed();
		}
	}
}
