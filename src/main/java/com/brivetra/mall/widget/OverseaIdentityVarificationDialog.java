/*
 * Collects a name and an ID card number in a Dialog that back or an outside tap can cancel.
 * Confirm hides the keyboard and checks the name, then the ID field, showing a toast for the first
 * one that is empty. Only when both hold text are they passed to the listener and the dialog
 * dismissed. The Dialog is created in onFinishInflate, so show and dismiss need the view inflated
 * first.
 */
package com.brivetra.mall.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brivetra.mall.R;
import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.util.Tools;

public class OverseaIdentityVarificationDialog extends LinearLayout implements View.OnClickListener {
	private Dialog dialog;
	private Context context;
	private OnIdentityListener identityListener;
	/**
	 * Fields stay as typed; a cancelled and re-shown dialog still holds the earlier input.
	 */
	private EditText idCardEdit,nameEdit;

	public OverseaIdentityVarificationDialog(Context context) {
		super(context);
		this.context = context;
	}

	public OverseaIdentityVarificationDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@SuppressLint("NewApi")
	public OverseaIdentityVarificationDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		idCardEdit = (EditText)findViewById(R.id.et_idcard);
		nameEdit = (EditText)findViewById(R.id.et_name);
		dialog = new Dialog(context, R.style.DialogTheme);
		dialog.setContentView(this);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// The cast needs the context to be an Activity, otherwise a ClassCastException is
			// thrown.
			Tools.hideKeyboard((Activity)context);
			// Only emptiness is checked: a space passes, and the ID number's format is not
			// validated.
			if(TextUtils.isEmpty(nameEdit.getText().toString())) {
				ToastUtil.showToast(context, "请输入姓名");
				return;
			}
			if(TextUtils.isEmpty(idCardEdit.getText().toString())) {
				ToastUtil.showToast(context, "请输入身份证号");
				return;
			}
			// With no listener set the dialog still dismisses and the entered values are dropped.
			if(identityListener != null) {
				identityListener.onIdentity(nameEdit.getText().toString(), idCardEdit.getText().toString());
			}

			dismiss();
			break;

		}	
	}
	
	public void dismiss() {
		dialog.dismiss();
	}

	public void show() {
		dialog.show();
	}
	
	public void setOnIdentityListener(OnIdentityListener l) {
		this.identityListener = l;
	}

	public interface OnIdentityListener{
		public void onIdentity(String userName,String idCard);
	}

}
