/*
 * The view is its own dialog content. show() creates the Dialog once, with no title and with
 * outside touch cancelling, and reuses it afterwards. Both buttons go to the view's onClick, which
 * dismisses first and only then calls onDial for the call button, so the listener runs with the
 * dialog already closed.
 */
package com.brivetra.mall.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks whether to call customer service. The view builds its own prompt and its cancel and call
 * buttons; show() puts it in a dialog. The call button closes the dialog and tells the listener.
 */
public class DialCustomServiceDialog extends LinearLayout implements View.OnClickListener {

	public interface OnDialListener {
		void onDial();
	}

	private OnDialListener dialListener;
	private Dialog dialog;
	private Button cancelButton;
	private Button dialButton;

	public DialCustomServiceDialog(Context context) {
		super(context);
		init(context);
	}

	public DialCustomServiceDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFFFFFFF);
		// 16dp on the sides; the prompt gets twice that above and below.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

		TextView message = new TextView(context);
		message.setText("是否拨打客服电话？");
		message.setTextColor(0xFF444444);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message.setGravity(Gravity.CENTER);
		message.setPadding(padding, padding * 2, padding, padding * 2);
		addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(HORIZONTAL);
		cancelButton = new Button(context);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(this);
		dialButton = new Button(context);
		dialButton.setText("拨打");
		dialButton.setOnClickListener(this);
		// Zero width with weight 1 on each button splits the row evenly between them.
		buttons.addView(cancelButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(dialButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnDialListener(OnDialListener listener) {
		this.dialListener = listener;
	}

	/** Shows this view in a dialog, made on the first call. */
	public void show() {
		// This view gets the dialog window as its parent in setContentView, so it is attached only
		// once and later calls show the same dialog.
		if (dialog == null) {
			dialog = new Dialog(getContext());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(this);
			dialog.setCanceledOnTouchOutside(true);
		}
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The dialog is null when the view was placed in a layout without show(); clicks then only
		// reach the listener.
		if (dialog != null) {
			dialog.dismiss();
		}
		// Cancel does nothing beyond the dismiss.
		if (v == dialButton && dialListener != null) {
			dialListener.onDial();
		}
	}
}
