package com.brivetra.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Root of the countdown layout that HomePageMenu lays over its marquee picture. A horizontal row
 * for the layout's time fields; HomePageMenu keeps it hidden.
 */
public class CountdownWidget extends LinearLayout {

	public CountdownWidget(Context context) {
		super(context);
		init();
	}

	public CountdownWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}
}
