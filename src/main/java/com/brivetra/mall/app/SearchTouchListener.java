/*
 * Interprets touches on ShoppingSearchActivity's search field by where they land. A press left of
 * the right-edge zone shows the trigger state, and every press makes the cursor visible; a lift
 * inside the zone opens voice search when the field is empty, or clears the text otherwise. The
 * zone is the last Tools.dpToPx(..., 20) pixels of the view.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zl.smartmall.library.util.Tools;

class SearchTouchListener implements View.OnTouchListener {
    final ShoppingSearchActivity searchActivity;

    SearchTouchListener(ShoppingSearchActivity shoppingSearchActivity) {
        searchActivity = shoppingSearchActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (x < v.getWidth() - Tools.dpToPx(searchActivity.getApplicationContext(), 20.0F))
                searchActivity.showTriggerState();
            searchActivity.searchEditText.setCursorVisible(true);
            break;
        case MotionEvent.ACTION_UP:
            if (TextUtils.isEmpty(searchActivity.searchEditText.getText().toString())) {
                // Voice search hides the soft keyboard first and starts VoiceSearchActivity with
                // request code 1; returning true consumes the lift so the field does not act on
                // it.
                if (x > v.getWidth() - Tools.dpToPx(searchActivity.getApplicationContext(), 20.0F)) {
                    //hide keyboard
                    InputMethodManager manager = (InputMethodManager) searchActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager.isActive())
                        manager.hideSoftInputFromWindow(searchActivity.searchEditText.getWindowToken(), 0);
                    
                    Intent intent = new Intent(searchActivity.getApplicationContext(),VoiceSearchActivity.class);
                    searchActivity.startActivityForResult(intent, 1);
                    return true;
                }
            } else {
                if (x > v.getWidth() - Tools.dpToPx(searchActivity.getApplicationContext(), 20.0F)) {
                    searchActivity.searchEditText.setText("");
                    
                    searchActivity.showTriggerState();
                    // After clearing, showTriggerState runs again. Lifts outside the zone fall
                    // through to the default break and return false.
                    break;
                }
            }
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_MOVE:
        default:
            break;
        }
        return false;
    }

}
