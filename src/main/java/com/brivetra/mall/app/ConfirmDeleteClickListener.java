package com.brivetra.mall.app;

import android.view.View;

import com.zl.smartmall.library.po.DeliveryAddress;

class ConfirmDeleteClickListener implements View.OnClickListener {

	final DeliveryAddressManager.AddressAdapter holder;

	private final DeliveryAddress address;

	ConfirmDeleteClickListener(DeliveryAddressManager.AddressAdapter holder, DeliveryAddress address) {
		this.holder = holder;
		this.address = address;
	}

	/**
	 * Opens the manager's options dialog for the address captured for this row.
	 */
	@Override
	public void onClick(View v) {
		holder.manager.showOptionsDialog(address);
	}

}
