package com.brivetra.mall.app;

import com.zl.smartmall.library.storage.BaseUrlDao;

/**
 * Reads the stored config on a pool thread and hands it to Plaza's handler as message 1, which
 * applies the downloaded tab images.
 */
class PlazaBaseUrlLoader implements Runnable {
	final Plaza plaza;

	PlazaBaseUrlLoader(Plaza plaza) {
		this.plaza = plaza;
	}

	@Override
	public void run() {
		plaza.mainHandler.obtainMessage(1, new BaseUrlDao(plaza.getApplicationContext()).find()).sendToTarget();
	}
}
