/*
 * The gift panel is built entirely in code: a white column anchored to the bottom of a translucent
 * black full-screen frame. initView copies one GiftPanelInfo into the views, choosing among its
 * alternate fields, and loads both pictures through the shared ImageLoader. show, hide and
 * isShowing only toggle visibility, so the info can be set before or after showing.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.util.Tools;

/**
 * Shows the gift that comes with a product, over a dimmed screen: the product's picture, title
 * and price, then the gift's picture and title. Hidden until show(); the close row or a touch on
 * the dimmed part hides it.
 */
public class OrderGiftPanel extends FrameLayout implements View.OnClickListener {

	/**
	 * What the panel shows. Callers fill one of several field namings: gift picture in giftPic,
	 * giftPicture or picture; gift title in giftTitle or title; product picture in productPic or
	 * productPicture; product price in productPrice or price. The first one set is used.
	 */
	public static class GiftPanelInfo {
		public String giftPic;
		public String giftPicture;
		public String picture;
		public String giftTitle;
		public String title;
		/**
		 * productTitle has no alternate field and is shown as given; null leaves the title empty.
		 */
		public String productTitle;
		public String productPic;
		public String productPicture;
		public double productPrice;
		public double price;
	}

	private ImageView productImage;
	private TextView productTitleText;
	private TextView productPriceText;
	private ImageView giftImage;
	private TextView giftTitleText;
	private View closeView;

	public OrderGiftPanel(Context context) {
		super(context);
		init(context);
	}

	public OrderGiftPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 12dp on the sides and top of the content; the close row's own padding spaces the bottom.
		int padding = dp(12);
		setBackgroundColor(0x99000000);
		setOnClickListener(this);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xFFFFFFFF);
		content.setPadding(padding, padding, padding, 0);
		// The clickable column consumes taps inside it, so they do not reach the frame's listener,
		// which would treat them as a tap on the dimmed part and hide the panel.
		content.setClickable(true);

		TextView header = createText(context, 16);
		header.setText("赠品");
		header.setGravity(Gravity.CENTER);
		content.addView(header);

		productImage = new ImageView(context);
		productTitleText = createText(context, 14);
		productPriceText = createText(context, 14);
		productPriceText.setTextColor(0xFFFF5A00);
		content.addView(createRow(context, productImage, productTitleText, productPriceText));

		giftImage = new ImageView(context);
		giftTitleText = createText(context, 14);
		content.addView(createRow(context, giftImage, giftTitleText, null));

		TextView close = createText(context, 16);
		close.setText("关闭");
		close.setGravity(Gravity.CENTER);
		close.setPadding(0, padding, 0, padding);
		close.setOnClickListener(this);
		closeView = close;
		content.addView(close);

		// The content sits at the bottom, and the rest of the frame stays dimmed and tappable.
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setVisibility(GONE);
	}

	/**
	 * Builds one 60dp square centre-cropped picture, then a column taking the remaining width that
	 * holds one or two text lines; second is null for the gift row.
	 */
	private LinearLayout createRow(Context context, ImageView image, TextView first, TextView second) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(0, dp(8), 0, dp(8));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int size = dp(60);
		row.addView(image, new LinearLayout.LayoutParams(size, size));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(dp(10), 0, 0, 0);
		texts.addView(first);
		if (second != null) {
			texts.addView(second);
		}
		row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		return row;
	}

	private TextView createText(Context context, int sizeSp) {
		TextView text = new TextView(context);
		text.setTextColor(0xFF444444);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		return text;
	}

	/**
	 * The result is truncated: 8dp at density 1.33 gives 10.64, so 10 px.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** Fills the panel from info; show() makes it visible. */
	public void initView(GiftPanelInfo info) {
		if (info == null) {
			return;
		}
		// Null and empty strings both count as unset.
		String productPic = firstSet(info.productPic, info.productPicture);
		// Nested so the order is giftPic, then giftPicture, then picture; when the first two are
		// empty, picture is passed as it is, even if empty.
		String giftPic = firstSet(info.giftPic, firstSet(info.giftPicture, info.picture));
		// A productPrice of exactly 0 counts as unset: productPrice 0 with price 59.9 shows 59.9.
		double productPrice = info.productPrice != 0 ? info.productPrice : info.price;
		ImageLoader.getInstance().displayImage(productPic, productImage);
		productTitleText.setText(info.productTitle);
		// The yuan sign is prefixed to Tools.formatDecimal's text.
		productPriceText.setText("¥" + Tools.formatDecimal(productPrice));
		ImageLoader.getInstance().displayImage(giftPic, giftImage);
		giftTitleText.setText(firstSet(info.giftTitle, info.title));
	}

	/**
	 * Only the first value is tested; the second is returned unchecked.
	 */
	private static String firstSet(String first, String second) {
		return TextUtils.isEmpty(first) ? second : first;
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	@Override
	public void onClick(View v) {
		// Only the frame and the close row are registered with this listener, and either one hides
		// the panel.
		if (v == this || v == closeView) {
			hide();
		}
	}
}
