/*
 * Returns the recognized text to the caller under "word" with result code 301, destroys the shared
 * VoiceRecognizer, then finishes VoiceSearchActivity.
 */
package com.brivetra.mall.app;

import android.content.Intent;

import com.qq.wx.voice.recognizer.VoiceRecognizer;

class VoiceSearchResultRunnable implements Runnable {
    final VoiceSearchActivity activity;

    VoiceSearchResultRunnable(VoiceSearchActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.putExtra("word", activity.recognizedText);
        activity.setResult(301,intent);
        VoiceRecognizer.shareInstance().destroy();
        activity.finish();
    }

}
