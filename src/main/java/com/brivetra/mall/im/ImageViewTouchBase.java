package com.brivetra.mall.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows a (possibly rotated) bitmap through two matrices: the base matrix fits
 * the bitmap into the view, and the supplementary matrix holds the user's zoom and pan on top of
 * it. The view's image matrix is always base followed by supplementary. Scale 1 means the fitted
 * size; zoom is capped at maxZoom.
 */
public class ImageViewTouchBase extends ImageView {

	/** Fits the bitmap into the view, keeping its aspect ratio; never enlarges it beyond 3x. */
	protected Matrix baseMatrix = new Matrix();
	/** The user's zoom and pan. */
	protected Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];

	/** The bitmap shown, with its rotation; its bitmap is null while nothing is shown. */
	protected final RotatedBitmap bitmapDisplayed = new RotatedBitmap(null);

	protected final Handler handler = new Handler();

	private float maxZoom;

	/** A bitmap set before the first layout, applied once the view has a size. */
	private Runnable onLayoutRunnable;

	public ImageViewTouchBase(Context context) {
		super(context);
		init();
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Runnable r = onLayoutRunnable;
		if (r != null) {
			onLayoutRunnable = null;
			r.run();
		}
		if (bitmapDisplayed.getBitmap() != null) {
			getProperBaseMatrix(bitmapDisplayed, baseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	/**
	 * Shows bitmap fitted to the view. resetSupp drops the current zoom and pan. Before the first
	 * layout the call waits until the view has a size.
	 */
	public void setImageBitmapResetBase(RotatedBitmap bitmap, boolean resetSupp) {
		if (getWidth() <= 0) {
			onLayoutRunnable = new ImageBaseSetter(this, bitmap, resetSupp);
			return;
		}
		if (bitmap != null && bitmap.getBitmap() != null) {
			getProperBaseMatrix(bitmap, baseMatrix);
			setImageRotatedBitmap(bitmap.getBitmap(), bitmap.getRotation());
		} else {
			baseMatrix.reset();
			setImageRotatedBitmap(null, 0);
		}
		if (resetSupp) {
			suppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
		maxZoom = computeMaxZoom();
	}

	private void setImageRotatedBitmap(Bitmap bitmap, int rotation) {
		super.setImageBitmap(bitmap);
		Drawable d = getDrawable();
		if (d != null) {
			d.setDither(true);
		}
		bitmapDisplayed.setBitmap(bitmap);
		bitmapDisplayed.setRotation(rotation);
	}

	/**
	 * Centres the image on each asked axis when it is smaller than the view, and otherwise pulls
	 * an edge back to the view's edge so no gap shows.
	 */
	protected void center(boolean horizontal, boolean vertical) {
		if (bitmapDisplayed.getBitmap() == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmapDisplayed.getBitmap().getWidth(), bitmapDisplayed.getBitmap().getHeight());
		getImageViewMatrix().mapRect(rect);

		float deltaX = 0;
		float deltaY = 0;
		if (vertical) {
			int viewHeight = getHeight();
			if (rect.height() < viewHeight) {
				deltaY = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
		}
		if (horizontal) {
			int viewWidth = getWidth();
			if (rect.width() < viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}
		postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	private float getValue(Matrix matrix, int whichValue) {
		matrix.getValues(matrixValues);
		return matrixValues[whichValue];
	}

	/** The user's zoom: 1 is the fitted size. */
	protected float getScale() {
		return getValue(suppMatrix, Matrix.MSCALE_X);
	}

	/** Fits the bitmap, after its rotation, into the view, centred. */
	private void getProperBaseMatrix(RotatedBitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = bitmap.getDisplayWidth();
		float h = bitmap.getDisplayHeight();
		matrix.reset();
		float scale = Math.min(Math.min(viewWidth / w, 3.0f), Math.min(viewHeight / h, 3.0f));
		matrix.postConcat(bitmap.buildMatrix());
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
	}

	/** Base followed by supplementary; the returned matrix is reused by the next call. */
	protected Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/** Four times the zoom at which the bitmap is shown pixel for pixel, and at least 1. */
	private float computeMaxZoom() {
		if (bitmapDisplayed.getBitmap() == null) {
			return 1f;
		}
		float fw = (float) bitmapDisplayed.getDisplayWidth() / getWidth();
		float fh = (float) bitmapDisplayed.getDisplayHeight() / getHeight();
		return Math.max(1f, Math.max(fw, fh) * 4);
	}

	/** Zooms about (centerX, centerY) in view coordinates, then re-centres. */
	protected void zoomTo(float scale, float centerX, float centerY) {
		if (scale > maxZoom) {
			scale = maxZoom;
		}
		float deltaScale = scale / getScale();
		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	/** Zooms linearly to scale over durationMs, one step per handler message. */
	protected void animateZoomTo(float scale, float centerX, float centerY, float durationMs) {
		float oldScale = getScale();
		float incrementPerMs = (scale - oldScale) / durationMs;
		long startTime = System.currentTimeMillis();
		handler.post(new ZoomAnimator(this, durationMs, startTime, oldScale, incrementPerMs, centerX, centerY));
	}

	/** Moves the image without applying the matrix; see panBy. */
	protected void postTranslate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
	}

	/** Moves the image by (dx, dy) pixels and shows the result. */
	protected void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}
}
