package com.brivetra.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picture source chooser over a dimmed screen, hidden until show(). Its three rows report their
 * index to the listener: 0 photo album, 1 camera, 2 cancel; a touch on the dimmed part reports
 * cancel too. The listener decides when to dismiss.
 */
public class AddPhotoPanel extends FrameLayout implements View.OnClickListener {

	public interface OnPanelItemSelectedListener {
		void onItemSelected(int index);
	}

	private static final String[] ITEMS = { "从相册选择", "拍照", "取消" };

	private OnPanelItemSelectedListener itemSelectedListener;

	public AddPhotoPanel(Context context) {
		super(context);
		init(context);
	}

	public AddPhotoPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
		setBackgroundColor(0x99000000);
		setOnClickListener(this);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xFFFFFFFF);
		content.setClickable(true);
		for (int i = 0; i < ITEMS.length; i++) {
			TextView item = new TextView(context);
			item.setText(ITEMS[i]);
			item.setTextColor(0xFF444444);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, padding, 0, padding);
			item.setTag(i);
			item.setOnClickListener(this);
			content.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setVisibility(GONE);
	}

	public void setOnPanelItemSelectedListener(OnPanelItemSelectedListener listener) {
		this.itemSelectedListener = listener;
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void dismiss() {
		setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		if (itemSelectedListener != null) {
			// The dimmed part counts as cancel, the last row.
			itemSelectedListener.onItemSelected(v == this ? ITEMS.length - 1 : (Integer) v.getTag());
		} else {
			dismiss();
		}
	}
}
