/*
 * Removes the crop task from its owner's lifecycle listeners, then dismisses its dialog only if
 * the dialog still has a window.
 */
package com.brivetra.mall.im;

class DismissDialogRunnable implements Runnable {

    final CropImage.CropTask task;

    DismissDialogRunnable(CropImage.CropTask croptask) {
        task = croptask;
    }

    @Override
    public void run() {
        task.owner.removeLifecycleListener(task);
        if(task.dialog.getWindow()!=null){
            task.dialog.dismiss();
        }
    }
}
