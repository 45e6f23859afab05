/*
 * Records the quantity picked on the wheel into cart.editingBuyNum, which CartQuantityListener
 * reads when the edit is confirmed.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.widget.wheel.OnWheelChangeListener;
import com.brivetra.mall.widget.wheel.WheelView2;

class QuantityWheelListener implements OnWheelChangeListener {
    final FragmentShoppingCart2 cart;

    QuantityWheelListener(FragmentShoppingCart2 cart) {
        this.cart = cart;
    }

    @Override
    public void onChanged(WheelView2 wheel, int oldIndex, int newIndex) {
        // Maps the wheel index to a count from 1 to 100: index 0 gives 1, 99 gives 100, and 100
        // wraps back to 1.
        cart.editingBuyNum = newIndex % 100 + 1;
    }
}
