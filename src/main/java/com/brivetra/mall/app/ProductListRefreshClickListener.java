/*
 * Sends every click on the attached view to ProductListActivity.toggleViewMode; the listener keeps
 * no state of its own.
 */
package com.brivetra.mall.app;

import android.view.View;

class ProductListRefreshClickListener implements View.OnClickListener {

    final ProductListActivity activity;

    ProductListRefreshClickListener(ProductListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleViewMode();
    }
}
