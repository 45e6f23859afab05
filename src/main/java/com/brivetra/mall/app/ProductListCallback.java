/*
 * Handles a cart item deletion response for ShoppingCartFragment. Errors close the loading dialog
 * and show a toast or the offline dialog. Success reloads the cart through refreshCart.
 */
package com.brivetra.mall.app;

import android.widget.Toast;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.CartItemDeleteHandler;

class ProductListCallback extends CartItemDeleteHandler {

	final ShoppingCartFragment fragment;
	
	ProductListCallback(ShoppingCartFragment fragment) {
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
		// A general error closes the dialog without telling the user anything.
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
		fragment.refreshCart();
	}
}
