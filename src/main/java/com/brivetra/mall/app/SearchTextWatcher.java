/*
 * Swaps the right-hand icon of ShoppingSearchActivity's search field after each edit, keeping the
 * search icon on the left in both cases. An empty field shows the voice search icon and any text
 * shows the delete icon, matching what SearchTouchListener does when the right edge is tapped:
 * start voice search or clear the text.
 */
package com.brivetra.mall.app;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.brivetra.mall.R;

class SearchTextWatcher implements TextWatcher {
    final ShoppingSearchActivity searchActivity;

    SearchTextWatcher(ShoppingSearchActivity shoppingSearchActivity) {
        searchActivity = shoppingSearchActivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(searchActivity.searchEditText.getText().toString())) {
            Drawable voice_drawable = searchActivity.getResources().getDrawable(R.drawable.ic_assort_voice_search);
            // Bounds are set to each drawable's intrinsic size because setCompoundDrawables draws
            // them with the bounds they already have.
            voice_drawable.setBounds(0, 0, voice_drawable.getIntrinsicWidth(), voice_drawable.getIntrinsicHeight());
            Drawable search_drawable = searchActivity.getResources().getDrawable(R.drawable.ic_assort_search);
            search_drawable.setBounds(0, 0, search_drawable.getIntrinsicWidth(), search_drawable.getIntrinsicHeight());
            searchActivity.searchEditText.setCompoundDrawables(search_drawable, null, voice_drawable, null);
        } else {
            // The variable keeps its voice name but holds the delete icon here.
            Drawable voice_drawable = searchActivity.getResources().getDrawable(R.drawable.ic_shopping_search_delete);
            voice_drawable.setBounds(0, 0, voice_drawable.getIntrinsicWidth(), voice_drawable.getIntrinsicHeight());
            Drawable search_drawable = searchActivity.getResources().getDrawable(R.drawable.ic_assort_search);
            search_drawable.setBounds(0, 0, search_drawable.getIntrinsicWidth(), search_drawable.getIntrinsicHeight());
            searchActivity.searchEditText.setCompoundDrawables(search_drawable, null, voice_drawable, null);
        }
    }

}
