/*
 * Runnable that deletes one address from the local store; the manager supplies only the
 * application context for DeliveryAddressDao.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.po.DeliveryAddress;
import com.zl.smartmall.library.storage.DeliveryAddressDao;

class RemoveAddressTask implements Runnable {

	final DeliveryAddressManager manager;

	private final DeliveryAddress address;

	RemoveAddressTask(DeliveryAddressManager manager, DeliveryAddress address) {
		this.manager = manager;
		this.address = address;
	}

	@Override
	public void run() {
		new DeliveryAddressDao(manager.getApplicationContext()).delete(address);
	}

}
