package com.brivetra.mall.widget.wheel;

/**
 * Told when a WheelView2's current item changes.
 */
public interface OnWheelChangeListener {

	void onChanged(WheelView2 wheel, int oldValue, int newValue);
}
