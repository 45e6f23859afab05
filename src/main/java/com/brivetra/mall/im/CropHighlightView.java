/*
 * Draws and edits a crop rectangle or circle over an image view, and turns touch drags into moves
 * or resizes of that crop area. The crop area is kept in image coordinates in cropRect and mapped
 * to screen pixels through displayMatrix into displayRect. A caller first runs setup, then asks
 * getHandleFlags which edge or body a touch hit, and then feeds screen deltas to moveOrResize.
 * That call converts the deltas to image units, updates cropRect within imageBounds and
 * invalidates the view so draw repaints it. setup must run before draw, getHandleFlags or
 * moveOrResize, because they read the matrix, rects and drawables it sets.
 */
package com.brivetra.mall.im;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.brivetra.mall.R;

// Handle flags: 1 none, 2 left edge, 4 right edge, 8 top edge, 16 bottom edge, 32 move
class CropHighlightView {
	/**
	 * None means the crop area is idle, Move means it is being dragged whole, and Grow means an
	 * edge is being dragged; draw shows resize handles only in Grow.
	 */
	enum ModifyMode {
		None, Move, Grow
	}
	private ModifyMode mode = ModifyMode.None;
	/**
	 * Maps image coordinates to view pixels; setup stores a copy, so later changes to the caller's
	 * matrix are not seen here.
	 */
	Matrix displayMatrix;
	Rect displayRect;
	/**
	 * Crop area in image coordinates; moves and resizes write into this same object.
	 */
	RectF cropRect;
	View view;
	/**
	 * Width divided by height as it was at setup; resizeBy uses it when fixedAspect is set.
	 */
	private float aspectRatio;
	/**
	 * Limits that moveBy and resizeBy keep cropRect inside, in image coordinates.
	 */
	private RectF imageBounds;
	private boolean fixedAspect = false;
	private boolean circle = false;
	boolean hidden;
	private Drawable cropHeightHandle;
	private Drawable cropWidthHandle;
	private Drawable indicatorDrawable;
	private final Paint dimPaint = new Paint();
	private final Paint lightDimPaint = new Paint();
	private final Paint outlinePaint = new Paint();
	/**
	 * Reads the view's resources, so it needs the view passed to the constructor; setup calls it
	 * last.
	 */
	private void loadDrawables() {
		Resources resources = view.getResources();
		cropWidthHandle = resources.getDrawable(R.drawable.camera_crop_width);
		cropHeightHandle = resources
				.getDrawable(R.drawable.camera_crop_height);
		indicatorDrawable = resources
				.getDrawable(R.drawable.indicator_autocrop);
	}
	public CropHighlightView(View view) {
		this.view = view;
	}
	boolean enabled;
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	/**
	 * A disabled view draws only a black frame. An enabled view dims everything outside the crop
	 * shape, strokes the shape's outline and, in Grow mode, draws the handles on top.
	 */
	protected void draw(Canvas canvas) {
		if (hidden) {
			return;
		}
		canvas.save();
		Path path = new Path();
		if (!isEnabled()) {
			outlinePaint.setColor(Color.BLACK);
			canvas.drawRect(displayRect, outlinePaint);
		} else {
			Rect viewDrawingRect = new Rect();
			view.getDrawingRect(viewDrawingRect);
			if (circle) {
				float width = displayRect.width();
				float height = displayRect.height();
				path.addCircle(displayRect.left + (width / 2), displayRect.top
						+ (height / 2), width / 2, Path.Direction.CW);
				outlinePaint.setColor(0xFFEF04D6);
			} else {
				path.addRect(new RectF(displayRect), Path.Direction.CW);
				outlinePaint.setColor(0xFFFF8A00);
			}
			// Clipping with DIFFERENCE leaves everything except the crop shape drawable, so the
			// fill below darkens only the area outside it.
			canvas.clipPath(path, Region.Op.DIFFERENCE);
			canvas.drawRect(viewDrawingRect, isEnabled() ? dimPaint
					: lightDimPaint);
			// Restoring before the outline is stroked lifts the clip, so the outline is not cut
			// off at the shape's border.
			canvas.restore();
			canvas.drawPath(path, outlinePaint);
			if (mode == ModifyMode.Grow) {
				if (circle) {
					int width = indicatorDrawable.getIntrinsicWidth();
					int height = indicatorDrawable.getIntrinsicHeight();
					// The indicator is centered on the circle at 45 degrees to the upper right;
					// for a radius of 100 px, cos(PI/4) is about 0.707, so it sits 71 px right of
					// and 71 px above the center.
					double delta = displayRect.width() / 2.0;
					int rectLeft = displayRect.left
							+ (displayRect.width() / 2);
					int rectTop = displayRect.top
							+ (displayRect.height() / 2);
					int left = rectLeft
							+ (int) Math.round(delta * Math.cos(Math.PI / 4))
							- width / 2;
					int top = rectTop
							- (int) Math.round(delta * Math.cos(Math.PI / 4))
							- height / 2;
					indicatorDrawable.setBounds(left, top, left
							+ indicatorDrawable.getIntrinsicWidth(), top
							+ indicatorDrawable.getIntrinsicHeight());
					indicatorDrawable.draw(canvas);
				} else {
					// Edge positions used to center the four handles, nudged by a few pixels; the
					// width handles sit at the vertical middle of the left and right edges, and
					// the height handles at the horizontal middle of the top and bottom edges.
					int left = displayRect.left + 1;
					int right = displayRect.right + 1;
					int top = displayRect.top + 4;
					int bottom = displayRect.bottom + 3;
					int widthWidth = cropWidthHandle.getIntrinsicWidth();
					int widthHeight = cropWidthHandle.getIntrinsicHeight();
					int heightHeight = cropHeightHandle.getIntrinsicHeight();
					int heightWidth = cropHeightHandle.getIntrinsicWidth();
					int centerX = displayRect.left
							+ (displayRect.right - displayRect.left) / 2;
					int centerY = displayRect.top
							+ (displayRect.bottom - displayRect.top) / 2;
					cropWidthHandle.setBounds(left - widthWidth / 2, centerY
							- widthHeight / 2, left + widthWidth / 2, centerY
							+ widthHeight / 2);
					cropWidthHandle.draw(canvas);
					cropWidthHandle.setBounds(right - widthWidth / 2, centerY
							- widthHeight / 2, right + widthWidth / 2, centerY
							+ widthHeight / 2);
					cropWidthHandle.draw(canvas);
					cropHeightHandle.setBounds(centerX - heightWidth / 2, top
							- heightHeight / 2, centerX + heightWidth / 2, top
							+ heightHeight / 2);
					cropHeightHandle.draw(canvas);
					cropHeightHandle.setBounds(centerX - heightWidth / 2,
							bottom - heightHeight / 2,
							centerX + heightWidth / 2, bottom + heightHeight
									/ 2);
					cropHeightHandle.draw(canvas);
				}
			}
		}
	}
	public void setMode(ModifyMode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			view.invalidate();
		}
	}
	/**
	 * Returns 1 when the touch is on nothing, an edge flag when it is within 20 px of an edge, and
	 * 32 when it is inside but not near an edge.
	 */
	public int getHandleFlags(float x, float y) {
		int retval = 1;
		Rect r = computeDisplayRect();
		if (circle) {
			float distX = x - r.centerX();
			float distY = y - r.centerY();
			int distanceFromCenter = (int) Math.sqrt(distX * distX + distY
					* distY);
			int radius = displayRect.width() / 2;
			int delta = 20;
			// A circle touch within 20 px of the rim counts as the edge on its dominant axis; for
			// center (100,100), radius 50 and a touch at (100,55), the distance is 45 and distY is
			// -45, so the result is 8 (top).
			if (Math.abs(distanceFromCenter - radius) <= delta) {
				if (Math.abs(distY) > Math.abs(distX)) {
					if (distY < 0) {
						retval = 8;
					} else {
						retval = 16;
					}
				} else {
					if (distX < 0) {
						retval = 2;
					} else {
						retval = 4;
					}
				}
			} else if (distanceFromCenter < radius) {
				retval = 32;
			} else {
				retval = 1;
			}
		} else {
			// An edge only counts if the touch also lies within the edge's span extended by 20 px,
			// so touches far beyond a corner hit nothing.
			int verticalCheck = (y >= r.top - 20) && (y < r.bottom + 20) ? 1
					: 0;
			int horizCheck = (x >= r.left - 20) && (x < r.right + 20) ? 1 : 0;
			// Flags are ORed onto the starting 1, so a touch near the left and top edges gives
			// 1|2|8 = 11.
			if ((Math.abs(r.left - x) < 20) && verticalCheck != 0) {
				retval |= 2;
			}
			if ((Math.abs(r.right - x) < 20) && verticalCheck != 0) {
				retval |= 4;
			}
			if ((Math.abs(r.top - y) < 20) && horizCheck != 0) {
				retval |= 8;
			}
			if ((Math.abs(r.bottom - y) < 20) && horizCheck != 0) {
				retval |= 16;
			}
			// A result still equal to 1 means no edge bit was set, so a touch inside the rectangle
			// becomes a move.
			if (retval == 1 && r.contains((int) x, (int) y)) {
				retval = 32;
			}
		}
		return retval;
	}
	/**
	 * A circle always forces a fixed aspect ratio, whatever the caller passed.
	 */
	public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle,
			boolean maintainAspectRatio) {
		if (circle) {
			maintainAspectRatio = true;
		}
		displayMatrix = new Matrix(m);
		this.cropRect = cropRect;
		this.imageBounds = new RectF(imageRect);
		this.fixedAspect = maintainAspectRatio;
		this.circle = circle;
		// A crop height of zero makes this ratio infinite or NaN.
		aspectRatio = this.cropRect.width() / this.cropRect.height();
		displayRect = computeDisplayRect();
		dimPaint.setARGB(170, 0, 0, 0);
		lightDimPaint.setARGB(125, 50, 50, 50);
		outlinePaint.setStrokeWidth(3F);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setAntiAlias(true);
		mode = ModifyMode.None;
		loadDrawables();
	}
	/**
	 * Edge value 1 does nothing. The screen deltas are scaled by the ratio of image size to screen
	 * size; with a crop 400 image units wide shown 200 px wide, dx = 10 becomes 20.
	 */
	void moveOrResize(int edge, float dx, float dy) {
		Rect displayRect = computeDisplayRect();
		if(edge != 1){
			if (edge == 32) {
				moveBy(dx * (cropRect.width() / displayRect.width()), dy
						* (cropRect.height() / displayRect.height()));
			} else {
				// An axis with no grabbed edge gets no delta, so dragging only the top edge cannot
				// change the width.
				if (((edge & 2) | (edge & 4)) == 0) {
					dx = 0;
				}
				if (((edge & 8) | (edge & 16)) == 0) {
					dy = 0;
				}
				// resizeBy grows the crop on both sides of each axis, so deltas for the left and
				// top edges are negated: dragging the left edge leftward (dx < 0) then enlarges
				// the crop.
				resizeBy(
						dx
								* (cropRect.width() / displayRect.width())
								* ((edge & 2) != 0 ? -1
										: 1),
						dy
								* (cropRect.height() / displayRect.height())
								* ((edge & 8) != 0 ? -1
										: 1));
			}
		}
	}
	void moveBy(float dx, float dy) {
		// The old screen rect is copied before the move, so the repaint covers both where the crop
		// was and where it now is.
		Rect invalRect = new Rect(displayRect);
		cropRect.offset(dx, dy);
		// Pushes the crop back inside the image: first right and down if it passed the left or top
		// bound, then left and up if it passed the right or bottom bound.
		cropRect.offset(Math.max(0, imageBounds.left - cropRect.left),
				Math.max(0, imageBounds.top - cropRect.top));
		cropRect.offset(Math.min(0, imageBounds.right - cropRect.right),
				Math.min(0, imageBounds.bottom - cropRect.bottom));
		displayRect = computeDisplayRect();
		invalRect.union(displayRect);
		// The dirty area is widened by 10 px so the stroked outline around the crop is repainted
		// too.
		invalRect.inset(-10, -10);
		view.invalidate(invalRect);
	}
	/**
	 * dx and dy are half the change in width and height, because the inset is applied to both
	 * sides.
	 */
	void resizeBy(float dx, float dy) {
		if (fixedAspect) {
			// With a fixed aspect, dx takes precedence; dy is used only when dx is 0.
			if (dx != 0) {
				dy = dx / aspectRatio;
			} else if (dy != 0) {
				dx = dy * aspectRatio;
			}
		}
		RectF r = new RectF(cropRect);
		// Growth is capped so the crop is never wider than the image; for an image 1000 wide and a
		// crop 900 wide, dx = 80 would give 1060, so dx becomes 50.
		if (dx > 0F && r.width() + 2 * dx > imageBounds.width()) {
			dx = (imageBounds.width() - r.width()) / 2F;
			if (fixedAspect) {
				dy = dx / aspectRatio;
			}
		}
		if (dy > 0F && r.height() + 2 * dy > imageBounds.height()) {
			dy = (imageBounds.height() - r.height()) / 2F;
			if (fixedAspect) {
				dx = dy * aspectRatio;
			}
		}
		r.inset(-dx, -dy);
		// The crop never shrinks below 25 image units wide; with a fixed aspect the height minimum
		// is 25 divided by the ratio, so the shape is kept.
		final float widthCap = 25F;
		if (r.width() < widthCap) {
			r.inset(-(widthCap - r.width()) / 2F, 0F);
		}
		float heightCap = fixedAspect ? (widthCap / aspectRatio) : widthCap;
		if (r.height() < heightCap) {
			r.inset(0F, -(heightCap - r.height()) / 2F);
		}
		// Only one side per axis is corrected, shifting the rect back inside bounds without
		// changing its size.
		if (r.left < imageBounds.left) {
			r.offset(imageBounds.left - r.left, 0F);
		} else if (r.right > imageBounds.right) {
			r.offset(-(r.right - imageBounds.right), 0F);
		}
		if (r.top < imageBounds.top) {
			r.offset(0F, imageBounds.top - r.top);
		} else if (r.bottom > imageBounds.bottom) {
			r.offset(0F, -(r.bottom - imageBounds.bottom));
		}
		cropRect.set(r);
		displayRect = computeDisplayRect();
		view.invalidate();
	}
	/**
	 * Coordinates are truncated toward zero, not rounded.
	 */
	public Rect getCropRect() {
		return new Rect((int) cropRect.left, (int) cropRect.top,
				(int) cropRect.right, (int) cropRect.bottom);
	}
	/**
	 * Maps a copy of cropRect, so cropRect itself stays in image coordinates; the result is
	 * rounded to whole pixels.
	 */
	private Rect computeDisplayRect() {
		RectF r = new RectF(cropRect.left, cropRect.top, cropRect.right,
				cropRect.bottom);
		displayMatrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top),
				Math.round(r.right), Math.round(r.bottom));
	}
	/**
	 * Refreshes the cached screen rect after displayMatrix has changed.
	 */
	public void updateDisplayRect() {
		displayRect = computeDisplayRect();
	}
}
