/*
 * On a touch-down in a swipe-to-delete row, closes the row recorded as last released if that row
 * is still scrolled open.
 */
package com.brivetra.mall.app;

import android.view.MotionEvent;

import com.brivetra.mall.widget.ScrollDeleteRelativeLayout;

class SwipeDownListener implements ScrollDeleteRelativeLayout.downListener {
    final FragmentShoppingCart2 cart;

    SwipeDownListener(FragmentShoppingCart2 cart) {
        this.cart = cart;
    }

    @Override
    public boolean onDown(MotionEvent event, ScrollDeleteRelativeLayout layout) {
        // An open recorded row is closed only when it is not the grandparent of the touched
        // layout, and true is returned either way. False is returned when no row is open.
        if (cart.placeholderView != null && cart.placeholderView.getScrollX() > 0) {
            if (cart.placeholderView != layout.getParent().getParent()) {
                cart.placeholderView.scrollTo(0, 0);
            }
            return true;
        }
        return false;
    }
}
