package com.brivetra.mall.app;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the exchange panel once its slide-out animation ends.
 */
class HideAnimationListener implements Animation.AnimationListener {
	final ExchangeProductPanel panel;

	HideAnimationListener(ExchangeProductPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		panel.setVisibility(View.GONE);
	}
}
