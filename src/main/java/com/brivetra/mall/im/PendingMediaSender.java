package com.brivetra.mall.im;

import com.zl.smartmall.library.account.AccountManager;

class PendingMediaSender implements Runnable {
    
    PendingMediaSender(ChatSession chatSessionActivity) {
        ChatSession = chatSessionActivity;
    }

    @Override
    public void run()
    {
        // Sends only when mediaId is positive and a user is logged in; otherwise nothing happens.
        if (ChatSession.mediaId > 0 && AccountManager.getInstance().getUserInfo() != null)
            ChatSession.messageSender.sendMediaMessage(ChatSession.sessionBean.getPmid(), ChatSession.fuid, ChatSession.mediaId, ChatSession.mediaUrl, ChatSession.mediaKind, ChatSession.mediaWidth, ChatSession.mediaHeight);
    }
    
    final ChatSession ChatSession;

}
