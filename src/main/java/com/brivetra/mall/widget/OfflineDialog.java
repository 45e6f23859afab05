/*
 * A layout that, once inflated, wraps itself in a Dialog and offers one button that logs the
 * account out, broadcasts an app-wide exit action and opens Login with an "exit" extra. The Dialog
 * is only created in onFinishInflate, so a view built through the constructor alone has a null
 * dialog and show() fails.
 */
package com.brivetra.mall.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivetra.mall.R;
import com.brivetra.mall.app.Login;
import com.zl.smartmall.library.account.AccountManager;

public class OfflineDialog extends RelativeLayout implements View.OnClickListener {
	private Dialog dialog;
	private 	Context context;
	public OfflineDialog(Context context) {
		super(context);
		this.context = context;
	}
	public OfflineDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public OfflineDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.btn_ok).setOnClickListener(this);
		// This view becomes the dialog's content; because the Dialog ignores outside touches and
		// its own cancel, the OK button and this view's back-key handler are the only ways it
		// closes.
		dialog = new Dialog(context, R.style.DialogTheme);
		dialog.setContentView(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
	}
	 
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_ok:
			// reLogin runs before dismiss, so the Login activity is already being started when the
			// dialog closes.
			reLogin();
			dialog.dismiss();
			break;
		
		}
	}
	
	/**
	 * The steps run in order: clear the account, broadcast the exit action, then start Login with
	 * "exit" set to true; the context must be able to start activities.
	 */
	public void reLogin() {
		AccountManager.getInstance().logout();
		context.sendBroadcast(new Intent("com.gz.mylife.action.EXIT_WHOLE_APP"));
        Intent intent = new Intent(context, Login.class);
        intent.putExtra("exit", true);
        context.startActivity(intent);
	}
	
	public void show() {
		dialog.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back dismisses without logging out, unlike the OK button.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	dialog.dismiss();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

}
