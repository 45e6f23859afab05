/*
 * Holds a TextView given at construction and returns it through getTextView. As an
 * ImageLoadingProgressListener, it is handed the loader's current and total counts for an image.
 */
package com.brivetra.mall.app;

import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class ImageProgressTextListener implements ImageLoadingProgressListener {

    private TextView textView;

    public ImageProgressTextListener(TextView textView) {

        this.textView = textView;
    }

    public TextView getTextView() {
        return textView;
    }


    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {


    }
}
