/*
 * Runnable that writes one address to the local store through DeliveryAddressDao.update, using the
 * owning SetDefaultAddressListener's manager only as the context source.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.po.DeliveryAddress;
import com.zl.smartmall.library.storage.DeliveryAddressDao;

class PersistAddressTask implements Runnable {

	final SetDefaultAddressListener owner;

	private final DeliveryAddress address;

	PersistAddressTask(SetDefaultAddressListener owner, DeliveryAddress address) {
		this.owner = owner;
		this.address = address;
	}

	@Override
	public void run() {
		new DeliveryAddressDao(owner.manager.getApplicationContext()).update(address);
	}

}
