package com.brivetra.mall.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * While an address row is swiped open, a press on any row's left part only closes that row: the
 * press is consumed, so it does not also open the options dialog.
 */
class SwipeCloseListener implements View.OnTouchListener {

	final DeliveryAddressManager.AddressAdapter adapter;

	SwipeCloseListener(DeliveryAddressManager.AddressAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		View openView = adapter.manager.contentView;
		if (event.getAction() == MotionEvent.ACTION_DOWN && openView != null
				&& openView.getScrollX() > 0) {
			openView.scrollTo(0, 0);
			return true;
		}
		return false;
	}

}
