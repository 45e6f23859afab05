/*
 * Reacts to the outcome of an add-to-cart request made from the Browser screen. Nearly every
 * outcome first closes the browser's loading dialog and then tells the user what happened: a toast
 * for errors, the offline dialog when unauthorized, or a login prompt when not logged in. A plain
 * server message only shows a toast and leaves the dialog open. On success it raises the locally
 * stored cart count and broadcasts a refresh action carrying the shop and product ids.
 */
package com.brivetra.mall.app;

import android.content.Intent;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.CartAddHandler;
import com.zl.smartmall.library.util.PreferenceHelper;

class AddToCartCallback extends CartAddHandler {

	final Browser browser;
	
	AddToCartCallback(Browser browser) {
		this.browser = browser;
	}

	@Override
	public void onOtherError() {
		browser.loadingDialog.dismiss();
		ToastUtil.show(browser.getApplicationContext(), "操作失败, 请重试");
	}

	@Override
	public void onUnauthorized() {
		browser.loadingDialog.dismiss();
		browser.offlineDialog.show();
	}

	@Override
	public void onNoNetwork() {
		browser.loadingDialog.dismiss();
		ToastUtil.show(browser.getApplicationContext(), "无法检测到可用网络");
	}

	@Override
	public void onCodeFour() {
		browser.loadingDialog.dismiss();
		ToastUtil.show(browser.getApplicationContext(), "操作失败, 请重试");
	}

	@Override
	public void onNotLoggedIn() {
		browser.loadingDialog.dismiss();
		
		final UnloginDialog unloginDialog = new UnloginDialog(browser);
		unloginDialog.setListener(new UnloginDialog.UnloginDialogListener() {
			
			@Override
			public void onConfirm() {
				Intent intent = new Intent(browser, Login.class);
				browser.startActivity(intent);
				unloginDialog.dismiss();
			}
			
			@Override
			public void onCancel() {
				unloginDialog.dismiss();
			}
		});
		unloginDialog.setContent("登录后可添加您喜欢的商品到购物车^_^");
		unloginDialog.show();
		
	}

	@Override
	public void onAddedToCart(int newId, int shopId, int productId, int newNum, int cartId) {
		// The stored total grows by newNum, starting from 0 if nothing is stored yet; for example,
		// a stored 3 plus newNum 2 gives 5.
		PreferenceHelper.putInt("shopping_cart_num", PreferenceHelper.getInt("shopping_cart_num", 0) + newNum);
		
		Intent intent = new Intent("com.gz.mylife.action.REFRESH_SHOPPING_CART");
		intent.putExtra("shopId", shopId);
		intent.putExtra("productId", productId);
		browser.sendBroadcast(intent);
		browser.loadingDialog.dismiss();
		ToastUtil.show(browser.getApplicationContext(), "添加购物车成功");
	}

	@Override
	public void onForbidden() {
		ToastUtil.show(browser.getApplicationContext(), "无效操作");
		browser.loadingDialog.dismiss();
	}

	@Override
	public void onToast(String toast) {
		ToastUtil.show(browser.getApplicationContext(), toast);
	}
}
