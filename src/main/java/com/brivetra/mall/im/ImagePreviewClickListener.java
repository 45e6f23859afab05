/*
 * Opens the full-size preview for a tapped chat image. It reads the message from the view's tag,
 * strips the thumbnail size suffix, and starts HDImagePreview with a one-element "images" array.
 */
package com.brivetra.mall.im;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.brivetra.mall.app.HDImagePreview;

class ImagePreviewClickListener implements View.OnClickListener {

    final ChatSessionAdapter adapter;

    ImagePreviewClickListener(ChatSessionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag must be the IMessage set on the image view when its row was bound.
        IMessage msg = (IMessage) v.getTag();
        String imageUrl = msg.getPicture();
        Log.e("simage", imageUrl);
        if (adapter.chatSession == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // 去掉缩略图尺寸后缀
        String replaceStr = imageUrl.replaceAll("_\\w{2}\\d{3}", "");
        // replaceStr has every underscore followed by two word characters and three digits
        // removed. Example: pic_ab200.jpg becomes pic.jpg, which UrlConverter then formats.
        String[] urls = new String[1];
        urls[0] = UrlConverter.formatUrl(replaceStr);
        Intent intent = new Intent();
        intent.putExtra("images", urls);
        Log.e("bimage", UrlConverter.formatUrl(replaceStr));
        intent.setClass(adapter.chatSession, HDImagePreview.class);
        adapter.chatSession.startActivity(intent);
    }
}
