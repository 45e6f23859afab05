/*
 * Handles a full home page load. Success refreshes the search text, replaces every adapter item
 * with the loaded menu types, ends any pull refresh and reports success to the cover. Other
 * errors, forbidden and no-network responses, and empty results each mark the cover failed;
 * offline only shows the dialog.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.HomepageHandler;
import com.zl.smartmall.library.util.UrlConfig;

import java.util.List;

class HomePageLoadCallback extends HomepageHandler {
	
	final HomePageFragment fragment;
	
	HomePageLoadCallback(HomePageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onOtherError() {
		fragment.loadingCover.onRefreshFailed();
	}

	@Override
	public void onUnauthorized() {
		fragment.offlineDialog.show();
	}

	@Override
	public void onNoNetwork() {
		fragment.loadingCover.onRefreshFailed("无法检测到可用网络");
	}

	@Override
	public void onCodeFour() {
		fragment.loadingCover.onRefreshFailed("暂无内容");
	}

	@Override
	public void onHomepageLoaded(List menuTypes) {
        fragment.actionBar.setSearchText(UrlConfig.getSearchText(fragment.getActivity()));
        // Clearing first makes each successful load replace the list instead of appending, whether
        // it came from a pull or a cover retry.
        fragment.adapter.clearItems();
        fragment.adapter.addItems(menuTypes);
        fragment.adapter.notifyDataSetChanged();
        if (fragment.listView.isRefreshing()) {
            fragment.listView.getLoadingLayoutProxy().refreshSuccess();
        }
        fragment.loadingCover.onRefreshSuccess();
	}

	@Override
	public void onForbidden() {
		fragment.loadingCover.onRefreshFailed();
		ToastUtil.show(fragment.getActivity(), "无效操作");
	}

	@Override
	public void onToast(String message) {
		ToastUtil.show(fragment.getActivity(), message);
	}

}
