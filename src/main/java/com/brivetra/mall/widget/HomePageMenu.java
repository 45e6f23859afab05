/*
 * Frame layout that combines the marquee image, which must be its first child in XML, with a
 * hidden countdown widget added in code. The MarqueeController methods forward to the image view.
 * initMarquee sets up the image view and shows the first URL at once. resetMarquee swaps the data
 * and restarts or stops the cycle according to the number of items; an empty list changes nothing.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brivetra.mall.R;
import com.brivetra.mall.app.MarqueeController;
import com.brivetra.mall.util.BitmapUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * @ClassName: HomePageMenu
 * @Description: 首页 跑马灯图片和倒计时控件
 * 
 */
public class HomePageMenu extends FrameLayout implements MarqueeController {

	private HomePageMarqueeImageView marqueeImage;

	private DisplayImageOptions displayOptions;
	private CountdownWidget countdownWidget;

	public HomePageMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HomePageMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomePageMenu(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	public void startMarqueeTask() {
		marqueeImage.startMarqueeTask();
	}

	@Override
	public void stopMarqueeTask() {
		marqueeImage.stopMarqueeTask();
	}

	private void init() {
		displayOptions = BitmapUtil.getDisplayOptions();
		marqueeImage = (HomePageMarqueeImageView) getChildAt(0);
		// Inflated with attachToRoot false so that it can be cast and hidden before addView places
		// it above the image as the last child.
		countdownWidget = (CountdownWidget) LayoutInflater.from(getContext()).inflate(R.layout.countdown, this, false);
		countdownWidget.setVisibility(GONE);
		addView(countdownWidget);
	}

	/**
	 * 初始化图片跑马灯推荐，设置间隔时间
	 * 
	 * @param interval
	 * @param handler
	 * @param items
	 */
	public void initMarquee(long interval, Handler handler, List items) {
		marqueeImage.init(interval, handler, items);
		// Needs a non-empty list. The first image is shown directly because the marquee task loads
		// the next picture only after its first interval.
		ImageLoader.getInstance().displayImage((String) items.get(0), marqueeImage, displayOptions);
	}

	/**
	 * 重新设置跑马灯数据，重新设置间隔时间
	 * 
	 * @param interval
	 * @param items
	 */
	public void resetMarquee(long interval, List items) {
		// A single item is shown still, with the earlier items' cycling stopped. Stopping before
		// starting leaves exactly one pending task and restarts the interval.
		if (items.size() > 1) {
			marqueeImage.resetMarquee(interval, items);
			stopMarqueeTask();
			startMarqueeTask();
		} else if (items.size() == 1) {
			marqueeImage.resetMarquee(interval, items);
			stopMarqueeTask();
			ImageLoader.getInstance().displayImage((String) items.get(0), marqueeImage, displayOptions);
		}
	}
}
