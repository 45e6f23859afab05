package com.brivetra.mall.app;

import com.zl.smartmall.library.storage.DeliveryAddressDao;

class FlushPendingAddressesTask implements Runnable {

	final DeliveryAddressManager manager;

	FlushPendingAddressesTask(DeliveryAddressManager manager) {
		this.manager = manager;
	}

	/**
	 * Writes the edited address, then the one that lost its default flag. It clears both afterwards
	 * so the next flush does not repeat them.
	 */
	@Override
	public void run() {
		DeliveryAddressDao dao = new DeliveryAddressDao(manager.getApplicationContext());

		if (manager.editingAddress != null) {
			dao.update(manager.editingAddress);
		}

		if (manager.defaultAddress != null) {
			dao.update(manager.defaultAddress);
		}

		manager.defaultAddress = manager.editingAddress = null;
	}

}
