/*
 * Deletes one cart entry's product from the local cart database on a worker thread, passing
 * info.getProduct() rather than the entry itself.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.po.ShoppingCartListInfo;
import com.zl.smartmall.library.storage.ShoppingCartDao;

class CollectProductTask implements Runnable {

	final ShoppingCartFragment fragment;
	private final ShoppingCartListInfo info;

	CollectProductTask(ShoppingCartFragment fragment, ShoppingCartListInfo info) {
		this.fragment = fragment;
		this.info = info;
	}

	@Override
	public void run() {
		ShoppingCartDao cartDao = new ShoppingCartDao(fragment.getActivity());
		cartDao.delete(info.getProduct());
	}
}
