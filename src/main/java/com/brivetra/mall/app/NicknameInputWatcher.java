/*
 * Watches RegisterFirst's nickname field after each edit. It shows a clear icon at the right while
 * text is present and removes it when the field is empty. It also cuts text longer than 12
 * characters.
 */
package com.brivetra.mall.app;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.brivetra.mall.R;

class NicknameInputWatcher implements TextWatcher {

    final RegisterFirst first;

    NicknameInputWatcher(RegisterFirst first) {
        this.first = first;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 有内容时显示清除图标, 否则隐藏
        if (TextUtils.isEmpty(s.toString())) {
            first.nicknameInput.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = first.getResources().getDrawable(
                    R.drawable.ic_changenicknamesign_x);
            // setCompoundDrawables draws with the drawable's bounds, so they are set here to its
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                    .getIntrinsicHeight());
            first.nicknameInput.setCompoundDrawables(null, null, drawable, null);

            // 不能超过最大值
            String text = s.toString();
            if (text.length() > 12) {
                // 截取最多12个字符信息
                String truncated = text.substring(0, 12);
                // setText calls this watcher again, but the new text has 12 characters and passes
                // unchanged. The cursor is then moved to the end. Example: 15 characters become
                // the first 12.
                first.nicknameInput.setText(truncated);
                first.nicknameInput.setSelection(12);
            }
        }
    }
}
