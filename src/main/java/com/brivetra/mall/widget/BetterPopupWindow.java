package com.brivetra.mall.widget;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup tied to an anchor view. Subclasses build their content in onCreate, which runs inside
 * this constructor, by calling setContentView. showLikeQuickAction places the popup centred over
 * the anchor, above it when there is room and below it otherwise; a touch outside closes it.
 */
public abstract class BetterPopupWindow {

	protected final View anchor;
	private final PopupWindow window;
	private View root;

	public BetterPopupWindow(View anchor) {
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());
		window.setTouchInterceptor(new OutsideTouchListener());
		onCreate();
	}

	/** Builds the content; must call setContentView. */
	protected abstract void onCreate();

	public void setContentView(View root) {
		this.root = root;
		window.setContentView(root);
	}

	/**
	 * Shows the popup horizontally centred on the anchor, moved by xOffset, and vertically
	 * yOffset pixels into the anchor from the side it appears on.
	 */
	public void showLikeQuickAction(int xOffset, int yOffset) {
		if (root == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());

		root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();
		int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;

		int x = anchorRect.centerX() - rootWidth / 2 + xOffset;
		x = Math.max(0, Math.min(x, screenWidth - rootWidth));
		int y = anchorRect.top - rootHeight + yOffset;
		if (y < 0) {
			y = anchorRect.bottom - yOffset;
		}
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	public void dismiss() {
		window.dismiss();
	}

	private class OutsideTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				window.dismiss();
				return true;
			}
			return false;
		}
	}
}
