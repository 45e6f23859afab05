/*
 * WebView that reports its vertical scroll offset to one ScrollListener each time the scroll
 * position changes.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {

	public interface ScrollListener {
		void onScrollY(int scrollY);
	}

	private ScrollListener listener;

	public void setListener(ScrollListener listener) {
		this.listener = listener;
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (listener != null) {
			// getScrollY already holds the new offset here, so the listener hears of it before the
			// superclass handles the change.
			listener.onScrollY(getScrollY());
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

}
