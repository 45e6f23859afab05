package com.brivetra.mall.wheel.adapter;

import android.content.Context;

import com.brivetra.mall.wheel.adapters.AbstractWheelTextAdapter;

/**
 * The same text adapter as AbstractWheelTextAdapter, under the name FragmentShoppingCart2 uses.
 */
public abstract class WheelTextAdapter extends AbstractWheelTextAdapter {

	protected WheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		super(context, itemResource, itemTextResource);
	}
}
