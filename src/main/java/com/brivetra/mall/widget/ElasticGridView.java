/*
 * A GridView that measures to its full content height instead of a bounded one, so every row is
 * laid out.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度随内容完全展开的GridView
 */
public class ElasticGridView extends GridView {

	public ElasticGridView(Context context) {
		super(context);
	}
	
	public ElasticGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ElasticGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the size in the low 30 bits, so MAX_VALUE >> 2 is the largest size
		// that fits. AT_MOST with that size lets the grid grow to fit its content.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
