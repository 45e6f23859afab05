/*
 * Passes a click on a view to the grid adapter's OnTagClickListener as the view's tag cast to
 * String; with no listener set, the click is ignored.
 */
package com.brivetra.mall.adapter;

import android.view.View;

class TagClickListener2 implements View.OnClickListener{

    final ProductGridAdapter4 adapter;

    TagClickListener2(ProductGridAdapter4 adapter) {
        this.adapter = adapter;
    }


    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if (adapter.onTagClickListener != null) {
            adapter.onTagClickListener.onTagClick(tag);
        }
    }
}
