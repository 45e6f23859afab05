/*
 * Returns true for every touch event, so the view it is set on consumes all touches itself.
 */
package com.brivetra.mall.app;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener2 implements View.OnTouchListener {
    final FragmentShoppingCart2 cart;

    ConsumeTouchListener2(FragmentShoppingCart2 cart) {
        this.cart = cart;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
