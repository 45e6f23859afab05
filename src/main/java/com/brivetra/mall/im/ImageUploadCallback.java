/*
 * Sends the picked picture's file path as an image message through the chat session's store,
 * addressed by the current session's pmid and peer uid.
 */
package com.brivetra.mall.im;

import android.graphics.Bitmap;

class ImageUploadCallback implements PicturePicker.PickCallback {
    
    ImageUploadCallback(ChatSession chatSessionActivity) {
        ChatSession = chatSessionActivity;
    }

    @Override
    public void onPicked(Bitmap bitmap, String path)
    {
        ChatSession.sessionStore.sendImageMessage(ChatSession.sessionBean.getPmid(), ChatSession.sessionBean.getFuid(), path);
    }
    
    final ChatSession ChatSession;

}
