/*
 * Sends the product shown on a standalone product card as a link, through the activity's
 * sessionStore. It passes the message ids, recipient, product, shop, picture, title and price
 * captured when the card was bound.
 */
package com.brivetra.mall.im;

import android.view.View;

class ProductSendClickListener implements View.OnClickListener {
    final ChatSessionAdapter adapter;
    private final IMessage message;

    ProductSendClickListener(ChatSessionAdapter adapter, IMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        adapter.chatSession.sessionStore.sendProductLink(message.getPmid(), message.getToUid(),
                message.getProductId(), message.getShopId(),
                message.getPicture(), message.getProductTitle(), message.getProductPrice());
    }
}
