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
        // Runs only for a non-empty order text with a logged-in user; otherwise nothing is added.
        // The peer comes from ChatSession.fuid, not the session bean.
        if (!TextUtils.isEmpty(ChatSession.orderContent) && AccountManager.getInstance().getUserInfo() != null)
        {
            ChatSession.sessionStore.addReturnMessage(ChatSession.orderStatus, ChatSession.returnStatus, ChatSession.isReturn, ChatSession.sessionBean.getPmid(), ChatSession.fuid, ChatSession.orderContent, ChatSession.orderPrice);
        }
    }
    
    final ChatSession ChatSession;

}
