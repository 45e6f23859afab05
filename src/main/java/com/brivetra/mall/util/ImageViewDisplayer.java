/*
 * Universal Image Loader displayer that passes each loaded bitmap through BitmapUtil.prepareBitmap
 * before setting it on an ImageView.
 */
package com.brivetra.mall.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ImageViewDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// Rejects any target not wrapping an ImageView with IllegalArgumentException before
		// touching the bitmap.
		if (!(imageAware instanceof ImageViewAware)) {
			throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
		}

		imageAware.setImageBitmap(BitmapUtil.prepareBitmap(bitmap));
	}

}
