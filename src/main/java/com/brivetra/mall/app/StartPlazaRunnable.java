/*
 * Opens the Plaza activity from SplashScreen and finishes the splash screen so it is not left in
 * the back stack.
 */
package com.brivetra.mall.app;

import android.content.Intent;

class StartPlazaRunnable implements Runnable {
    final SplashScreen splashScreen;

    StartPlazaRunnable(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void run() {
        Intent intent = new Intent(splashScreen.getApplicationContext(), Plaza.class);
        splashScreen.startActivity(intent);
        splashScreen.finish();
    }

}
