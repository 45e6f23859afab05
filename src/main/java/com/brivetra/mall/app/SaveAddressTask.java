/*
 * Runnable that updates one address in the local store through DeliveryAddressDao, taking the
 * context from the owning SetDefaultAddressListener's manager.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.po.DeliveryAddress;
import com.zl.smartmall.library.storage.DeliveryAddressDao;

class SaveAddressTask implements Runnable {

	final SetDefaultAddressListener owner;

	private final DeliveryAddress address;

	SaveAddressTask(SetDefaultAddressListener owner, DeliveryAddress address) {
		this.owner = owner;
		this.address = address;
	}

	@Override
	public void run() {
		new DeliveryAddressDao(owner.manager.getApplicationContext()).update(address);
	}

}
