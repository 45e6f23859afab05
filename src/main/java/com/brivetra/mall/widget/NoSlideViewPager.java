package com.brivetra.mall.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose finger swipe is off by default, so pages change only through setCurrentItem.
 * setSlideEnabled(true) switches swiping back on.
 */
public class NoSlideViewPager extends ViewPager {

	private boolean slideEnabled = false;

	public NoSlideViewPager(Context context) {
		super(context);
	}

	public NoSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlideEnabled(boolean enabled) {
		slideEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting leaves the touches to the page's own views.
		return slideEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return slideEnabled && super.onTouchEvent(ev);
	}
}
