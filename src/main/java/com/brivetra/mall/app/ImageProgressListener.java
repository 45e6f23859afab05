/*
 * Shows image download progress as a percentage in a text view for the HD preview pager.
 */
package com.brivetra.mall.app;

import android.view.View;
import android.widget.TextView;

class ImageProgressListener extends ImageProgressTextListener {

	int lastPercent = 0;
	int percent = 0;
	final HDImagePreview.ImagePagerAdapter owner;
	
	ImageProgressListener(HDImagePreview.ImagePagerAdapter owner, TextView textView) {
		super(textView);
		this.owner = owner;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current, int total) {
		// This is integer math: 512 of 2048 gives 25. The text only moves forward, and a finished
		// load always reads 100%.
		percent = current * 100 / total;
		if (total == current) {
			lastPercent = 100;
			getTextView().setText(lastPercent + "%");
		} else if (percent > lastPercent){
			lastPercent = percent;
			getTextView().setText(lastPercent + "%");
		}
		
	}
}
