/*
 * Click handler that closes the dialog it was built with and does nothing else.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

	final DeliveryAddressManager manager;

	private final Dialog dialog;

	DismissDialogClickListener(DeliveryAddressManager manager, Dialog dialog) {
		this.manager = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

	}

}
