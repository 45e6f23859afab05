/*
 * Handles a cart removal response for ShoppingCartFragment. Failures close the loading dialog and
 * show a toast or the offline dialog. Success reloads the whole cart through refreshCart and
 * ignores the returned list.
 */
package com.brivetra.mall.app;

import android.widget.Toast;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.CartRemoveHandler;

import java.util.List;

class DeleteCallback extends CartRemoveHandler {

	final ShoppingCartFragment fragment;
	
	DeleteCallback(ShoppingCartFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onForbidden() {
		fragment.loadingDialog.dismiss();
		ToastUtil.show(fragment.getActivity(), "无效操作");
	}

	@Override
	public void onToast(String msg) {
		// A server message shows a toast but leaves the loading dialog open.
		ToastUtil.show(fragment.getActivity(), msg);
	}

	@Override
	public void onOtherError() {
		fragment.loadingDialog.dismiss();
		ToastUtil.show(fragment.context, "删除失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onUnauthorized() {
		fragment.loadingDialog.dismiss();
		fragment.offlineDialog.show();
	}

	@Override
	public void onNoNetwork() {
		fragment.loadingDialog.dismiss();
		ToastUtil.show(fragment.context, "无法检测到可用网络", Toast.LENGTH_SHORT);
	}

	@Override
	public void onListLoaded(List infoList) {
		fragment.refreshCart();
	}
}
