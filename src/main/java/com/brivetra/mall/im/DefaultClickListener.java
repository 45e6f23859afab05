/*
 * Click listener that keeps a reference to its ChatSessionAdapter and takes no action on click.
 */
package com.brivetra.mall.im;

import android.view.View;

class DefaultClickListener implements View.OnClickListener {

    final ChatSessionAdapter owner;
	
	DefaultClickListener(ChatSessionAdapter owner) {
        this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
	}
	
}
