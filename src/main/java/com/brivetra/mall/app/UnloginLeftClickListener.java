/*
 * Forwards a click on the dialog's left button to the listener's onCancel, doing nothing while no
 * listener is set.
 */
package com.brivetra.mall.app;

import android.view.View;

class UnloginLeftClickListener implements View.OnClickListener {
    final UnloginDialog unloginDialog;

    UnloginLeftClickListener(UnloginDialog unloginDialog) {
        this.unloginDialog = unloginDialog;
    }

    @Override
    public void onClick(View v) {
        if(unloginDialog.listener != null)
            unloginDialog.listener.onCancel();
    }

}
