package com.brivetra.mall;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Robolectric runs the app's App under this name: the image loader is a singleton that outlives
 * one test, so it is destroyed when the test's application terminates.
 */
public class TestApp extends App {
	@Override
	public void onTerminate() {
		ImageLoader.getInstance().destroy();
		super.onTerminate();
	}
}
