/*
 * Keeps Register1's register button in step with the phone number field. After each edit, the
 * button gets the active background and is clickable only when the text passes
 * Tools.isValidPhoneNumber; otherwise it gets the default background.
 */
package com.brivetra.mall.app;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.brivetra.mall.R;
import com.zl.smartmall.library.util.Tools;

class RegisterButtonStateWatcher implements TextWatcher {

    final Register1 register;

    RegisterButtonStateWatcher(Register1 register) {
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
        String text = s.toString();
        // 动态检测注册按钮的可用状态
        if (!TextUtils.isEmpty(text) && Tools.isValidPhoneNumber(text)) {
            register.registerButton.setBackgroundResource(R.drawable.selector_register_btn);
            register.registerButton.setClickable(true);
        } else {
            register.registerButton.setBackgroundResource(R.drawable.register_btn_default);
            // setClickable(false) keeps clicks from reaching the button while the number is empty
            // or invalid.
            register.registerButton.setClickable(false);
        }
    }
}
