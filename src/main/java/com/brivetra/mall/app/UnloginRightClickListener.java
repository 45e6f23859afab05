/*
 * Forwards a click on the dialog's right button to the listener's onConfirm, doing nothing while
 * no listener is set.
 */
package com.brivetra.mall.app;

import android.view.View;

class UnloginRightClickListener implements View.OnClickListener {
    final UnloginDialog unloginDialog;

    UnloginRightClickListener(UnloginDialog unloginDialog) {
        this.unloginDialog = unloginDialog;
    }

    @Override
    public void onClick(View v) {
        if(unloginDialog.listener != null)
            unloginDialog.listener.onConfirm();
    }

}
