package com.brivetra.mall.app;

import android.graphics.Bitmap;

import com.brivetra.mall.im.PicturePicker;

/**
 * The avatar picked from the personal-centre tab goes to that tab's fragment (position 3).
 */
class PlazaPickCallback implements PicturePicker.PickCallback {
	final Plaza plaza;

	PlazaPickCallback(Plaza plaza) {
		this.plaza = plaza;
	}

	@Override
	public void onPicked(Bitmap bitmap, String path) {
		plaza.pagerAdapter.startUpdate(plaza.viewPager);
		PersonalCenterFragment fragment = (PersonalCenterFragment) plaza.pagerAdapter.instantiateItem(plaza.viewPager, 3);
		plaza.pagerAdapter.finishUpdate(plaza.viewPager);
		fragment.onAvatarCropped(bitmap, path);
	}
}
