/*
 * Decides whether a touch-down on a cart row's ScrollDeleteRelativeLayout should be consumed
 * because a row is still swiped open. It reads the adapter's shared lastScrollView, which
 * CartScrollTouchListener records on each release. A different open row is slid shut, and a press
 * on the open row itself is swallowed.
 */
package com.brivetra.mall.adapter;

import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.brivetra.mall.widget.ScrollDeleteRelativeLayout;

class CartScrollDownListener implements ScrollDeleteRelativeLayout.downListener {
	
		final ShoppingCartAdapter cartAdapter;
	
		CartScrollDownListener(ShoppingCartAdapter cartAdapter) {
		  this.cartAdapter = cartAdapter;
		}
	
		@Override
		public boolean onDown(MotionEvent ev, ScrollDeleteRelativeLayout layout)
		{
			if(cartAdapter.lastScrollView != null){
				ScrollDeleteRelativeLayout selected = ((ShoppingCartAdapter.ProductItemHolder) cartAdapter.lastScrollView.getTag()).mlLayout;
				if(layout != selected){
					int x1 = ((HorizontalScrollView)cartAdapter.lastScrollView).getScrollX();
					if(x1 > 0){
						HorizontalScrollView lastScrollView = (HorizontalScrollView)cartAdapter.lastScrollView;
						lastScrollView.smoothScrollTo(0, 0);
						return true;
					}
				}else if(layout == selected){
					int drag = ((HorizontalScrollView)cartAdapter.lastScrollView).getScrollX();
					if(drag > 0)
						return true;
				}
			}
			// No row is recorded yet, or the recorded row is fully closed, so the touch goes on as
			// normal.
			return false;
		}
	
	}
