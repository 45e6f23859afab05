/*
 * Animates a zoom linearly over time, one step per run. It posts itself again on the view's
 * handler until the duration has passed.
 */
package com.brivetra.mall.im;

class ZoomAnimator implements Runnable {
	private final float duration;
	private final long startTime;
	private final float startScale;
	private final float scaleRate;
	final ImageViewTouchBase imageView;
	private final float centerX;
	private final float centerY;

	ZoomAnimator(ImageViewTouchBase imageView, float duration, long startTime, float startScale, float scaleRate, float centerX, float centerY) {
		this.imageView = imageView;
		this.duration = duration;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scaleRate = scaleRate;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public void run() {
		final long now = System.currentTimeMillis();
		// Elapsed time is capped at duration, so the last step lands exactly on startScale +
		// scaleRate * duration. Example: scale 1, rate 0.005 per ms and 200 ms give 1.5 at 100 ms
		// and 2.0 at the end.
		final float currentMs = Math.min(duration, now - startTime);
		float newScale = startScale + scaleRate * currentMs;
		imageView.zoomTo(newScale, centerX, centerY);
		if (currentMs < duration) {
			imageView.handler.post(this);
		}
	}
}
