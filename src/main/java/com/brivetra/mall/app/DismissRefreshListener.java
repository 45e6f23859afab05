/*
 * Click handler that closes the given dialog and then has PersonalCenterFragment refresh its
 * version badge.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.view.View;

class DismissRefreshListener implements View.OnClickListener {
	final PersonalCenterFragment fragment;
	private final Dialog dialog;
	DismissRefreshListener(PersonalCenterFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		fragment.refreshVersionBadge();
	}
	
}
