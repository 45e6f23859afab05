/*
 * Shows the user's coupons in a ViewPager with two FragmentCoupon3 pages, "可使用" and "全部", with a
 * PagerSlidingTabStrip bound to the pager. The first page is built from couponType and couponId,
 * and the second always uses -1 and -1. couponType is set to -2 when the "info" extra is missing
 * or empty and otherwise stays 0. It must be set before initViews, because the adapter constructor
 * reads it.
 */
package com.brivetra.mall.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.brivetra.mall.R;
import com.brivetra.mall.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券主页面
 */
public class CouponActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private TabPagerAdapter pagerAdapter;

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	
	private int couponType = 0;
	private int couponId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		showTitle("优惠券", false);
		
		String info = getIntent().getStringExtra("info");
		// A null or empty "info" extra makes the first tab use type -2, and couponId stays -1 in
		// both cases.
		if(TextUtils.isEmpty(info)){
			couponType = -2;
		}
		
		initViews();
	}

	private void initViews() {

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// A limit of 3 is more than the two pages, so both fragments stay alive while the user
		// switches tabs.
		viewPager.setOffscreenPageLimit(3);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab);
		// Page-change events go through the tab strip to this activity, whose three callbacks are
		// empty.
		tabStrip.setOnPageChangeListener(this);
		tabStrip.setViewPager(viewPager);
		tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_28_px));
		tabStrip.setTextColor(getResources().getColor(R.color.RGB_444444));
	}

	public class TabPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Fragments and titles share indexes: index 0 is the first coupon list, titled "可使用", and
		 * index 1 is the (-1,-1) list, titled "全部".
		 */
		private List fragments = new ArrayList();
		private ArrayList titles;

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments.add(FragmentCoupon3.newInstance(couponType,couponId));
			fragments.add(FragmentCoupon3.newInstance(-1,-1));
			titles = new ArrayList();
			titles.add("可使用");
			titles.add("全部");
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return (CharSequence) titles.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

}
