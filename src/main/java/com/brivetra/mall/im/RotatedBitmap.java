/*
 * Pairs a bitmap with a rotation in degrees and builds the matrix that draws it rotated within its
 * rotated bounds.
 */
package com.brivetra.mall.im;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap {
	private Bitmap bitmap;
	private int rotation;

	public RotatedBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.rotation = 0;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public int getRotation() {
		return rotation;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Moves the bitmap's center to the origin, rotates it, then moves it to the center of the
	 * display size. Example: 400x300 at 90 degrees translates by (-200, -150), rotates, then
	 * translates by (150, 200).
	 */
	public Matrix buildMatrix() {
		Matrix matrix = new Matrix();
		if (rotation != 0) {
			// 原图的中心坐标
			matrix.preTranslate(-(this.bitmap.getWidth() / 2), -(this.bitmap.getHeight() / 2));
			// 旋转后的图的中心坐标不变,跟随旋转而旋转
			matrix.postRotate(rotation);
			// 平移到旋转后图像的中心
			matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
		}
		return matrix;
	}

	public boolean isSideways() {
		// Uses integer division: 90 and 270 give true, while 180 and 45 give false.
		return (rotation / 90) % 2 != 0;
	}

	public int getDisplayHeight() {
		return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
	}

	public int getDisplayWidth() {
		return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
	}
}
