/*
 * Handles the two buttons of the not-logged-in dialog. Confirm starts the Login activity from the
 * cart fragment and then closes the dialog, while cancel only closes the dialog.
 */
package com.brivetra.mall.app;

import android.content.Intent;

class LoginRequestListener implements UnloginDialog.UnloginDialogListener {
    final FragmentShoppingCart2 cart;
    private final UnloginDialog loginDialog;

    LoginRequestListener(FragmentShoppingCart2 cart, UnloginDialog loginDialog) {
        this.cart = cart;
        this.loginDialog = loginDialog;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(cart.getActivity(), Login.class);
        cart.startActivity(intent);
        loginDialog.dismiss();
    }

    @Override
    public void onCancel() {
        loginDialog.dismiss();
    }
}
