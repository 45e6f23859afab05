/*
 * Shows the activity_coupon2 layout titled "我的优惠券", with no other behaviour of its own.
 */
package com.brivetra.mall.app;

import android.os.Bundle;

import com.brivetra.mall.R;

public class CouponActivity2 extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon2);
		showTitle("我的优惠券", false);
	}
	
}
