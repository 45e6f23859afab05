/*
 * Saves one cart entry through ShoppingCartDao, then broadcasts the same cart-refresh action with
 * shop and product ids that CartAddCallback sends.
 */
package com.brivetra.mall.app;

import android.content.Intent;

import com.zl.smartmall.library.po.ShoppingCartInfo;
import com.zl.smartmall.library.storage.ShoppingCartDao;

class ShoppingCartAddRunnable implements Runnable {
	final FragmentProductDetailActivity activity;
	private final ShoppingCartInfo cartInfo;
	ShoppingCartAddRunnable(FragmentProductDetailActivity activity, ShoppingCartInfo cartInfo) {
		this.activity = activity;
		this.cartInfo = cartInfo;
	}
	@Override
	public void run() {
		ShoppingCartDao dao = new ShoppingCartDao(activity.getApplicationContext());
		dao.addOrUpdate(cartInfo);
		// The broadcast is sent after addOrUpdate returns, so the entry is already written when
		// receivers get it.
		Intent intent = new Intent("com.gz.mylife.action.REFRESH_SHOPPING_CART");
		intent.putExtra("shopId", activity.shopId);
		intent.putExtra("productId", activity.productId);
		activity.sendBroadcast(intent);
	}
}
