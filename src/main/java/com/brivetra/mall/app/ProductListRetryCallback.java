/*
 * Handles a cart item deletion response for ShoppingCartFragment, with the same error handling as
 * the other cart handlers. On success it also empties the local cart database on a worker thread
 * before reloading the cart.
 */
package com.brivetra.mall.app;

import android.widget.Toast;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.response.CartItemDeleteConfirmHandler;

class ProductListRetryCallback extends CartItemDeleteConfirmHandler {

	final ShoppingCartFragment fragment;
	
	ProductListRetryCallback(ShoppingCartFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onForbidden() {
		fragment.loadingDialog.dismiss();
		ToastUtil.show(fragment.getActivity(), "无效操作");
	}

	@Override
	public void onToast(String msg) {
		ToastUtil.show(fragment.getActivity(), msg);
	}

	@Override
	public void onOtherError() {
		fragment.loadingDialog.dismiss();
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
	public void onItemDeleted() {
		// RetryLoadTask is only queued here, so refreshCart is called without waiting for the
		// local database to be cleared.
		ThreadPoolManager.getInstance().execute(new RetryLoadTask(this));
		fragment.refreshCart();
	}
}
