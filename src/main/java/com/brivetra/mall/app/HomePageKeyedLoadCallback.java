/*
 * Handles loading one page menu key, requested when the home list comes to rest at its end. The
 * page index and key are handed to the base handler. Errors and forbidden responses show toasts,
 * offline shows the dialog, and results go to the fragment's adapter.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.HomepageMenuHandler;

import java.util.List;

class HomePageKeyedLoadCallback extends HomepageMenuHandler {
	final HomePageFragment fragment;
	
	HomePageKeyedLoadCallback(HomePageFragment fragment, int pageIndex, String key) {
		super(pageIndex, key);
		this.fragment = fragment;
	}

	@Override
	public void onOtherError() {
		ToastUtil.show(fragment.context, "操作失败, 请重试");
	}

	@Override
	public void onUnauthorized() {
		fragment.offlineDialog.show();
	}

	@Override
	public void onNoNetwork() {
		ToastUtil.show(fragment.context, "无法检测到可用网络");
	}

	/**
	 * An empty result and a successful load both remove the entry through removePageMenu. Only
	 * success updates the column menus.
	 */
	@Override
	public void onCodeFour() {
		fragment.adapter.removePageMenu(pageIndex, keyword);
	}

	@Override
	public void onHomepageMenuLoaded(List menus) {
		// The key is removed before its menus are added to the same page index.
		fragment.adapter.removePageMenu(pageIndex, keyword);
		fragment.adapter.addPageMenu(pageIndex, menus);
	}

	@Override
	public void onForbidden() {
		ToastUtil.show(fragment.getActivity(), "无效操作");
	}

	@Override
	public void onToast(String message) {
		ToastUtil.show(fragment.getActivity(), message);
	}

}
