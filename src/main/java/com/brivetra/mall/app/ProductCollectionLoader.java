package com.brivetra.mall.app;

import com.zl.smartmall.library.storage.ProductCollectionDao;

import java.util.List;

/**
 * Reads the cached collections off the main thread. Message what 0 carries the list to
 * activity.handler.
 */
class ProductCollectionLoader implements Runnable {
	final ProductCollection activity;

	ProductCollectionLoader(ProductCollection activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ProductCollectionDao dao = new ProductCollectionDao(activity.getApplicationContext());
		List collections = dao.findAll();
		activity.handler.obtainMessage(0, collections).sendToTarget();
	}
}
