/*
 * Click listener that asks ShoppingSearchActivity to toggle its view mode on every click of the
 * attached view.
 */
package com.brivetra.mall.app;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final ShoppingSearchActivity searchActivity;

    SearchClickListener(ShoppingSearchActivity shoppingSearchActivity) {
        searchActivity = shoppingSearchActivity;
    }

    @Override
    public void onClick(View v) {
        searchActivity.toggleViewMode();
    }

}
