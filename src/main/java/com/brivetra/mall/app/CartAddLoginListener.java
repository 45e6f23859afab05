/*
 * Handles the buttons of the login prompt raised by CartAddCallback. Confirm opens Login through
 * the callback's activity and closes the dialog; cancel only closes it.
 */
package com.brivetra.mall.app;

import android.content.Intent;

class CartAddLoginListener implements UnloginDialog.UnloginDialogListener {
	final CartAddCallback callback;
	private final UnloginDialog dialog;
	CartAddLoginListener(CartAddCallback callback, UnloginDialog dialog) {
		this.callback = callback;
		this.dialog = dialog;
	}
	@Override
	public void onConfirm() {
		Intent intent = new Intent(callback.activity.getApplicationContext(), Login.class);
		callback.activity.startActivity(intent);
		dialog.dismiss();
	}
	@Override
	public void onCancel() {
		dialog.dismiss();
	}
}
