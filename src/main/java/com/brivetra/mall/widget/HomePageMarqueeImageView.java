/*
 * Image view that cycles through a list of image URLs on a timer. init stores the interval, the
 * Handler and the URLs, and creates the MarqueeTask and an image-loading listener.
 * startMarqueeTask posts the task, which advances currentPicture, tags the view with the next URL,
 * asks ImageLoader to load it and then reposts itself. The listener shows a loaded bitmap with a
 * fade-in only if its URL still matches the tag. init must run before startMarqueeTask or
 * stopMarqueeTask, which use the handler.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.brivetra.mall.app.MarqueeController;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: HomePageMarqueeImageView
 * @Description: 首页图片跑马灯控件
 * 
 */
public class HomePageMarqueeImageView extends ImageView implements MarqueeController {

	private static final String TAG = HomePageMarqueeImageView.class.getSimpleName();

	AlphaAnimation fadeIn;

	private MarqueeTask marqueeTask;

	private Handler handler;

	private List pictures = new ArrayList();

	/** 当前显示的图片索引 **/
	private int currentPicture;
	/** 跑马灯的滚动间隔时间 **/
	private long interval;

	private SimpleImageLoadingListener imageLoadingListener;

	public HomePageMarqueeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HomePageMarqueeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomePageMarqueeImageView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setScaleType(ScaleType.CENTER_CROP);
	}

	/**
	 * 启动跑马灯
	 */
	@Override
	public void startMarqueeTask() {
		handler.postDelayed(marqueeTask, interval);
	}

	/**
	 * 停止跑马灯
	 */
	@Override
	public void stopMarqueeTask() {
		handler.removeCallbacks(marqueeTask);
	}

	/**
	 * Reads the host's private fields directly. It stops rescheduling itself when fewer than two
	 * pictures remain or the interval is not positive, so after that startMarqueeTask has to be
	 * called again.
	 */
	private static class MarqueeTask implements Runnable {

		private HomePageMarqueeImageView host;

		public MarqueeTask(HomePageMarqueeImageView host) {
			this.host = host;
		}

		@Override
		public void run() {
			if (host.pictures.size() > 1 && host.interval > 0) {
				// The modulo keeps the index in range after the list shrinks. Example with three
				// pictures: index 2 stays 2, becomes 3 and wraps to 0.
				host.currentPicture = host.currentPicture % host.pictures.size();
				host.currentPicture += 1;
				if (host.currentPicture >= host.pictures.size()) {
					host.currentPicture = 0;
				}
				CrashHandler.logDebug(HomePageMarqueeImageView.class.getSimpleName(), "mCurrentPicture " + host.currentPicture);
				host.setTag(host.pictures.get(host.currentPicture));
				ImageLoader.getInstance().loadImage((String) host.pictures.get(host.currentPicture), host.imageLoadingListener);
				host.handler.postDelayed(this, host.interval);
			}
		}
	}

	public void init(long interval, Handler handler, List pictures) {
		CrashHandler.logDebug(TAG, TAG + "初始化");
		this.interval = interval;
		// A handler set by an earlier init is kept, so stopMarqueeTask still reaches tasks posted
		// before a repeated init.
		this.handler = this.handler != null ? this.handler : handler;
		this.marqueeTask = this.marqueeTask == null ? new MarqueeTask(this) : this.marqueeTask;
		if (fadeIn == null) {
			fadeIn = new AlphaAnimation(0.5f, 1.0f);
			fadeIn.setDuration(500);
		}
		if (imageLoadingListener == null) {
			imageLoadingListener = new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Loads finish asynchronously; comparing the URL with the tag drops a bitmap
					// that is no longer the current picture.
					if (imageUri.equals(getTag())) {
						HomePageMarqueeImageView.this.setImageBitmap(loadedImage);
						// 加载的是当前图片时，执行渐显的动画
						HomePageMarqueeImageView.this.startAnimation(fadeIn);
					}
				}

			};
		}
		this.pictures.clear();
		this.pictures.addAll(pictures);
	}

	/**
	 * 重置图片数据
	 * 
	 * @param pictures
	 */
	public void resetMarquee(long interval, List pictures) {
		// Unlike init, this keeps the handler and posts nothing, so callers restart the cycle
		// themselves.
		this.interval = interval;
		this.pictures.clear();
		this.pictures.addAll(pictures);
		this.marqueeTask = this.marqueeTask == null ? new MarqueeTask(this) : this.marqueeTask;
	}
}
