/*
 * Dismisses the fragment's non-cancellable login-prompt dialog when its OK row is tapped.
 */
package com.brivetra.mall.app;

import android.view.View;

class UnloginDialogCloseListener implements View.OnClickListener {

	final PersonalCenterFragment fragment;

	UnloginDialogCloseListener(PersonalCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.unloginDialog.dismiss();
	}
}
