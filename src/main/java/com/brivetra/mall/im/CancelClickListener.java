/*
 * Cancel button handler for the crop screen, which ends CropImage with a cancelled result so the
 * caller receives no crop.
 */
package com.brivetra.mall.im;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final CropImage cropImage;

    CancelClickListener(CropImage cropImage) {
        this.cropImage = cropImage;
    }

    @Override
    public void onClick(View v) {
        // The result has to be set before finish() so that it is delivered to the caller.
        cropImage.setResult(Activity.RESULT_CANCELED);
        cropImage.finish();
    }

}
