/*
 * Empties the local cart database on a worker thread; ProductListRetryCallback queues it after a
 * deletion.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.storage.ShoppingCartDao;

class RetryLoadTask implements Runnable {

	final ProductListRetryCallback parent;
	
	RetryLoadTask(ProductListRetryCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		ShoppingCartDao cartDao = new ShoppingCartDao(parent.fragment.getActivity());
		cartDao.clear();
	}
}
