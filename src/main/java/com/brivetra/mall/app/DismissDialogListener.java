/*
 * Click listener that dismisses the one dialog given at construction, whatever view was clicked.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.view.View;

/**
 * 点击时关闭对话框的监听器
 * 
 */
class DismissDialogListener implements View.OnClickListener {
    
    final FragmentShoppingCart2 cart;
    /**
     * 要关闭的对话框
     */
    private final Dialog       dialog;

    /**
     * 类构造函数
     * 
     * @param dialog
     *            要关闭的对话框
     */
    DismissDialogListener(FragmentShoppingCart2 cart2, Dialog dialog) {
        cart = cart2;
        this.dialog = dialog;
    }

    /**
     * 点击时关闭对话框
     */
    @Override
    public void onClick(View v) {
        // The clicked view is ignored, so one instance can serve several buttons of the same
        // dialog.
        dialog.dismiss();
    }
}
