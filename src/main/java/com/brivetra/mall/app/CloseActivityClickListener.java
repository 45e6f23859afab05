/*
 * Can be attached to any number of views; a click on any of them ends the same activity.
 */
package com.brivetra.mall.app;

import android.app.Activity;
import android.view.View;

/**
 * Finishes its activity on any click.
 */
class CloseActivityClickListener implements View.OnClickListener {

    final Activity activity;

    CloseActivityClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
