/*
 * Shows an image with crop windows drawn over it and lets the user drag or resize a window by
 * touch. Each window keeps its own display matrix, which is copied from the image matrix on layout
 * and zoom and shifted along with every pan, so its on-screen rectangle tracks the image. A drag
 * starts on touch down at the first window whose handle test is not 1. Each move then shifts or
 * resizes that window and pans the image to keep it visible, and on release the view zooms toward
 * it. The context must be a CropImage, since touch handling casts it.
 */
package com.brivetra.mall.im;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

class CropImageView extends ImageViewTouchBase {

	Context cropActivity;
	/**
	 * Raw list of CropHighlightView objects; every loop casts its elements back.
	 */
	ArrayList cropWindows = new ArrayList();
	int cropEdge;
	float downX;
	float downY;
	/**
	 * The window being dragged; null between a release and the next down that hits a handle.
	 */
	CropHighlightView activeWindow = null;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cropActivity = context;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Windows are only resynced and zoomed to once a bitmap is shown.
		if (this.bitmapDisplayed.getBitmap() != null) {
			for (Iterator it = cropWindows.iterator(); it.hasNext();) {
				CropHighlightView cw = (CropHighlightView) it.next();
				cw.displayMatrix.set(getImageMatrix());
				cw.updateDisplayRect();
				if (cw.enabled == true) {
					zoomToWindow(cw);
				}
			}
		}
	}

	@Override
	protected void zoomTo(float scale, float centerX, float centerY) {
		super.zoomTo(scale, centerX, centerY);
		for (Iterator it = cropWindows.iterator(); it.hasNext();) {
			CropHighlightView cw = (CropHighlightView) it.next();
			cw.displayMatrix.set(getImageMatrix());
			cw.updateDisplayRect();
		}
	}

	@Override
	protected void postTranslate(float dx, float dy) {
		super.postTranslate(dx, dy);
		for (int i = 0; i < cropWindows.size(); i++) {
			CropHighlightView cw = (CropHighlightView) cropWindows.get(i);
			cw.displayMatrix.postTranslate(dx, dy);
			cw.updateDisplayRect();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CropImage cropImage = (CropImage) cropActivity;
		// While the activity is saving, touches are refused and not consumed.
		if (cropImage.saving == true) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < cropWindows.size(); i++) {
				CropHighlightView cw = (CropHighlightView) cropWindows.get(i);
				// The first window hit wins; the inner break stops the scan and the outer one
				// leaves the switch.
				int edge = cw.getHandleFlags(event.getX(), event.getY());
				// 1 means the touch hit no handle, 32 means the whole window is moved
				if (edge != 1) {
					cropEdge = edge;
					activeWindow = cw;
					downX = event.getX();
					downY = event.getY();
					activeWindow
							.setMode((edge == 32)
									? CropHighlightView.ModifyMode.Move
									: CropHighlightView.ModifyMode.Grow);
					break;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (activeWindow != null) {
				zoomToWindow(activeWindow);
				activeWindow.setMode(CropHighlightView.ModifyMode.None);
			}
			activeWindow = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (activeWindow != null) {
				// Deltas are incremental: a down at (100,100) then a move at (110,95) passes 10
				// and -5, and that new point becomes the base for the next move.
				activeWindow.moveOrResize(cropEdge, event.getX() - downX,
						event.getY() - downY);
				downX = event.getX();
				downY = event.getY();
				clampToView(activeWindow);
			}
			break;
		}
		// After release the image is always recentred; during a move, only at scale 1.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			center(true, true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (getScale() == 1f) {
				center(true, true);
			}
			break;
		}
		return true;
	}

	/**
	 * Pans the image by how far the window's rectangle sticks out of the view: with getRight 480
	 * and r.right 500 the right adjustment is -20. A left or top overflow wins over the opposite
	 * side when both exist.
	 */
	private void clampToView(CropHighlightView cw) {
		Rect r = cw.displayRect;
		int leftAdjustment = Math.max(0, getLeft() - r.left);
		int rightAdjustment = Math.min(0, getRight() - r.right);
		int topAdjustment = Math.max(0, getTop() - r.top);
		int bottomAdjustment = Math.min(0, getBottom() - r.bottom);
		if (leftAdjustment == 0) {
			leftAdjustment = rightAdjustment;
		}
		if (topAdjustment == 0) {
			topAdjustment = bottomAdjustment;
		}
		if (leftAdjustment != 0 || topAdjustment != 0) {
			panBy(leftAdjustment, topAdjustment);
		}
	}

	/**
	 * Target scale fits the window to 60 percent of the view on its tighter axis, never below 1: a
	 * 240x200 window in a 480x800 view at scale 1 gives min(1.2, 2.4) = 1.2, a change of about
	 * 0.17, so it animates toward the crop centre mapped to screen coordinates.
	 */
	private void zoomToWindow(CropHighlightView cw) {
		Rect r = cw.displayRect;
		float width = (float) r.width();
		float height = (float) r.height();
		float scale = Math.max(1.0f,
				Math.min(getWidth() / width * 0.6f, getHeight() / height
						* 0.6f)
						* getScale());
		float scaleChange = Math.abs(scale - getScale()) / scale;
		if (scaleChange > 0.1) // animate only if the scale changes by more than 10 percent
		{
			float[] coord = new float[] { cw.cropRect.centerX(),
					cw.cropRect.centerY() };
			Matrix m = getImageMatrix();
			m.mapPoints(coord);
			animateZoomTo(scale, coord[0], coord[1], 300f);
		}
		// Runs even when no animation starts, so the window is pulled back into view either way.
		clampToView(cw);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Windows are painted after the image so they sit on top of it.
		for (int i = 0; i < cropWindows.size(); i++) {
			CropHighlightView c = (CropHighlightView) cropWindows.get(i);
			c.draw(canvas);
		}
	}

	public void addCropWindow(CropHighlightView cw) {
		cropWindows.add(cw);
		invalidate();
	}
}
