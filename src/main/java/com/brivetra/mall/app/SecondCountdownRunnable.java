/*
 * Runs one tick of RegisterSecond's resend countdown. While countdown is positive, it shows the
 * value, reposts countdownRunnable after 1000 ms and decrements. At 0 it restores the plain text
 * and makes getCodeView clickable.
 */
package com.brivetra.mall.app;

class SecondCountdownRunnable implements Runnable {

    final RegisterSecond second;
    SecondCountdownRunnable(RegisterSecond second) {
        this.second = second;
    }

    @Override
    public void run() {
        if (second.countdown > 0) {
            second.getCodeView.setText("重新发送(" + second.countdown + ")");
            second.handler.postDelayed(second.countdownRunnable, 1000);
            second.countdown--;
        } else {
            second.getCodeView.setText("重新发送");
            second.getCodeView.setClickable(true);
            second.handler.removeCallbacks(second.countdownRunnable);
        }
    }
}
