/*
 * Loading starts from where the press began: dispatchTouchEvent and onTouchEvent both record downY
 * on a press. A later move far enough below it, with the list at its top and no load running,
 * starts exactly one load. The refreshing flag blocks further loads until onRefreshComplete clears
 * it.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Chat message list. Pulling down while the first row is fully shown reveals a loading spinner
 * above the rows and asks the OnRefreshListener for earlier messages; onRefreshComplete hides it
 * again.
 */
public class ChattingListView extends ListView {

	private FrameLayout header;
	private ProgressBar progressBar;
	private boolean refreshing;
	private float downY;
	private int pullThreshold;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public ChattingListView(Context context) {
		super(context);
		init(context);
	}

	public ChattingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		// The pull must exceed 48dp; at a density of 3, padding is 24 px and the threshold is 144
		// px.
		pullThreshold = padding * 6;
		header = new FrameLayout(context);
		progressBar = new ProgressBar(context);
		progressBar.setPadding(0, padding, 0, padding);
		progressBar.setVisibility(GONE);
		header.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// The header is added as not selectable and with no data, so it stays first, above every
		// row.
		addHeaderView(header, null, false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Also recorded here because a row may take the press, and onTouchEvent would then
			// never see ACTION_DOWN.
			downY = ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Each condition is checked on every move, so one long pull calls onRefresh once; the
			// flag stays set until onRefreshComplete.
			if (!refreshing && isAtTop() && ev.getY() - downY > pullThreshold) {
				refreshing = true;
				progressBar.setVisibility(VISIBLE);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		// At the top when position 0 is shown and its top edge has not gone above the top padding;
		// an empty list counts as at the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** Ends a load of earlier messages: the spinner is hidden. */
	public void onRefreshComplete() {
		// Clearing the flag lets the next pull start another load.
		refreshing = false;
		progressBar.setVisibility(GONE);
	}
}
