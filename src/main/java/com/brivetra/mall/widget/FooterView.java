/*
 * Serves as a list footer that starts loading the next page when a scroll comes to rest with the
 * last item visible; it must be registered as the list's scroll listener. On that trigger it
 * switches to a loading label and progress bar, sets refreshing and calls
 * OnFooterViewRefreshListener. The caller must answer with one of the onRefresh methods to clear
 * refreshing, or no further load starts. Clickability doubles as the more-to-load flag:
 * onRefreshComplete() clears it to stop loading, and onRefreshSuccess() sets it again.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.zl.smartmall.library.util.CrashHandler;

public class FooterView extends LinearLayout implements View.OnClickListener, AbsListView.OnScrollListener {
	private static final String logTag = FooterView.class.getSimpleName();

	private OnFooterViewRefreshListener refreshListener;
	private ProgressBar progressBar;
	private TextView loadText;

	private boolean refreshing;// 是否在加载

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FooterView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		progressBar = (ProgressBar) findViewById(R.id.iv_progress);
		loadText = (TextView) findViewById(R.id.bt_load);
		// Registering a click listener also makes the view clickable, which is the state
		// onScrollStateChanged needs before the first load.
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
	}

	public interface OnFooterViewRefreshListener {
		void onFooterViewRefresh();
	}

	public void setOnFooterViewRefreshListener(OnFooterViewRefreshListener listener) {
		this.refreshListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				CrashHandler.logDebug(logTag, "SCROLL_STATE_FLING");
				break;
				
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Only the idle state can start a load; the fling and touch states are just
				// logged.
				CrashHandler.logDebug(logTag, "SCROLL_STATE_IDLE " + view.getLastVisiblePosition() + " " + (view.getCount() - 1));
				
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					// Loads only when more content is expected, a listener is set and no load is
					// running, so repeated idle events at the bottom start just one request.
					if (isClickable() && refreshListener != null && !refreshing) {
						// Runs before the callback so that refreshing is already true if the
						// listener finishes synchronously and calls an onRefresh method.
						refresh();
						refreshListener.onFooterViewRefresh();
					}
				}
				
				break;
				
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				CrashHandler.logDebug(logTag, "SCROLL_STATE_TOUCH_SCROLL");
				break;
				
			default:
				break;
		}

	}

	private void refresh() {
		refreshing = true;
		loadText.setText("卖命加载中...");
		progressBar.setVisibility(View.VISIBLE);
	}

	public void onRefreshSuccess() {
		refreshing = false;
		progressBar.setVisibility(View.GONE);
		loadText.setText("滑动加载更多");
		setClickable(true);
	}
	
	/**
	 * The text overloads change only the label and leave clickability as it was.
	 */
	public void onRefreshSuccess(String text) {
		refreshing = false;
		progressBar.setVisibility(View.GONE);
		loadText.setText(text);
	}

	public void onRefreshComplete() {
		refreshing = false;
		progressBar.setVisibility(View.GONE);
		loadText.setText("已显示全部内容");
		setClickable(false);
	}
	
	public void onRefreshComplete(String text) {
		refreshing = false;
		progressBar.setVisibility(View.GONE);
		loadText.setText(text);
	}

	/**
	 * Leaves clickability unchanged, so the next scroll that comes to rest at the bottom retries
	 * the load.
	 */
	public void onRefreshFailed() {
		refreshing = false;
		progressBar.setVisibility(View.GONE);
		loadText.setText("加载失败, 请重新加载");
	}
}
