/*
 * Records the gender chosen on Register3's selector button: the right option stores 2 and the left
 * option stores 1 in register.gender.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.widget.GenderSelectButton;

class GenderSelectListener implements GenderSelectButton.SelectButtonListener {

    final Register3 register;

    GenderSelectListener(Register3 register) {
        this.register = register;
    }

    @Override
    public void rightSelected() {
        register.gender = 2;
    }

    @Override
    public void leftSelected() {
        register.gender = 1;
    }
}
