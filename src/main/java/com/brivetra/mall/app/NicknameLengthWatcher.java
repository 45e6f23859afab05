/*
 * Keeps Register3's nickname at no more than 12 characters by cutting longer text after each edit.
 * Unlike the RegisterFirst watcher, it shows no clear icon.
 */
package com.brivetra.mall.app;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class NicknameLengthWatcher implements TextWatcher {

    final Register3 register;

    NicknameLengthWatcher(Register3 register) {
        this.register = register;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 不能超过最大值
        if (!TextUtils.isEmpty(s.toString())) {
            String text = s.toString();
            if (text.length() > 12) {
                // 截取最多12个字符信息
                String truncated = text.substring(0, 12);
                // This setText re-enters the watcher with 12 characters, which pass unchanged, and
                // the cursor goes to the end at position 12.
                register.nicknameInput.setText(truncated);
                register.nicknameInput.setSelection(12);
            }
        }
    }
}
