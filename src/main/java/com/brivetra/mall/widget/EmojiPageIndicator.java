/*
 * Draws a centred row of page dots as a bitmap shown in this ImageView, with the selected image
 * for the current page and the normal image for the rest. Both dot images are decoded and scaled
 * to 7dp squares once, at construction. Each drawPageIndicator call paints a fresh bitmap as wide
 * as the screen.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brivetra.mall.R;
import com.brivetra.mall.util.BitmapUtil;
import com.zl.smartmall.library.util.Tools;

/**
 * 表情页指示器
 */
public class EmojiPageIndicator extends ImageView {
	private Context context;

	private Bitmap selectedBitmap;// 选中图片
	private Bitmap normalBitmap;// 正常图片
	private Bitmap indicatorBitmap;

	private int screenWidth = 0;
	private int indicatorHeight = 0;
	/**
	 * Measured in raw pixels, not dp.
	 */
	private int dotSpacing = 5;// 圆点间距

	public EmojiPageIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public EmojiPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public EmojiPageIndicator(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 初始化View
	 */
	private void initView(Context context) {
		this.context = context;

		Resources resources = getResources();
		Bitmap originSelectedBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.circle_select);
		Bitmap originNormalBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.circle_normal);
		
		selectedBitmap = BitmapUtil.scaleBitmap(originSelectedBitmap, Tools.dpToPx(context, 7.0F), Tools.dpToPx(context, 7.0F));
		normalBitmap = BitmapUtil.scaleBitmap(originNormalBitmap, Tools.dpToPx(context, 7.0F), Tools.dpToPx(context, 7.0F));
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		// The bitmap is as tall as one dot and as wide as the display, so the dots centre on the
		// screen rather than on the view.
		indicatorHeight = Tools.dpToPx(context, 7.0F);
		screenWidth = dm.widthPixels;
	}

	public void drawPageIndicator(int position, int pageCount) {
		indicatorBitmap = Bitmap.createBitmap(screenWidth, indicatorHeight, Bitmap.Config.ARGB_8888);
		int left = normalBitmap.getWidth();
		Canvas canvas = new Canvas(indicatorBitmap);
		// Centres the total width of all dots plus the gaps between them. For example, with a 720
		// screen, 14 px dots and 6 pages, (84 + 25) / 2 = 54 by integer division, so drawing
		// starts at 306.
		int startCanvas = screenWidth / 2 - ( (selectedBitmap.getWidth() * pageCount) + (pageCount - 1) * dotSpacing) / 2;
		
		for (int i = 0; i < pageCount; i++) {
			// A position outside 0 to pageCount - 1 leaves every dot normal.
			if (position == i) {
				canvas.drawBitmap(selectedBitmap, startCanvas, 0, null);
			} else {
				canvas.drawBitmap(normalBitmap, startCanvas, 0, null);
			}
			
			// Steps by the normal dot's width. Both images are scaled to the same size, so the
			// selected dot fits the same slot.
			startCanvas = startCanvas + left + dotSpacing;
		}

		setImageBitmap(indicatorBitmap);
	}

}
