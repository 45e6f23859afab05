/*
 * Reads all stored addresses and hands the list to the manager's handler as message 0x1, for
 * handling on that handler's thread.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.storage.DeliveryAddressDao;

import java.util.List;

class LoadAddressesTask implements Runnable {

	final DeliveryAddressManager manager;

	LoadAddressesTask(DeliveryAddressManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		List list = new DeliveryAddressDao(manager.getApplicationContext()).findAll();
		manager.handler.obtainMessage(0x1, list).sendToTarget();
	}

}
