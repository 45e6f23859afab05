package com.brivetra.mall.wheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose rows show the text of getItemText. Each row is inflated from the item
 * layout and its text goes into the TextView with the item text id; with layout 0 the row is a
 * plain centred TextView made in code, and with text id 0 the row itself must be the TextView.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = cachedView != null ? cachedView : createView(parent);
		TextView textView = findTextView(view);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text != null ? text : "");
		}
		return view;
	}

	private View createView(ViewGroup parent) {
		if (itemResourceId != 0) {
			return inflater.inflate(itemResourceId, parent, false);
		}
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		view.setTextColor(0xFF585858);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		view.setPadding(0, padding, 0, padding);
		view.setLines(1);
		return view;
	}

	private TextView findTextView(View view) {
		if (itemTextResourceId != 0) {
			View found = view.findViewById(itemTextResourceId);
			return found instanceof TextView ? (TextView) found : null;
		}
		return view instanceof TextView ? (TextView) view : null;
	}
}
