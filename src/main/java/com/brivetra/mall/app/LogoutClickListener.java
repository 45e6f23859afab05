package com.brivetra.mall.app;

import android.app.Dialog;
import android.view.View;

import com.zl.smartmall.library.account.AccountManager;

class LogoutClickListener implements View.OnClickListener {


    final MyProfileSelf profile;
    private final Dialog dialog;

    LogoutClickListener(MyProfileSelf profile, Dialog dialog) {

        this.profile = profile;
        this.dialog = dialog;
    }

    /**
     * Calls submitLogout with profile.createLogoutCallback(), shows loadingDialog, closes the
     * confirm dialog, then calls profile.logout().
     */
    @Override
    public void onClick(View v) {


        AccountManager.getInstance().submitLogout(profile.createLogoutCallback());

        // ProfileLoadCallback.onNoNetwork dismisses this dialog.
        profile.loadingDialog.show();


        dialog.dismiss();

        profile.logout();
    }
}
