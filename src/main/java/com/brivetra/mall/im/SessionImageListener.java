/*
 * Sets a session avatar once the image loader finishes. It uses the loaded bitmap on success, or
 * the same failure drawable the adapter uses for a missing face when loading fails. Views that are
 * not ImageViews are left alone.
 */
package com.brivetra.mall.im;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.brivetra.mall.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class SessionImageListener extends SimpleImageLoadingListener{

	final SessionAdapter owner;

	SessionImageListener(SessionAdapter sessionAdapter) {
		owner = sessionAdapter;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (view != null && view instanceof ImageView) {
				((ImageView) view).setImageBitmap(loadedImage);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if (view != null && view instanceof ImageView) {
				((ImageView) view).setImageResource(R.drawable.ic_load_image_square_fail);
		}
	}
	
}
