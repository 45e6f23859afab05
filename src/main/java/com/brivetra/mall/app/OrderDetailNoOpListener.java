/*
 * Dialog click listener whose onClick does nothing, so clicking leaves the OrderDetail and its
 * order unchanged.
 */
package com.brivetra.mall.app;

import android.content.DialogInterface;

class OrderDetailNoOpListener implements
        DialogInterface.OnClickListener {
    final OrderDetail detail;

    OrderDetailNoOpListener(OrderDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
