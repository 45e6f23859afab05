package com.brivetra.mall.app;

import com.zl.smartmall.library.storage.ProductCollectionDao;

import java.util.List;

/**
 * Replaces the cached collections with the first page just loaded.
 */
class ProductCollectionSaver implements Runnable {
	final ProductCollection.CollectionHolder holder;
	private final List collections;

	ProductCollectionSaver(ProductCollection.CollectionHolder holder, List collections) {
		this.holder = holder;
		this.collections = collections;
	}

	@Override
	public void run() {
		// The holder drops the activity when the screen is gone, and then nothing is stored.
		ProductCollection activity = holder.activity;
		if (activity == null) {
			return;
		}
		ProductCollectionDao dao = new ProductCollectionDao(activity.getApplicationContext());
		dao.clear();
		dao.saveAll(collections);
	}
}
