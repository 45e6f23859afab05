/*
 * Stops the shared VoiceRecognizer instance when run, leaving the activity untouched.
 */
package com.brivetra.mall.app;

import com.qq.wx.voice.recognizer.VoiceRecognizer;

class VoiceStopRunnable implements Runnable {
    final VoiceSearchActivity activity;

    VoiceStopRunnable(VoiceSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
      VoiceRecognizer.shareInstance().stop();
    }

}
