/*
 * Confirm button handler for the crop screen, which passes each click on to CropImage.saveCrop to
 * do the saving.
 */
package com.brivetra.mall.im;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final CropImage cropImage;

    ConfirmClickListener(CropImage cropImage) {
        this.cropImage = cropImage;
    }

    @Override
    public void onClick(View v) {
        cropImage.saveCrop();
    }

}
