/*
 * Placeholder layout for when no product fits, shown and hidden through show and hide.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 没有合适商品时显示的视图，拦截所有触摸事件
 */
public class NoFitProductView extends RelativeLayout {

	public NoFitProductView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoFitProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoFitProductView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch that reaches this view, so views beneath it receive
		// none while it is visible.
		return true;
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

}
