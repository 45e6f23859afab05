/*
 * Cover shown over a page while it loads, with a hint text and a progress view. canRefresh is true
 * while a load is running and false after a failure or a success. A click on the cover restarts
 * loading only when canRefresh is false and a listener is set, calling refresh before the
 * listener. onRefreshSuccess hides the cover.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetra.mall.R;

/**
 * 
 * @ClassName: LoadingCover
 * @Description: 首页载入动画
 * 
 */
public class LoadingCover extends RelativeLayout implements View.OnClickListener {

	private TextView hintText;
	private View progressBar;

	private boolean canRefresh = true;

	private OnLoadingCoverRefreshListener refreshListener;

	public LoadingCover(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LoadingCover(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingCover(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		hintText = (TextView) findViewById(R.id.tv_hint);
		progressBar = findViewById(R.id.pb_progress);
		setOnClickListener(this);
		// The cover starts visible, so the page stays covered until onRefreshSuccess.
		setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// refresh sets canRefresh to true first, so further clicks are ignored until the next
		// onRefreshFailed or onRefreshSuccess.
		if (!canRefresh) {
			if (refreshListener != null) {
				refresh();
				refreshListener.onLoadingCoverRefresh();
			}
		}
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void onRefreshFailed(String reason) {
		hintText.setText(reason);
		progressBar.setVisibility(GONE);
		canRefresh = false;
	}

	public void onRefreshFailed() {
		hintText.setText("点击重新加载");
		progressBar.setVisibility(GONE);
		canRefresh = false;
	}

	public void refresh() {
		hintText.setText("卖命加载中...");
		progressBar.setVisibility(VISIBLE);
		canRefresh = true;
	}

	/**
	 * 请求成功
	 */
	public void onRefreshSuccess() {
		if (getVisibility() == VISIBLE){
			setVisibility(GONE);
		}
		canRefresh = false;
	}

	public void setOnLoadingCoverRefreshListener(OnLoadingCoverRefreshListener l) {
		refreshListener = l;
	}

	public interface OnLoadingCoverRefreshListener {
		void onLoadingCoverRefresh();
	}
}
