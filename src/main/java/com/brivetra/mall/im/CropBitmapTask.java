/*
 * Posts the bitmap update to cropImage.handler and blocks until it has run, then starts the
 * crop-matrix step on this same thread.
 */
package com.brivetra.mall.im;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class CropBitmapTask implements Runnable {
    final CropImage cropImage;

    CropBitmapTask(CropImage cropImage) {
        this.cropImage = cropImage;
    }

    @Override
    public void run() {
        final CountDownLatch latch = new CountDownLatch(1);
        final Bitmap b = cropImage.bitmap;
        cropImage.handler.post(new CropBitmapPostTask(this, b, latch));
        try {
            // This must not run on the handler's own thread, because that thread has to execute
            // the posted task to count the latch down, so a wait there would never return.
            latch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        cropImage.cropMatrixTask.run();
    }

}
