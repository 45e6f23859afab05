/*
 * Turns a tap on the right end of RegisterFirst's nickname field into clearing the field. This
 * matches the clear icon that NicknameInputWatcher draws there while text is present.
 */
package com.brivetra.mall.app;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.zl.smartmall.library.util.Tools;

class ClearTextTouchListener implements View.OnTouchListener {

    final RegisterFirst first;

    ClearTextTouchListener(RegisterFirst first) {
        this.first = first;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                int x = (int) event.getX();
                // Example: in a 600 px wide view where 30 dp equals 60 px, releasing past x = 540
                // clears the field, but only when it holds text.
                if (x > v.getWidth() - Tools.dpToPx(first.getApplicationContext(), 30)
                        && !TextUtils.isEmpty(first.nicknameInput.getText().toString())) {
                    // 点击右侧清除图标时清空文本框内容
                    first.nicknameInput.setText("");
                }
                break;
        }
        // Returning false leaves the event to the view, so normal cursor and focus handling still
        // run.
        return false;
    }
}
