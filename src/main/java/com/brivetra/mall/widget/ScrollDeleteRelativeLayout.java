package com.brivetra.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Left part of a shopping-cart row that slides sideways to uncover a delete button. On each press
 * the down listener is asked first; when it returns true (it closed another open row, or this row
 * is open) the whole gesture is swallowed, so no click reaches this layout or its children.
 */
public class ScrollDeleteRelativeLayout extends RelativeLayout {

	public interface downListener {
		/** Returns true to consume the press and the rest of its gesture. */
		boolean onDown(MotionEvent event, ScrollDeleteRelativeLayout layout);
	}

	private downListener mListener;
	private boolean swallowing;

	public ScrollDeleteRelativeLayout(Context context) {
		super(context);
	}

	public ScrollDeleteRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmListener(downListener listener) {
		this.mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			swallowing = mListener != null && mListener.onDown(ev, this);
		}
		if (swallowing) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				swallowing = false;
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
