/*
 * Handles the buttons of the not-logged-in dialog from the shopping cart. Confirm opens the Login
 * screen from the fragment, and both buttons close the dialog.
 */
package com.brivetra.mall.app;

import android.content.Intent;

class LoginPromptHandler implements UnloginDialog.UnloginDialogListener {

	final ShoppingCartFragment fragment;
	private final UnloginDialog dialog;
	
	LoginPromptHandler(ShoppingCartFragment fragment, UnloginDialog dialog) {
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
