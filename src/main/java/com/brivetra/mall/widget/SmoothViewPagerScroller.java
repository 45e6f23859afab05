package com.brivetra.mall.widget;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Scroller put into a ViewPager's mScroller field by reflection, so automatic page changes slide
 * slowly. Every scroll lasts a fixed duration, whatever duration the pager asks for.
 */
public class SmoothViewPagerScroller extends Scroller {

	private static final int DURATION = 1000;

	public SmoothViewPagerScroller(Context context) {
		super(context, new DecelerateInterpolator());
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
