/*
 * Maps the two sides of a GenderSelectButton to gender codes on ChangeGender: left stores 1 and
 * shows 男, right stores 2 and shows 女.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.widget.GenderSelectButton;

class GenderSelectListener2 implements GenderSelectButton.SelectButtonListener {
    final ChangeGender activity;

    GenderSelectListener2(ChangeGender activity) {
        this.activity = activity;
    }

    @Override
    public void rightSelected() {
        activity.selectedGender = 2;
        activity.genderText.setText("女");
    }

    @Override
    public void leftSelected() {
        activity.selectedGender = 1;
        activity.genderText.setText("男");
    }

}
