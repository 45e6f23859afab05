/*
 * Passes a click to the owning ProductGridAdapter's tag listener, using the clicked view's String
 * tag as the name. Nothing happens while no listener is set.
 */
package com.brivetra.mall.adapter;

import android.view.View;

class GridClickListener implements View.OnClickListener {

	GridClickListener(ProductGridAdapter owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String name = (String)v.getTag();
		if(owner.listener != null){
			owner.listener.onTagClick(name);
		}
	}
	
	final ProductGridAdapter owner;
}
