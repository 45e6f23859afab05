/*
 * Runnable that stores a freshly loaded address list in place of the stored set and records when
 * that refresh happened.
 */
package com.brivetra.mall.app;

import com.zl.smartmall.library.storage.DeliveryAddressDao;
import com.zl.smartmall.library.util.PreferenceHelper;

import java.util.List;

class SaveAddressListTask implements Runnable {

	final AddressRefreshListener owner;

	private final List addresses;

	SaveAddressListTask(AddressRefreshListener owner, List addresses) {
		this.owner = owner;
		this.addresses = addresses;
	}

	@Override
	public void run() {
		// The timestamp goes in first, as epoch milliseconds under
		// deliveryaddressmanager_refresh_time.
		PreferenceHelper.putLong("deliveryaddressmanager_refresh_time", System.currentTimeMillis());
		new DeliveryAddressDao(owner.addressManager.getApplicationContext()).replaceAll(addresses);
	}

}
