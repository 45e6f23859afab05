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
		ProductCollectionDao dao = new ProductCollectionDao(holder.activity.getApplicationContext());
		dao.clear();
		dao.saveAll(collections);
	}
}
