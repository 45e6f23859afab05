/*
 * GridView that takes the full height of all its items instead of scrolling, for use inside
 * another scrolling container.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 
 * @ClassName: GridViewAutoHeight
 * @Description: 高度可以动态 每次计算适应全部gridview item并显示
 * 
 */
public class GridViewAutoHeight extends GridView {

	public GridViewAutoHeight(Context context) {
		super(context);
	}

	public GridViewAutoHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewAutoHeight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
		// fit. AT_MOST with this huge limit lets GridView grow to the full height of every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
