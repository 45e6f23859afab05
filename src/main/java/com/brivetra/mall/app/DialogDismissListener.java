/*
 * Click listener that dismisses the dialog it was constructed with, whichever view was clicked.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final FragmentShoppingCart2 cart;
    private final Dialog dialog;

    DialogDismissListener(FragmentShoppingCart2 cart, Dialog dialog) {
        this.cart = cart;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
