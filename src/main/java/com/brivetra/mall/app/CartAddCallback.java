/*
 * Turns the outcome of an add-to-cart request into changes on FragmentProductDetailActivity:
 * toasts for most errors, the offline dialog when unauthorized, and a login prompt when not logged
 * in. On success it updates the cart badge and stored count and broadcasts a cart refresh.
 */
package com.brivetra.mall.app;

import android.content.Intent;

import com.brivetra.mall.R;
import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.CartAddHandler;
import com.zl.smartmall.library.util.PreferenceHelper;

/**
 * Reacts to an add-to-cart request; every path here except onNotLoggedIn and onToast dismisses the
 * loading dialog.
 */
class CartAddCallback extends CartAddHandler {
	final FragmentProductDetailActivity activity;
	CartAddCallback(FragmentProductDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onForbidden() {
		ToastUtil.show(activity.getApplicationContext(), "无效操作");
		activity.loadingDialog.dismiss();
	}
	@Override
	public void onOtherError() {
		ToastUtil.show(activity.getApplicationContext(), "操作失败, 请重试");
		activity.loadingDialog.dismiss();
	}
	@Override
	public void onUnauthorized() {

		activity.loadingDialog.dismiss();
		// The loading and purchase dialogs are closed first, so the offline dialog is the only one
		// left on screen.
		activity.purchaseDialog.dismiss();
		activity.offlineDialog.show();
	}
	@Override
	public void onNoNetwork() {
		ToastUtil.show(activity.getApplicationContext(), "无法检测到可用网络");
		activity.loadingDialog.dismiss();
	}
	@Override
	public void onCodeFour() {

		activity.loadingDialog.dismiss();
	}
	@Override
	public void onAddedToCart(int productId, int styleId, int sizeId, int quantity, int cartId) {
		activity.purchaseDialog.dismiss();
		// The new count is the stored count plus the added quantity; for example, stored 3 plus
		// quantity 2 gives 5 and the full icon. The empty icon appears only when the sum is 0.
		int num = PreferenceHelper.getInt("shopping_cart_num", 0) + quantity;
		if (num == 0) {
			activity.cartIcon.setImageResource(R.drawable.ic_product_shopping_cart_null);
		} else {
			activity.cartIcon.setImageResource(R.drawable.ic_product_shopping_cart_full);
		}
		activity.cartNumText.setText(String.valueOf(num));
		PreferenceHelper.putInt("shopping_cart_num", num);
		// The broadcast carries shopId and productId. ShoppingCartAddRunnable sends the same
		// action.
		Intent intent = new Intent("com.gz.mylife.action.REFRESH_SHOPPING_CART");
		intent.putExtra("shopId", activity.shopId);
		intent.putExtra("productId", activity.productId);
		activity.sendBroadcast(intent);
		ToastUtil.show(activity.getApplicationContext(), "添加购物车成功");
		activity.loadingDialog.dismiss();
	}
	@Override
	public void onNotLoggedIn() {
		UnloginDialog dialog = new UnloginDialog(activity);
		// The listener receives this callback so it can reach the activity to start Login.
		dialog.setListener(new CartAddLoginListener(this, dialog));
		dialog.setContent("登录后可添加您喜欢的商品到购物车^_^");
		dialog.show();
	}
	@Override
	public void onToast(String msg) {

		ToastUtil.show(activity.getApplicationContext(), msg);
	}
}
