package com.brivetra.mall.im;

import android.text.TextUtils;

import com.zl.smartmall.library.account.AccountManager;

class PendingMessageSender implements Runnable {
    
    PendingMessageSender(ChatSession chatSessionActivity) {
        ChatSession = chatSessionActivity;
    }

    @Override
    public void run()
    {
        // Runs only for non-empty text with a logged-in user; otherwise nothing is sent. The peer
        // comes from ChatSession.fuid, not the session bean.
        if (!TextUtils.isEmpty(ChatSession.messageText) && AccountManager.getInstance().getUserInfo() != null)
        {
            ChatSession.messageSender.sendTextMessage(ChatSession.sendType, ChatSession.sendFlag, ChatSession.sendTime, ChatSession.sessionBean.getPmid(), ChatSession.fuid, ChatSession.messageText, ChatSession.messageExtra);
        }
    }
    
    final ChatSession ChatSession;

}
