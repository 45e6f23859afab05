/*
 * A message dialog built from its own inflated layout: onFinishInflate finds the OK button and
 * message text and places the view in a Dialog that tapping outside or cancel cannot close.
 * Callers set the message and listener, then call show(). Pressing OK reports the button id to the
 * listener, if any, and dismisses. setMessage and show both depend on onFinishInflate having run
 * first.
 */
package com.brivetra.mall.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivetra.mall.R;

public class OrderDialog extends FrameLayout implements View.OnClickListener {
	private Dialog dialog;
	private 	Context context;
	private MenuItemClickListener menuItemClickListener;
	private TextView messageView;
	
	public OrderDialog(Context context) {
		super(context);
		this.context = context;
	}
	public OrderDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public OrderDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
		messageView = (TextView)findViewById(R.id.tv_message);
		
		dialog = new Dialog(context, R.style.DialogTheme);
		dialog.setContentView(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
	}
	 
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_ok:
			// The listener is optional and receives R.id.btn_ok as the id; the dialog closes
			// either way.
			if(menuItemClickListener != null){
				menuItemClickListener.onMenuItemClick(v.getId());
			}
			dialog.dismiss();
			break;
		
		}
	}
	
	public void show() {
		dialog.show();
	}
	
	public void setMenuItemClickListener(MenuItemClickListener l){
		this.menuItemClickListener = l;
	}
	
	public void setMessage(String msg){
		messageView.setText(msg);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed without dismissing, so OK is the only way this view closes the dialog.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Callback for the OK press, given the clicked view's id.
	 */
	public interface MenuItemClickListener{
		public void onMenuItemClick(int id);
	}

}
