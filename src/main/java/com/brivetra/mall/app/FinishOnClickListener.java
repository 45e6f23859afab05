/*
 * Click listener that closes the given ShoppingCartGiftActivity by calling finish on any click of
 * the view it is attached to.
 */
package com.brivetra.mall.app;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final ShoppingCartGiftActivity activity;

    FinishOnClickListener(ShoppingCartGiftActivity shoppingCartGiftActivity) {
        activity = shoppingCartGiftActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
