/*
 * Makes each row through AdapterHelper.get, passing the context, layout id and position held by
 * LoadMoreAdapter. The class is abstract, so subclasses supply the rest.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AbstractHolderAdapter extends LoadMoreAdapter {

	public AbstractHolderAdapter(Context context, int layoutId, List data) {
		super(context, layoutId, data);
	}

	@Override
	protected AdapterHelper newItemView(int pos, View view, ViewGroup parent) {
		return AdapterHelper.get(this.context, view, parent, this.layoutId, pos);
	}

}
