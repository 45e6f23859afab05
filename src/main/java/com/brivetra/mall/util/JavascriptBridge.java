/*
 * Bridge object exposed to WebView JavaScript that translates string action names into ACTION_
 * constants and forwards them, with the id, to a single registered listener.
 */
package com.brivetra.mall.util;

import android.webkit.JavascriptInterface;

import com.zl.smartmall.library.util.CrashHandler;

public class JavascriptBridge {

	private static final String TAG = JavascriptBridge.class.getSimpleName();

	private OnActionEventListener listener;

	public static final int ACTION_WEB = 1;
	public static final int ACTION_PRODUCT_DETAIL = 2;
	public static final int ACTION_PRODUCT_LIST = 3;
	public static final int ACTION_CLASSIFY = 4;
	public static final int ACTION_ADD_TO_SHOPPING_CART = 5;
	public static final int ACTION_DRAW_COUPON = 6;
	public static final int ACTION_SHARE = 7;

	/**
	 * Callable from page scripts; WebView invokes it on a background thread, so the listener must
	 * not assume the UI thread.
	 */
	@JavascriptInterface
	public void kangxihui_invoke(String action, String id, String cls) {
		CrashHandler.logDebug(TAG, "action = " + action + ", data = " + id);
		// Without a listener the call is logged and dropped.
		if (listener == null) {
			return;
		}
		// Names are compared exactly and case-sensitively, and an unknown action is ignored; for
		// example "detail" with id 12 reaches onAction(2, "12").
		if ("web".equals(action)) {
			listener.onAction(ACTION_WEB, id);
		} else if ("detail".equals(action)) {
			listener.onAction(ACTION_PRODUCT_DETAIL, id);
		} else if ("category".equals(action)) {
			listener.onAction(ACTION_CLASSIFY, id);
		} else if ("list".equals(action)) {
			listener.onAction(ACTION_PRODUCT_LIST, id);
		} else if ("addtocart".equals(action)) {
			listener.onAction(ACTION_ADD_TO_SHOPPING_CART, id);
		} else if ("getcoupon".equals(action)) {
			listener.onAction(ACTION_DRAW_COUPON, id);
		} else if ("share".equals(action)) {
			listener.onAction(ACTION_SHARE, id);
		}
	}

	public OnActionEventListener getOnActionEventListener() {
		return listener;
	}

	public void setOnActionEventListener(OnActionEventListener listener) {
		this.listener = listener;
	}

	public interface OnActionEventListener {
		void onAction(int action, String data);
	}

}
