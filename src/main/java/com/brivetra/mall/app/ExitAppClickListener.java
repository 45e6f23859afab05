/*
 * On click, sends a broadcast with the action com.gz.mylife.action.EXIT_WHOLE_APP through the
 * profile screen, then closes the confirm dialog that was passed in.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class ExitAppClickListener implements View.OnClickListener {


    final MyProfileSelf profile;
    private final Dialog dialog;

    ExitAppClickListener(MyProfileSelf profile, Dialog dialog) {

        this.profile = profile;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {


        Intent intent = new Intent("com.gz.mylife.action.EXIT_WHOLE_APP");

        profile.sendBroadcast(intent);

        dialog.dismiss();
    }
}
