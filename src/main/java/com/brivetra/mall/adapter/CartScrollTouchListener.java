/*
 * Drives swipe-to-reveal on cart product rows as the touch listener of each row's
 * HorizontalScrollView. On release it snaps the row open or closed and records it in the adapter's
 * lastScrollView. On a new press it closes whichever other row was last recorded. It always
 * returns false, so the scroll view still handles the gesture itself.
 */
package com.brivetra.mall.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.zl.smartmall.library.util.CrashHandler;

class CartScrollTouchListener implements View.OnTouchListener {

		final ShoppingCartAdapter cartAdapter;
		
		CartScrollTouchListener(ShoppingCartAdapter cartAdapter) {
			this.cartAdapter = cartAdapter;
		}
	
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_UP:  
					ShoppingCartAdapter.ProductItemHolder holder = (ShoppingCartAdapter.ProductItemHolder) v.getTag();
					int scrollx = ((HorizontalScrollView)v).getScrollX();
					int rightWidth = holder.rightLayout.getWidth();
					cartAdapter.lastScrollView = v;
					// Snaps at the halfway point: with a 200px right panel, releasing at scrollX
					// 99 closes the row, while 100 or more opens it fully.
					if (scrollx < rightWidth / 2) {
						((HorizontalScrollView)v).smoothScrollTo(0, 0);
					} else {
						((HorizontalScrollView)v).smoothScrollTo(rightWidth, 0);
					}
					CrashHandler.logDebug(ShoppingCartAdapter.TAG, "holder.hsView ACTION_UP");
					break;
				case MotionEvent.ACTION_MOVE:  
					CrashHandler.logDebug(ShoppingCartAdapter.TAG, "holder.hsView ACTION_MOVE");
					break;
				case MotionEvent.ACTION_DOWN:   
					CrashHandler.logDebug(ShoppingCartAdapter.TAG, "holder.hsView ACTION_DOWN");
					// Pressing the row that is already recorded leaves it alone, so an open row
					// can be dragged further.
					if(cartAdapter.lastScrollView != null && cartAdapter.lastScrollView != v){
						HorizontalScrollView lastScrollView = (HorizontalScrollView)cartAdapter.lastScrollView;
						lastScrollView.smoothScrollTo(0, 0);
					}
					break;
			}
			return false ;  
		}
	   
	}
