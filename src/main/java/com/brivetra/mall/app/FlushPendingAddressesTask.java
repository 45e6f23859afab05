package com.brivetra.mall.app;

import com.zl.smartmall.library.storage.DeliveryAddressDao;

class FlushPendingAddressesTask implements Runnable {

	final DeliveryAddressManager manager;

	FlushPendingAddressesTask(DeliveryAddressManager manager) {
		this.manager = manager;
	}

	/**
	 * Writes any pending save, then any pending update. It clears both afterwards so the next
	 * flush does not repeat them.
	 */
	@Override
	public void run() {
		DeliveryAddressDao dao = new DeliveryAddressDao(manager.getApplicationContext());

		if (manager.pendingSave != null) {
			dao.update(manager.pendingSave);
		}

		if (manager.pendingUpdate != null) {
			dao.update(manager.pendingUpdate);
		}

		manager.pendingUpdate = manager.pendingSave = null;
	}

}
