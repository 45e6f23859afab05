/*
 * Captures a bitmap and a reset flag and, when run, hands both to the view's
 * setImageBitmapResetBase, so the caller can defer that call.
 */
package com.brivetra.mall.im;

class ImageBaseSetter implements Runnable {

	private final boolean resetMatrix;
	final ImageViewTouchBase imageView;
	private final RotatedBitmap bitmap;

	ImageBaseSetter(ImageViewTouchBase imageView, RotatedBitmap bitmap, boolean resetMatrix) {
		this.imageView = imageView;
		this.bitmap = bitmap;
		this.resetMatrix = resetMatrix;
	}

	public void run() {
		imageView.setImageBitmapResetBase(bitmap, resetMatrix);
	}
}
