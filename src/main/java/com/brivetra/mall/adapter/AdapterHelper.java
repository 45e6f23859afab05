/*
 * Inflates a list-row layout once, stores itself as the row's view tag and caches child views by
 * id, so adapters can bind data with chained setter calls. get either builds a new helper for a
 * null convertView or recovers the helper stored on a recycled row and moves it to the new
 * position. Each setter finds its child through findView and returns the helper, and tag holds a
 * per-row object set through setTag2.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdapterHelper {

	/**
	 * Child views keyed by view id, filled lazily by findView, so each id costs one findViewById
	 * per inflated row.
	 */
	private final SparseArray views;
	
	private int position;
	
	private final Context context;
	
	private View convertView;
	
	/**
	 * Per-row object set through setTag2; LoadMoreAdapter stores the bound item here.
	 */
	Object tag;
	
	private AdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
		this.context = context;
		this.position = position;
		this.views = new SparseArray();
		// attachToRoot is false: the parent only supplies layout params, and the list attaches the
		// row itself.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Storing the helper on the row is what lets get recover it when the list hands the row
		// back as convertView.
		convertView.setTag(this);
	}
	
	/**
	 * A recycled convertView must have been inflated by this class, or the tag cast fails;
	 * layoutId is ignored on reuse, so one view type must always use the same layout.
	 */
	static AdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position){
		AdapterHelper iSH = null;
		if(convertView==null){
			iSH = new AdapterHelper(context, parent, layoutId, position);
		}else{
			iSH = (AdapterHelper) convertView.getTag();
			iSH.position = position;
		}
		return iSH;
	}
	
	public View getView(int viewId){
		return findView(viewId);
	}
	
	public AdapterHelper setText(int viewId, String text) {
		TextView view = (TextView) findView(viewId);
		view.setText(text);
		return this;
	}
	
	public AdapterHelper setSpannableText(int viewId, SpannableString text) {
		TextView view = (TextView) findView(viewId);
		view.setText(text);
		return this;
	}
	
	public AdapterHelper setImageResource(int viewId, int imageResId) {
		ImageView view = (ImageView) findView(viewId);
		view.setImageResource(imageResId);
		return this;
	}

	public AdapterHelper setImageUrl(int viewId, String imageUrl, DisplayImageOptions options){
		ImageView view = (ImageView)findView(viewId);
		ImageLoader.getInstance().displayImage(imageUrl, view, options);
		return this;
	}
	
	public AdapterHelper setVisibility(int viewId, int visibility) {
		View view = findView(viewId);
		view.setVisibility(visibility);
		return this;
	}
	
	public AdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		View view = findView(viewId);
		view.setOnClickListener(listener);
		return this;
	}
	
	public AdapterHelper setViewTag(int viewId, Object tag){
		findView(viewId).setTag(tag);
		return this;
	}
	
	public View getConvertView() {
		return convertView;
	}
	
	public int getPosition() {
		// -1 marks an unknown position; helpers built with a real position never reach this throw.
		if (position == -1) {
			throw new IllegalStateException("Use BaseAdapterHelper constructor "
					+ "with position if you need to retrieve the position.");
		}
		return position;
	}
	
	/**
	 * A null from findViewById is stored too, but the cache then returns null again, so the lookup
	 * is simply repeated next time.
	 */
	private View findView(int viewId) {
		View view = (View) views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}
	
	public void setTag2(Object tag){
		this.tag = tag;
	}

}
