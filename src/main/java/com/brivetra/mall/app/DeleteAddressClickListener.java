/*
 * Click handler for a dialog button that asks the manager to delete the captured address, then
 * dismisses the dialog it was given.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.view.View;

import com.zl.smartmall.library.po.DeliveryAddress;

class DeleteAddressClickListener implements View.OnClickListener {

	final DeliveryAddressManager manager;

	private final DeliveryAddress address;

	private final Dialog dialog;

	DeleteAddressClickListener(DeliveryAddressManager manager, DeliveryAddress address, Dialog dialog) {
		this.manager = manager;
		this.address = address;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		manager.deleteAddress(address);
		dialog.dismiss();
	}

}
