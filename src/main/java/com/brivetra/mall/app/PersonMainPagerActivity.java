/*
 * Sets activity_personmainpager as the content view after the BaseActivity2 setup, then runs init.
 */
package com.brivetra.mall.app;

import android.os.Bundle;

import com.brivetra.mall.R;

public class PersonMainPagerActivity extends BaseActivity2{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personmainpager);
		init();
	}

	private void init() {


	}
}
