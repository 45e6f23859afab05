/*
 * Handler-thread half of CropBitmapTask: it swaps in the captured bitmap when it has changed,
 * centres a view that is not zoomed, and then releases the latch that the background thread is
 * waiting on.
 */
package com.brivetra.mall.im;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class CropBitmapPostTask implements Runnable {
    final CropBitmapTask task;
    private final CountDownLatch latch;

    private final Bitmap bitmap;

    CropBitmapPostTask(CropBitmapTask task, Bitmap bitmap, CountDownLatch latch) {
        this.task = task;
        this.bitmap = bitmap;
        this.latch = latch;
    }

    @Override
    public void run() {
        // The swap happens only when the captured bitmap is non-null and is no longer the current
        // one; the view gets the new bitmap first, then the current one is recycled and replaced.
        if (bitmap != task.cropImage.bitmap && bitmap != null) {
            task.cropImage.imageView.setImageBitmapResetBase(new RotatedBitmap(bitmap), true);
            task.cropImage.bitmap.recycle();
            task.cropImage.bitmap = bitmap;
        }

        if (task.cropImage.imageView.getScale() == 1F) {
            task.cropImage.imageView.center(true, true);
        }
        // Counted down last, so the waiting thread continues only after the view update is
        // finished.
        latch.countDown();
    }

}
