/*
 * Builds the initial crop rectangle for CropImage. run() reads the view's image matrix and posts
 * CropMatrixPostTask, which calls applyCrop() on the handler's thread. applyCrop sizes the
 * rectangle from the bitmap and the aspect values, centres it in the image and adds it as a crop
 * window.
 */
package com.brivetra.mall.im;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

class CropMatrixTask implements Runnable {
    final CropImage cropImage;
    float scale;
    Matrix imageMatrix;

    CropMatrixTask(CropImage cropImage) {
        this.cropImage = cropImage;
        this.scale = 1.0F;
    }

    final void applyCrop() {
        CropHighlightView hv = new CropHighlightView(cropImage.imageView);
        int width = cropImage.bitmap.getWidth();
        int height = cropImage.bitmap.getHeight();

        Rect imageRect = new Rect(0, 0, width, height);

        int cropWidth = Math.min(width, height);
        int cropHeight;

        if (cropImage.aspectX != 0 && cropImage.aspectY != 0) {
            if (cropImage.aspectX > cropImage.aspectY) {
                if (width * cropImage.aspectY / cropImage.aspectX > height) {
                    // Example: a 400x100 image at 3:1 gives 400*1/3 = 133 > 100, so the crop is
                    // 3*100/1 = 300 wide and 100 high. All divisions here are integer divisions.
                    cropWidth = cropImage.aspectX * height / cropImage.aspectY;
                    cropHeight = height;
                } else if (cropImage.aspectX * height > width) {
                    // Example: a 300x200 image at 2:1 fails the first test (300*1/2 = 150, which
                    // is not above 200), but 2*200 = 400 > 300, so the crop is 300 wide and
                    // 1*300/2 = 150 high.
                    cropHeight = cropImage.aspectY * width / cropImage.aspectX;
                    cropWidth = width;
                } else {
                    // Example: a 400x200 image at 2:1 passes neither test, so the crop keeps the
                    // shorter side, 200, as its width and is 1*200/2 = 100 high.
                    cropHeight = cropImage.aspectY * cropWidth / cropImage.aspectX;
                }
            } else {
                // When aspectX is not larger than aspectY, the crop starts from a square of the
                // shorter side and is narrowed; for example, a 300x400 image at 3:4 gives a crop
                // 225 wide and 300 high.
                cropHeight = cropWidth;
                cropWidth = cropImage.aspectX * cropHeight / cropImage.aspectY;
            }
        } else {
            // Zero in either aspect value means no ratio is set, so the crop is a square of the
            // shorter side; for example, 400x300 gives 300x300.
            cropHeight = cropWidth;
        }

        // Center the crop rectangle inside the image
        int x = (width - cropWidth) / 2;
        // Example: a 300x300 crop in a 400x300 image is placed at x = 50, y = 0.
        int y = (height - cropHeight) / 2;

        RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
        // The last argument tells the window whether a ratio was given at all.
        hv.setup(imageMatrix, imageRect, cropRect, cropImage.fixAspect,
                cropImage.aspectX != 0 && cropImage.aspectY != 0);
        cropImage.imageView.addCropWindow(hv);
    }

    @Override
    public void run() {
        // The matrix is read here on the calling thread and used later by applyCrop on the
        // handler's thread.
        imageMatrix = cropImage.imageView.getImageMatrix();
        // Inverts the stored scale, so starting from 1.0 it stays at 1.0.
        scale = 1.0F / this.scale;
        cropImage.handler.post(new CropMatrixPostTask(this));
    }

}
