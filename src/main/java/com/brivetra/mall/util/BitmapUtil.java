/*
 * Static image helpers: URL checks built on UrlConverter.formatUrl, image loader display options,
 * sampled decoding, round cropping, scaling, and clearing image references in a view tree. Several
 * methods only forward to another one, so changing the target changes them all. Nothing here
 * recycles a bitmap passed in.
 */
package com.brivetra.mall.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivetra.mall.R;
import com.brivetra.mall.im.UrlConverter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zl.smartmall.library.util.Tools;

public class BitmapUtil {

	/**
	 * 缩略图地址转成大图地址 (见 UrlConverter.formatUrl)
	 */
	public static String convertUrl(String url) {
		return UrlConverter.formatUrl(url);
	}

	/**
	 * 再转换一次也不再改变的地址, 即已是大图地址.
	 */
	public static boolean isConvertedUrl(String url) {
		// A null url returns true without calling formatUrl.
		return url == null || url.equals(UrlConverter.formatUrl(url));
	}

	/**
	 * 普通图片, 与 App 中的默认选项相同
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		// Transparent placeholders show nothing while loading, on failure or for an empty uri.
		// Reset clears a reused view's old picture first. RGB_565 uses two bytes per pixel and
		// drops alpha. EXACTLY decodes down to the target size.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageOnFail(R.color.transparent)
				.showImageForEmptyUri(R.color.transparent)
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	public static DisplayImageOptions getDisplayOptions() {
		return getDisplayImageOptions();
	}

	/**
	 * 头像: 默认头像占位, 加载后裁成圆形 (ImageViewDisplayer)
	 */
	public static DisplayImageOptions getPortraitOptions() {
		// Unlike getDisplayImageOptions, no bitmap config, scale type or reset is set here, so the
		// loader's defaults apply.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_register_male)
				.showImageOnFail(R.drawable.ic_register_male)
				.showImageForEmptyUri(R.drawable.ic_register_male)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new ImageViewDisplayer())
				.build();
	}

	public static DisplayImageOptions createDisplayOptions() {
		return getPortraitOptions();
	}

	/**
	 * 按给定的采样率解码, 如 2 得到宽高各一半的图
	 */
	public static Bitmap decodeSampledBitmap(String path, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the sample size is set; decodeFile returns null when the file cannot be decoded.
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 取中间的正方形, 裁成圆形. 传入的图不回收, 它可能还在图片缓存里.
	 */
	public static Bitmap prepareBitmap(Bitmap bitmap) {
		// For example, 300x200 gives size 200, a crop from (50, 0) and a radius of 100, so the
		// rounded rectangle becomes a full circle.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size);
		return toRoundBitmap(square, size / 2.0F);
	}

	/**
	 * 圆角图片, radius 为圆角半径 (像素)
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap, float radius) {
		// ARGB_8888 keeps alpha, so pixels outside the rounded shape stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		// SRC_IN keeps the bitmap only where the shape was drawn, so the shape must be drawn
		// before this mode is set.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, float radius) {
		return toRoundBitmap(bitmap, radius);
	}

	public static Bitmap roundCorners(Bitmap bitmap, float radius) {
		return toRoundBitmap(bitmap, radius);
	}

	/**
	 * Forwards to toRoundBitmap, so the output keeps the input's size and radius is a corner
	 * radius.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, float radius) {
		return toRoundBitmap(bitmap, radius);
	}

	/**
	 * 缩放到给定宽度, 保持宽高比
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
		int[] size = Tools.calculateScaledSize(bitmap.getWidth(), bitmap.getHeight(), width);
		return scaleBitmap(bitmap, size[0], size[1]);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 清掉视图树中各 ImageView 的图片引用, 好让图片被回收. 不调用 Bitmap.recycle(),
	 * 因为同一张图可能还在 ImageLoader 的内存缓存里.
	 */
	public static void releaseImages(View view) {
		// Walks the tree depth-first; a null view, or one that is neither an ImageView nor a
		// ViewGroup, is left as is.
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				releaseImages(group.getChildAt(i));
			}
		}
	}

	public static void recycle(View view) {
		releaseImages(view);
	}

	public static void release(View view) {
		releaseImages(view);
	}
}
