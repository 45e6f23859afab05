/*
 * View that, once inflated, becomes the content of a Dialog styled with DialogTheme. Callers show
 * and dismiss the popup through this view and set its text with the chainable setMessage.
 */
package com.brivetra.mall.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetra.mall.R;

public class LoadingPopupDialog extends RelativeLayout implements View.OnClickListener {

	private Context context;
	private TextView messageView;
	private Dialog dialog;

	public LoadingPopupDialog(Context context) {
		super(context);
		this.context = context;
	}

	public LoadingPopupDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public LoadingPopupDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		messageView = (TextView) findViewById(R.id.tv_message);
		dialog = new Dialog(context, R.style.DialogTheme);
		dialog.setContentView(this);
		// Neither touching outside nor the back key closes the dialog; only dismiss or a click on
		// the btn_ok view does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			dialog.dismiss();
			break;
		}
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Returns this so that show can be chained after setMessage.
	 */
	public LoadingPopupDialog setMessage(String message) {
		messageView.setText(message);
		return LoadingPopupDialog.this;
	}
}
