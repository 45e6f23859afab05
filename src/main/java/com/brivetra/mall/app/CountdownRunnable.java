/*
 * Runs one tick of Register2's resend countdown. While countdown is positive, it shows the value,
 * schedules countdownTask in 1000 ms and decrements. Starting at 3, it shows 3, 2 and 1, then
 * restores the plain text and makes it clickable.
 */
package com.brivetra.mall.app;

class CountdownRunnable implements Runnable {

    final Register2 register;
    CountdownRunnable(Register2 register) {
        this.register = register;
    }

    @Override
    public void run() {
        if (register.countdown > 0) {
            register.resendText.setText("重新发送(" + register.countdown + ")");
            register.timerHandler.postDelayed(register.countdownTask, 1000);
            register.countdown--;
        } else {
            register.resendText.setText("重新发送");
            register.resendText.setClickable(true);
            register.timerHandler.removeCallbacks(register.countdownTask);
        }
    }
}
