/*
 * Click handler for a version dialog: it closes the dialog, sets key_has_new_version, refreshes
 * the fragment's badge and opens the given URL with ACTION_VIEW.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zl.smartmall.library.util.PreferenceHelper;

class UpdateClickListener implements View.OnClickListener {
	final PersonalCenterFragment fragment;
	private final Dialog dialog;
	private final String url;
	UpdateClickListener(PersonalCenterFragment fragment, Dialog dialog

			, String url) {
		this.fragment = fragment;
		this.dialog = dialog;

		this.url = url;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		PreferenceHelper.putBoolean("key_has_new_version", true);
		fragment.refreshVersionBadge();
		// Uri.parse does not validate the URL; if no installed app handles the resulting intent,
		// startActivity throws ActivityNotFoundException.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		fragment.getActivity().startActivity(intent);
	}
}
