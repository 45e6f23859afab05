package com.brivetra.mall.app;

import android.view.View;

/**
 * Finishes the product list activity on any click.
 */
class CloseActivityClickListener implements View.OnClickListener {

    final ProductListActivity activity;

    CloseActivityClickListener(ProductListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
