/*
 * An image-loading listener with the SimpleImageLoadingListener defaults that carries a TextView.
 * The TextView is set at construction and can be read through getTextView or the public field.
 */
package com.brivetra.mall.app;

import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class TextViewImageListener extends SimpleImageLoadingListener {

    public TextViewImageListener(TextView textView) {

        this.textView = textView;
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView textView;
}
