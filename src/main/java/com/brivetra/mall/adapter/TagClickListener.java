/*
 * Forwards a tap on a grid cell's keyword label to the grid adapter's tagListener, if one is set,
 * passing the keyword read from the view tag.
 */
package com.brivetra.mall.adapter;

import android.view.View;

class TagClickListener implements View.OnClickListener {
	
		final ProductGridAdapter2 adapter;
		
		TagClickListener(ProductGridAdapter2 adapter) {
		    this.adapter = adapter;
		}
		
		@Override
		public void onClick(View v)
		{
			String keyword = (String) v.getTag();
			if(adapter.tagListener != null){
				adapter.tagListener.onTagClick(keyword);
			}
		}
	
}
