package com.brivetra.mall.im;

import com.zl.smartmall.library.account.AccountManager;

class PendingMediaSender implements Runnable {
    
    PendingMediaSender(ChatSession chatSessionActivity) {
        ChatSession = chatSessionActivity;
    }

    @Override
    public void run()
    {
        // Sends only when productId is positive and a user is logged in; otherwise nothing happens.
        if (ChatSession.productId > 0 && AccountManager.getInstance().getUserInfo() != null)
            ChatSession.sessionStore.sendProductInquiry(ChatSession.sessionBean.getPmid(), ChatSession.fuid, ChatSession.productId, ChatSession.shopId, ChatSession.productPic, ChatSession.productTitle, ChatSession.productPrice);
    }
    
    final ChatSession ChatSession;

}
