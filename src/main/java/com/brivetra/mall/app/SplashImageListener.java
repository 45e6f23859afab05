/*
 * Reacts to the splash ad image load: failure or cancellation go straight on through
 * enterMainAfterDelay, while success shows the ad and skip button and schedules handler message
 * 100.
 */
package com.brivetra.mall.app;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class SplashImageListener implements ImageLoadingListener {
    final SplashScreen splashScreen;

    SplashImageListener(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        splashScreen.enterMainAfterDelay();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        splashScreen.adImage.setVisibility(View.VISIBLE);
        splashScreen.skipButton.setVisibility(View.VISIBLE);
        
        int delay = splashScreen.urlInfo.getAdsflash().getAdtime();
        // adtime is in seconds with 0 meaning 5 seconds: 3 gives 3000 ms and 0 gives 5000 ms.
        if(delay==0)
            delay = 5000;
        else
            delay *= 1000;
        splashScreen.handler.sendEmptyMessageDelayed(100, delay);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        splashScreen.enterMainAfterDelay();
    }

}
