/*
 * Click listener that closes the dialog it was built with, whichever view it is attached to.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final ShoppingCartFragment fragment;
	private final Dialog dialog;
	
	DismissClickListener(ShoppingCartFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
