/*
 * Wraps a themed Dialog built from unlogin_dialog_layout, whose left and right buttons forward to
 * an optional UnloginDialogListener through UnloginLeftClickListener and
 * UnloginRightClickListener. Callers set the content text and listener, then call show; the
 * buttons do not dismiss the dialog themselves, so the listener or caller must call dismiss.
 */
package com.brivetra.mall.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetra.mall.R;

public class UnloginDialog {
    private Dialog dialog;

    private RelativeLayout leftButton;
    private TextView leftTextView;
    private RelativeLayout rightButton;
    private TextView rightTextView;
    private TextView contentView;
    private TextView titleView;
    /**
     * Package-private so the two click listeners can read it; it is null until setListener is
     * called, and clicks are then ignored.
     */
    UnloginDialogListener listener; 

    public UnloginDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.DialogTheme);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.unlogin_dialog_layout, null);
        dialog.setContentView(contentView);
        
        this.titleView = (TextView) contentView.findViewById(R.id.tv_title);
        this.contentView = (TextView) contentView.findViewById(R.id.tv_content);
        this.leftTextView = (TextView) contentView.findViewById(R.id.tv_left);
        this.rightTextView = (TextView) contentView.findViewById(R.id.tv_right);
        this.leftButton = (RelativeLayout) contentView.findViewById(R.id.btn_left);
        this.rightButton = (RelativeLayout) contentView.findViewById(R.id.btn_right);
        
        leftButton.setOnClickListener(new UnloginLeftClickListener(this));
        rightButton.setOnClickListener(new UnloginRightClickListener(this));
      
        // Back presses and outside touches cannot close it, leaving the two buttons and the
        // listener as the way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setContent(String content) {
        this.contentView.setText(content);
    }

    public void setListener(UnloginDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
    
    public interface UnloginDialogListener {
        void onConfirm();
        void onCancel();
    }
}
