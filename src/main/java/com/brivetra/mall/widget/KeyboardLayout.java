/*
 * Layout that infers whether the soft keyboard is open from its own bottom edge in onLayout. The
 * first layout records the bottom as the reference height and reports INIT. Later layouts raise
 * the reference if the view grows, report SHOW whenever the bottom is above the reference, and
 * report HIDE once the bottom returns to it after a SHOW.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardLayout extends RelativeLayout {

	private int maxHeight;

	private boolean initialized;

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context) {
		super(context);
	}

	private OnKeyBoardChangeListener listener;

	/** 表明软键盘是否是打开的状态 */
	private boolean keyboardOpen;

	public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// The first layout is taken as the state without a keyboard, so no SHOW can follow on that
		// same pass.
		if (!initialized) {
			initialized = true;
			// 初始化的时候取最高的界面高度，作为参照
			maxHeight = b;

			// 初始化第一次onlayout也会触发inputmethod的事件
			if (listener != null) {
				listener.onKeyBoardStateChange(OnKeyBoardChangeListener.INIT);
			}
		} else {
			// 在初始化调用过之后，后续的绘制过程中，保证maxHeight一定是最大状态时的Height
			// 当有键盘弹出的时候，maxHeight将比当前的b要大
			maxHeight = maxHeight < b ? b : maxHeight;
		}

		// Example: with a reference of 1800, a layout with bottom 1000 reports SHOW, and SHOW
		// repeats on every further layout while the bottom stays below 1800. A later bottom of
		// 1800 then reports HIDE once.
		if (initialized && maxHeight > b) {
			keyboardOpen = true;

			if (listener != null) {
				listener.onKeyBoardStateChange(OnKeyBoardChangeListener.SHOW);
			}
		}

		if (initialized && keyboardOpen && maxHeight == b) {
			keyboardOpen = false;

			if (listener != null) {
				listener.onKeyBoardStateChange(OnKeyBoardChangeListener.HIDE);
			}
		}

	}

	public interface OnKeyBoardChangeListener {
		/** 初始化 */
		public static final int INIT = -1;
		/** 隐藏状态 */
		public static final int HIDE = -2;
		/** 显示状态 */
		public static final int SHOW = -3;

		void onKeyBoardStateChange(int state);
	}

}
