/*
 * Click listener that holds a ChatSessionAdapter and an int id; its click handler performs no
 * action.
 */
package com.brivetra.mall.im;

import android.view.View;

class IdClickListener implements View.OnClickListener {

	final ChatSessionAdapter owner;

	private final int id;
	
	IdClickListener(ChatSessionAdapter owner, int id) {
        this.owner = owner;
		this.id = id;
	}
	
	@Override
	public void onClick(View v) {
	}
	
}
