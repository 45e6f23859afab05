/*
 * Opens SetupAddress in edit mode for one address, passing it as JSON under "consignee" with
 * request code 0x69 so the result returns to the manager, then dismisses the dialog.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zl.smartmall.library.po.DeliveryAddress;

import org.json.JSONException;

class EditAddressClickListener implements View.OnClickListener {

	final DeliveryAddressManager manager;

	private final DeliveryAddress address;

	private final Dialog dialog;

	EditAddressClickListener(DeliveryAddressManager manager, DeliveryAddress address, Dialog dialog) {
		this.manager = manager;
		this.address = address;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent(manager.getApplicationContext(), SetupAddress.class);
			intent.putExtra("edit", true);
			intent.putExtra("consignee", address.buildJson());
			manager.startActivityForResult(intent, 0x69);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		dialog.dismiss();
	}

}
