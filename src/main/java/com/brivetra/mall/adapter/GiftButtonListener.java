/*
 * Handles a tap on a cart row's gift area. It finds the product's selected gift, packs it with the
 * product's title, picture and sale price into an OrderGiftPanel.GiftPanelInfo, and passes that to
 * the adapter's giftListener. Nothing is reported when no gift is selected or no listener is set.
 */
package com.brivetra.mall.adapter;

import android.view.View;

import com.brivetra.mall.widget.OrderGiftPanel;
import com.zl.smartmall.library.po.ShoppingCartGift;
import com.zl.smartmall.library.po.ShoppingCartInfo;

import java.util.List;

class GiftButtonListener implements View.OnClickListener {
	
		final ShoppingCartAdapter cartAdapter;
		private final ShoppingCartInfo shoppingCartInfo;
		
		GiftButtonListener(ShoppingCartAdapter cartAdapter, ShoppingCartInfo shoppingCartInfo) {
			this.cartAdapter = cartAdapter;
			this.shoppingCartInfo = shoppingCartInfo;
		}
		
		@Override
		public void onClick(View v)
		{
			List sGifts = shoppingCartInfo.getGifts();
			ShoppingCartGift gift = null;
			// Stops at the first gift flagged selected; resetting to null keeps an unselected last
			// gift from being used.
			for(int i = 0; i < sGifts.size(); i++){
				gift = (ShoppingCartGift) sGifts.get(i);
				if(gift.getSelected() == 1){
					break;
				}else{
					gift = null;
				}
			}
			if(gift != null){
			   OrderGiftPanel.GiftPanelInfo info = new OrderGiftPanel.GiftPanelInfo();
			   info.giftPic = gift.getPic();
			   info.giftTitle = gift.getTitle();
			   info.productTitle = shoppingCartInfo.getProductTitle();
			   info.productPic = shoppingCartInfo.getPic();
			   info.productPrice = shoppingCartInfo.getSalePrice();
			   if(cartAdapter.giftListener != null){
				   cartAdapter.giftListener.onGiftChosen(info);
			   }
			}
		}
	
	}
