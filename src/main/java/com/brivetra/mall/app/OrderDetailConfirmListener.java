/*
 * Dialog click listener that cancels the OrderDetail's order when clicked, whatever button index
 * it receives.
 */
package com.brivetra.mall.app;

import android.content.DialogInterface;

class OrderDetailConfirmListener implements
        DialogInterface.OnClickListener {
    final OrderDetail detail;

    OrderDetailConfirmListener(OrderDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        detail.cancelOrder();
    }
}
