/*
 * Handles the buttons of the login prompt for ProductDetailFragment. Confirm starts Login from the
 * fragment and closes the dialog; cancel only closes it.
 */
package com.brivetra.mall.app;

import android.content.Intent;

class ProductDetailLoginListener implements UnloginDialog.UnloginDialogListener {
	final ProductDetailFragment fragment;
	private final UnloginDialog dialog;
	ProductDetailLoginListener(ProductDetailFragment fragment, UnloginDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	@Override
	public void onConfirm() {
		Intent intent = new Intent(fragment.getActivity(), Login.class);
		fragment.startActivity(intent);
		dialog.dismiss();
	}
	@Override
	public void onCancel() {
		dialog.dismiss();
	}
}
