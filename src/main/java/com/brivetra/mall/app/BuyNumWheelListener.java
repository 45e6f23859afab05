/*
 * Turns a wheel position into a buy count for one cart item and writes it to the fragment's
 * currentNum.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.widget.wheel.OnWheelChangeListener;
import com.brivetra.mall.widget.wheel.WheelView2;
import com.zl.smartmall.library.po.ShoppingCartInfo;

class BuyNumWheelListener implements OnWheelChangeListener {

	final ShoppingCartFragment fragment;
	private final ShoppingCartInfo info;

	BuyNumWheelListener(ShoppingCartFragment fragment, ShoppingCartInfo info) {
		this.fragment = fragment;
		this.info = info;
	}

	@Override
	public void onChanged(WheelView2 wheel,
			int oldValue, int newValue) {
		// the selectable count is capped by the purchase limit when one applies
		int max = 0;
		if (info.getIslimit() == 1) {
			max = Math.min(info.getLimitation(), info.getReserveNum());
		} else {
			max = info.getReserveNum();
		}
		// The wheel index is zero-based and wraps by max; with max 5, index 0 gives 1 and index 4
		// gives 5.
		fragment.currentNum = newValue % max + 1;
	}
}
