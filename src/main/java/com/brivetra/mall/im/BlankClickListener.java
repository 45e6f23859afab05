/*
 * Click listener that keeps a reference to its ChatSessionAdapter and takes no action when
 * clicked.
 */
package com.brivetra.mall.im;

import android.view.View;

class BlankClickListener implements View.OnClickListener {

	final ChatSessionAdapter owner;

	BlankClickListener(ChatSessionAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
	}
	
}
