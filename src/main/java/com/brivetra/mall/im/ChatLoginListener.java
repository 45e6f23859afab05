/*
 * Handles the two buttons of the not-logged-in dialog shown over a chat session. Confirming opens
 * the Login screen and leaves the chat and dialog in place. Cancelling finishes the chat activity
 * and then dismisses the dialog.
 */
package com.brivetra.mall.im;

import android.content.Intent;

import com.brivetra.mall.app.Login;
import com.brivetra.mall.app.UnloginDialog;

class ChatLoginListener implements UnloginDialog.UnloginDialogListener {
    
    ChatLoginListener(ChatSession chatSessionActivity, UnloginDialog unlogindialog) {
        ChatSession = chatSessionActivity;
        loginPrompt = unlogindialog;
    }

    @Override
    public void onConfirm()
    {
        Intent intent = new Intent(ChatSession.getApplicationContext(), Login.class);
        ChatSession.startActivity(intent);
    }

    @Override
    public void onCancel()
    {
        ChatSession.finish();
        loginPrompt.dismiss();
    }
    
    final ChatSession ChatSession;
    private final UnloginDialog loginPrompt;

}
