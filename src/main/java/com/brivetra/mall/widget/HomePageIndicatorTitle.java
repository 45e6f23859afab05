/*
 * Section title for the home page. onFinishInflate looks up a title TextView, a divider view that
 * carries the colour bar and an arrow view. The setters then change those children or this view's
 * visibility, so each one needs inflation to have found the children.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetra.mall.R;

/**
 * 
 * @ClassName: HomePageIndicatorTitle
 * @Description: 首页标头控件，带有标头旁的彩色哈线
 * 
 */
public class HomePageIndicatorTitle extends RelativeLayout {

	private TextView titleView;
	private View dividerView;
	private View arrowView;

	public HomePageIndicatorTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HomePageIndicatorTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomePageIndicatorTitle(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		titleView = (TextView) findViewById(R.id.tv_title);
		dividerView = findViewById(R.id.divider);
		arrowView = findViewById(R.id.iv_arrow);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Takes a colour value rather than a resource id, because it goes straight to
	 * setBackgroundColor.
	 */
	public void setIndicatorColor(int color) {
		dividerView.setBackgroundColor(color);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	/**
	 * 设置是否显示查看更多的箭头
	 */
	public void setDisplayMore(boolean display) {
		if (display) {
			arrowView.setVisibility(VISIBLE);
		} else {
			arrowView.setVisibility(GONE);
		}
	}

}
