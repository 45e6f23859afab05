/*
 * Treats a finger lift on the right edge of ChangeNickNameSignalActivity's nickname field as a tap
 * on its clear icon.
 */
package com.brivetra.mall.app;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.zl.smartmall.library.util.Tools;

class NicknameClearTouchListener implements View.OnTouchListener {
    final ChangeNickNameSignalActivity activity;

    NicknameClearTouchListener(ChangeNickNameSignalActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            // The edge is the last Tools.dpToPx(..., 20) pixels: with width 600 and 40 returned,
            // lifts past x 560 clear non-empty text.
            if((int) event.getX()>v.getWidth()-Tools.dpToPx(activity.getApplicationContext(), 20.0F)){
                if(!TextUtils.isEmpty(activity.nicknameInput.getText().toString()))
                    activity.nicknameInput.setText("");
            }
            break;
        default:
            break;
        }
        // Returning false lets the field still handle the touch itself.
        return false;
    }

}
