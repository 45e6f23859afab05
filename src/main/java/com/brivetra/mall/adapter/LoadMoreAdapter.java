/*
 * Base for lists that grow by appended pages of items and can show a progress footer below them.
 * Subclasses inflate rows through newItemView and fill them in bindItemView; getView stores the
 * item on the helper first, and the position past the items maps to view type 1, a FrameLayout
 * with a centred spinner that cannot be clicked.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreAdapter extends BaseAdapter {
	
	protected static final String TAG = LoadMoreAdapter.class.getSimpleName();
	protected final Context context;
	protected final List items;
	protected final int layoutId;
	/**
	 * When true, getCount reports one extra row at index items.size() for the footer; nothing in
	 * this class changes it.
	 */
	protected boolean showFooter = false;
	
	public LoadMoreAdapter(Context context, int layoutId, List items){
		// Copies the list, so addAll and clear change only this adapter's copy; null starts empty.
		this.items = items == null ? new ArrayList() : new ArrayList(items);
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		int count = items.size() + (showFooter ? 1 : 0);
		return count;
	}

	@Override
	public Object getItem(int position) {
		// The footer position has no item and yields null.
		return position >= items.size() ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return position >= items.size() ? 1 : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if(this.getItemViewType(position)==0){
	        AdapterHelper holder = newItemView(position, convertView, parent);
			Object item = this.getItem(position);
			holder.setTag2(item);
			bindItemView(holder, item);
			view = holder.getConvertView();
		}
		else{
			view = getFooterView(convertView, parent);
		}
		return view;
	}
	
	protected abstract AdapterHelper newItemView(int position, View convertView, ViewGroup parent);
	
	protected abstract void bindItemView(AdapterHelper holder, Object item);
	
	private View getFooterView(View convertView, ViewGroup parent){
		// A recycled footer only arrives for type 1, so an existing convertView is already the
		// spinner layout and is returned as is.
		if(convertView == null){
			FrameLayout layout = new FrameLayout(context);
			convertView = layout;
			layout.setForegroundGravity(Gravity.CENTER);
			ProgressBar progressBar = new ProgressBar(context);
			layout.addView(progressBar);
		}
		return convertView;
	}
	
	//防止footer被点击
	@Override
	public boolean isEnabled(int position) {
		return position < items.size();
	}
	
	public void addAll(List items){
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}
	
	public void clear(){
		this.items.clear();
		this.notifyDataSetChanged();
	}

}
