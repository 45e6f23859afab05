/*
 * Hides the picture picker's whole overlay when the menu's slide-out animation ends, so the
 * overlay stays visible and counts as shown while the menu animates away.
 */
package com.brivetra.mall.im;

import android.view.View;
import android.view.animation.Animation;

class MenuHideListener implements Animation.AnimationListener{
		final PicturePicker owner;
	MenuHideListener(PicturePicker picturePicker) {
			owner = picturePicker;
		}
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			owner.selectPicLayout.setVisibility(View.GONE);
		}
	}
