/*
 * Shows one full-size ImageView page per HomepageMenuInfo in a ViewPager and pages through them
 * automatically. The constructor builds every page view, registers the adapter as the pager's
 * page-change listener and swaps in a slower scroller; instantiateItem loads each page's first
 * picture. AutoScrollTask runs on the caller's Handler every interval milliseconds and moves one
 * page forward or back. onPageSelected turns the direction at either end, so the pages bounce back
 * rather than wrap around. startMarqueeTask and stopMarqueeTask post and cancel that task.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivetra.mall.app.HomepageClickListener;
import com.brivetra.mall.app.MarqueeController;
import com.brivetra.mall.util.BitmapUtil;
import com.brivetra.mall.widget.SmoothViewPagerScroller;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.po.HomepageInfo;
import com.zl.smartmall.library.po.HomepageMenuInfo;
import com.zl.smartmall.library.util.CrashHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页宣传图片适配器
 */
public class HomePageBannerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, MarqueeController {
	public static final String TAG = HomePageBannerAdapter.class.getSimpleName();
	private List<View> views;
	private List<HomepageMenuInfo> menuInfos;
	private HomepageClickListener clickListener;
	/**
	 * 0 moves forward and 1 moves back; onPageSelected flips it at the ends.
	 */
	private int scrollState = 0;
	/**
	 * The last selected page. onPageSelected updates it, and AutoScrollTask steps it before each
	 * setCurrentItem.
	 */
	private int position;
	private ViewPager pager;
	private AutoScrollTask scrollTask;
	private Handler handler;
	private long interval;

	/**
	 * 构造器
	 */
	public HomePageBannerAdapter(Context context, Handler handler, ViewPager viewPager, HomepageInfo info){
		// If interval is zero or less, the auto-scroll task runs once, changes no page and stops.
		this.interval = info.getInterval();
		this.handler = handler;
		this.pager = viewPager;
		// Replaces any listener set on this pager before, so only the newest adapter tracks its
		// pages.
		this.pager.setOnPageChangeListener(this);
		this.menuInfos = new ArrayList<HomepageMenuInfo>();
		this.menuInfos.addAll(info.getHomepageMenuInfos());
		clickListener = new HomepageClickListener(context, false);
		this.scrollTask = new AutoScrollTask();
		views = new ArrayList<View>();
		// Page views are built only here, one for each menu info.
		for (int i =  0; i < menuInfos.size(); i++) {
			ImageView imageView = new ImageView(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setTag(menuInfos.get(i));
			imageView.setOnClickListener(clickListener);
			views.add(imageView);
		}
		// 替换ViewPager的滚动器以放慢自动翻页
		try {
			// The private field is replaced through reflection. If that fails, the exception is
			// only printed and the pager keeps its own scroller.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this.pager, new SmoothViewPagerScroller(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView(views.get(position));
	}
	
	@Override
	public void finishUpdate(ViewGroup container) {}
	
	@Override
	public int getCount() {
		return views.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager)container).addView(views.get(position), 0);
		CrashHandler.logDebug(TAG, "样式19广告 " + (String)menuInfos.get(position).getPicUrls().get(0));
		ImageLoader.getInstance().displayImage((String)menuInfos.get(position).getPicUrls().get(0), (ImageView)views.get(position), BitmapUtil.getDisplayImageOptions());
		return views.get(position);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object){
		return view == object;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}
	
	@Override
	public Parcelable saveState() {
		return null;
	}
	
	@Override
	public void startUpdate(View container) {}
	
	/**
	 * 页卡滚动状态改变
	 */
	@Override
	public void onPageScrollStateChanged(int state) {}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	
	/**
	 * 页卡被选中时更新滚动方向
	 */
	@Override
	public void onPageSelected(int position) {
		this.position = position;
		switch (scrollState) {
			case 0:
				// Example with three pages: the pager goes 0, 1, 2, and at page 2 the state turns
				// to 1. It then goes 1, 0, and at page 0 it turns back to 0, giving 0 1 2 1 0 1 2.
				if (this.position == (getCount() - 1) || this.position > getCount())
					scrollState = 1;
				break;
			case 1:
				if (this.position == 0)
					scrollState = 0;
				break;
		}
	}
	
	/**
	 * 自动滚动任务
	 */
	private class AutoScrollTask implements Runnable {
		@Override
		public void run() {
			// An empty pager is left alone, but the task still reposts itself while interval is
			// positive.
			if (getCount() > 0 && interval > 0) {
				switch (scrollState) {
					case 0:
						pager.setCurrentItem(++position);
						break;
					case 1:
						pager.setCurrentItem(--position);
						break;
				}
			}
			// With a positive interval the task reposts itself every time it runs. Only
			// stopMarqueeTask ends the loop.
			if (interval > 0) {
				handler.postDelayed(this, interval);
			}
		}
	}
	
	/**
	 * 启动跑马灯
	 */
	@Override
	public void startMarqueeTask() {
		// The first page change comes one interval after the start. removeCallbacks in
		// stopMarqueeTask drops every queued post of the task.
		handler.postDelayed(scrollTask, interval);
	}
	
	/**
	 * 停止跑马灯
	 */
	@Override
	public void stopMarqueeTask() {
		handler.removeCallbacks(scrollTask);
	}
	
	/**
	 * 添加菜单项
	 */
	public void addMenus(List<HomepageMenuInfo> menuInfos) {
		// Changes only menuInfos; the page views and getCount come from the views list built in
		// the constructor.
		this.menuInfos.addAll(menuInfos);
	}
	
	/**
	 * 清空菜单项
	 */
	public void clearMenus() {
		this.menuInfos.clear();
	}

}
