/*
 * A single listener can serve many rows, because the clicked view's tag supplies the IMessage
 * whose product detail screen is opened.
 */
package com.brivetra.mall.im;

import android.content.Intent;
import android.view.View;

import com.brivetra.mall.app.FragmentProductDetailActivity;

class ProductTagClickListener implements View.OnClickListener {

    final ChatSessionAdapter owner;
	
	ProductTagClickListener(ChatSessionAdapter owner) {
        this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// The tag must be an IMessage; any other type throws ClassCastException, and a null tag
		// fails at getProductId.
		IMessage imsg = (IMessage) tag;
		Intent intent = new Intent(owner.context, FragmentProductDetailActivity.class);
		intent.putExtra("productId", imsg.getProductId());
		intent.putExtra("shopId", imsg.getShopId());
		intent.putExtra("mBrandId", 0);
		owner.chatSession.startActivity(intent);
	}

}
