/*
 * Builds a share sheet entirely in code and shows or hides it only through visibility: show and
 * dismiss switch between VISIBLE and GONE, and isShowing reads that state back. One onClick
 * handles the dimmed backdrop, the cancel row and both share rows, and tells them apart by object
 * identity, so only the share rows reach the listener with their view id.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetra.mall.R;

/**
 * Share sheet over a dimmed screen, hidden until made visible. It builds its own items: WeChat
 * friends (id R.id.layout_wechat), WeChat timeline (R.id.layout_wechat_timeline) and cancel. A
 * click on an item closes the panel and passes the item's id to the listener; cancel or a touch
 * on the dimmed part only closes it.
 */
public class SharePanel extends FrameLayout implements View.OnClickListener {

	public interface OnSharePanelItemClickListener {
		void onSharePanelItemClick(int id);
	}

	/**
	 * Null until set; clicks then only close the panel.
	 */
	private OnSharePanelItemClickListener itemClickListener;
	/**
	 * Kept so onClick can recognise the cancel row by reference, since its id is View.NO_ID rather
	 * than a real id.
	 */
	private View cancelView;

	public SharePanel(Context context) {
		super(context);
		init(context);
	}

	public SharePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int padding = dp(12);
		setBackgroundColor(0x99000000);
		setOnClickListener(this);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xFFFFFFFF);
		// Taps on empty parts of the white sheet are consumed here; otherwise they would fall
		// through to the panel's own click listener and close it.
		content.setClickable(true);

		TextView title = new TextView(context);
		title.setText("分享到");
		title.setTextColor(0xFF444444);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setGravity(Gravity.CENTER);
		title.setPadding(padding, padding, padding, padding);
		content.addView(title);

		LinearLayout items = new LinearLayout(context);
		items.setOrientation(LinearLayout.HORIZONTAL);
		// Zero width with weight 1 splits the row evenly between the two share items.
		items.addView(createItem(context, R.id.layout_wechat, "微信好友"),
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		items.addView(createItem(context, R.id.layout_wechat_timeline, "微信朋友圈"),
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		content.addView(items);

		cancelView = createItem(context, View.NO_ID, "取消");
		content.addView(cancelView);

		// The sheet sits at the bottom, and the rest of the frame is the dimmed backdrop that
		// closes the panel when tapped.
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// The panel starts hidden, so show() must be called before it appears.
		setVisibility(GONE);
	}

	private TextView createItem(Context context, int id, String text) {
		TextView item = new TextView(context);
		item.setId(id);
		item.setText(text);
		item.setTextColor(0xFF444444);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		item.setGravity(Gravity.CENTER);
		item.setPadding(0, dp(14), 0, dp(14));
		item.setOnClickListener(this);
		return item;
	}

	/**
	 * Converts dp to whole pixels for this display, truncating; e.g. 12 dp at density 2.0 gives 24
	 * px.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setOnSharePanelItemClickListener(OnSharePanelItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void dismiss() {
		setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		// Dismisses before notifying, so a listener that calls show() again leaves the panel
		// visible.
		dismiss();
		if (v != this && v != cancelView && itemClickListener != null) {
			itemClickListener.onSharePanelItemClick(v.getId());
		}
	}
}
