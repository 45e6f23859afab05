/*
 * Shows the given text view when an image load starts in the HD preview pager and hides it when
 * the load completes.
 */
package com.brivetra.mall.app;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

class ImageLoadingVisibilityListener extends TextViewImageListener {

	final HDImagePreview.ImagePagerAdapter owner;
	
	ImageLoadingVisibilityListener(HDImagePreview.ImagePagerAdapter owner, TextView tv) {
		super(tv);
		this.owner = owner;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		getTextView().setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		getTextView().setVisibility(View.GONE);
	}
}
