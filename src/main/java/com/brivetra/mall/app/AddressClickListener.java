package com.brivetra.mall.app;

import android.view.View;

import com.zl.smartmall.library.po.DeliveryAddress;

/**
 * The delete button revealed by swiping an address row: deletes that row's address through the
 * manager.
 */
class AddressClickListener implements View.OnClickListener {

	final DeliveryAddressManager.AddressAdapter adapter;

	private final DeliveryAddress address;

	AddressClickListener(DeliveryAddressManager.AddressAdapter adapter, DeliveryAddress address) {
		this.adapter = adapter;
		this.address = address;
	}

	@Override
	public void onClick(View v) {
		adapter.manager.deleteAddress(address);
	}

}
