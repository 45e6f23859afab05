/*
 * Opens the product detail screen for the message bound at construction, passing its product id,
 * its shop id and a brand id of 0.
 */
package com.brivetra.mall.im;

import android.content.Intent;
import android.view.View;

import com.brivetra.mall.app.FragmentProductDetailActivity;

class MessageProductClickListener implements View.OnClickListener {
    final ChatSessionAdapter owner;

	private final IMessage message;
	
	MessageProductClickListener(ChatSessionAdapter owner, IMessage message) {
        this.owner = owner;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.context, FragmentProductDetailActivity.class);
		intent.putExtra("productId", message.getProductId());
		intent.putExtra("shopId", message.getShopId());
		intent.putExtra("mBrandId", 0);
		// The intent is built with the adapter's context but started from chatSession.
		owner.chatSession.startActivity(intent);
	}
	
}
