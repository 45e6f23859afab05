/*
 * Writes one updated cart item to the local cart database on a worker thread; BuyNumChangeListener
 * queues it for guests.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.po.ShoppingCartInfo;
import com.zl.smartmall.library.storage.ShoppingCartDao;

class CartAddTask implements Runnable {

	private final ShoppingCartInfo info;
	final BuyNumChangeListener parent;
	
	CartAddTask(BuyNumChangeListener parent, ShoppingCartInfo info) {
		this.parent = parent;
		this.info = info;
	}

	@Override
	public void run() {
		ShoppingCartDao cartDao = new ShoppingCartDao(parent.fragment.getActivity());
		cartDao.update(info);
	}
}
