/*
 * Answers the not-logged-in dialog shown from AddToCartCallback. Confirm opens the Login screen
 * from the browser activity and closes the dialog; cancel only closes it.
 */
package com.brivetra.mall.app;

import android.content.Intent;

class LoginRedirectListener implements UnloginDialog.UnloginDialogListener {


    final AddToCartCallback browser;

    private final UnloginDialog loginDialog;

    LoginRedirectListener(AddToCartCallback userCallback, UnloginDialog unloginDialog) {


        this.browser = userCallback;
        this.loginDialog = unloginDialog;

    }

    @Override
    public void onConfirm() {


        // The intent uses the application context but is started from the activity, so no new-task
        // flag is needed.
        Intent intent = new Intent(browser.browser.getApplicationContext(), Login.class);

        browser.browser.startActivity(intent);

        loginDialog.dismiss();

    }

    @Override
    public void onCancel() {


        loginDialog.dismiss();
    }
}
