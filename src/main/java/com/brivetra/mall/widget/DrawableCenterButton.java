/*
 * Draws a button whose left compound drawable and text are centred together as one block. Before
 * normal drawing, the canvas is shifted right by half the space left beside that block.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class DrawableCenterButton extends Button {

	public DrawableCenterButton(Context context) {
		super(context);
	}

	public DrawableCenterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DrawableCenterButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final Drawable[] drawables = getCompoundDrawables();
		
		if (drawables != null) {
			Drawable drawableLeft = drawables[0];
			
			if (drawableLeft != null) {
				float textWidth = getPaint().measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = drawableLeft.getIntrinsicWidth();
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				// For example, width 200, text 80, drawable 24 and padding 8 give a block of 112
				// and a shift of 44 px. Without a left drawable nothing moves.
				canvas.translate((getWidth() - bodyWidth) / 2, 0);
			}
		}

		super.onDraw(canvas);
	}
	
}
