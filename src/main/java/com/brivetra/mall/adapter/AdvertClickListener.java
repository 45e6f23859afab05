/*
 * Opens an advert's target: reads the AdvertInfo tagged on the clicked view, asks the fragment for
 * an intent and starts it, skipping the bare intent that createIntent returns for unhandled advert
 * types.
 */
package com.brivetra.mall.adapter;

import android.content.Intent;
import android.view.View;

import com.zl.smartmall.library.po.AdvertInfo;

class AdvertClickListener implements View.OnClickListener {
	
	final AdvertFragment fragment;
	
	AdvertClickListener(AdvertFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		final AdvertInfo ad = (AdvertInfo)v.getTag();
		final Intent intent = fragment.createIntent(fragment.getActivity().getApplicationContext(), ad);
		if (intent.getComponent() == null && intent.getAction() == null) {
			return;
		}
		fragment.startActivity(intent);
	}
	
}
