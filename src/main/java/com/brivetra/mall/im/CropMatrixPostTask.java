/*
 * Handler-thread step that builds the default crop window, redraws the view, and selects the
 * window when it is the only one.
 */
package com.brivetra.mall.im;

class CropMatrixPostTask implements Runnable {

    final CropMatrixTask task;

    CropMatrixPostTask(CropMatrixTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.applyCrop();
        task.cropImage.imageView.invalidate();
        // When there is more than one crop window, none is taken, and cropHighlightView keeps its
        // earlier value.
        if (task.cropImage.imageView.cropWindows.size() == 1) {
            task.cropImage.cropHighlightView = (CropHighlightView) task.cropImage.imageView.cropWindows.get(0);
            task.cropImage.cropHighlightView.setEnabled(true);
        }
    }

}
