package com.brivetra.mall.wheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the rows of a WheelView2.
 */
public interface WheelViewAdapter {

	int getItemsCount();

	/**
	 * The row view for index, reusing cachedView when it is not null.
	 */
	View getItem(int index, View cachedView, ViewGroup parent);
}
