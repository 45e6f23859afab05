package com.brivetra.mall.widget.wheel;

/**
 * Told when a WheelView2's current item changes. The wheel calls onChanged; implementations
 * override either onChanged or onWheelChanged, which onChanged forwards to by default.
 */
public interface OnWheelChangeListener {

	default void onChanged(WheelView2 wheel, int oldValue, int newValue) {
		onWheelChanged(wheel, oldValue, newValue);
	}

	default void onWheelChanged(WheelView2 wheel, int oldIndex, int newIndex) {
	}
}
