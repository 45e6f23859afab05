/*
 * Opens HDImagePreview for the fragment's image when it has no advert to link to, passing the
 * fragment's imageUrl as a one-element "images" string array.
 */
package com.brivetra.mall.adapter;

import android.content.Intent;
import android.view.View;

import com.brivetra.mall.app.HDImagePreview;

import java.util.ArrayList;

class AdvertImageClickListener implements View.OnClickListener {
	
	final AdvertFragment fragment;
	
	AdvertImageClickListener(AdvertFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(fragment.imageUrl);
		Intent intent = new Intent(fragment.getActivity().getApplicationContext(), HDImagePreview.class);
		intent.putExtra("images", new String[]{fragment.imageUrl});
		fragment.startActivity(intent);
	}
	
}
