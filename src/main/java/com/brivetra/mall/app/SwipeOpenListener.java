package com.brivetra.mall.app;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.brivetra.mall.R;

/**
 * Snaps an address row fully open or shut when a drag is released, and records that row in the
 * manager's contentView so the next press elsewhere can close it.
 */
class SwipeOpenListener implements View.OnTouchListener {

	final DeliveryAddressManager.AddressAdapter adapter;

	SwipeOpenListener(DeliveryAddressManager.AddressAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			HorizontalScrollView scrollView = (HorizontalScrollView) v;
			// The right part is the width the row can scroll; half of it is the threshold.
			int rightWidth = scrollView.findViewById(R.id.rl_right).getWidth();
			adapter.manager.contentView = scrollView;
			if (scrollView.getScrollX() < rightWidth / 2) {
				scrollView.smoothScrollTo(0, 0);
			} else {
				scrollView.smoothScrollTo(rightWidth, 0);
			}
		}
		// Returns false so the scroll view still handles the touch itself.
		return false;
	}

}
