/*
 * Touch listener that swallows every touch on the view it is set on.
 */
package com.brivetra.mall.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * 消费掉所有touch事件的监听器
 * 
 */
class ConsumeTouchListener implements View.OnTouchListener {

    final FragmentShoppingCart2 cart;
    
    ConsumeTouchListener(FragmentShoppingCart2 cart2) {
        cart = cart2;
    }

    /**
     * 拦截touch事件，不再向下传递
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks the event as handled, so the view's own touch and click handling
        // never sees it.
        return true;
    }
}
