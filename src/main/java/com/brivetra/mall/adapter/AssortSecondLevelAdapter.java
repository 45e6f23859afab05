/*
 * Lists second-level categories, each row a title above a grid of its third-level categories.
 * getView creates a fresh AssortThirdLevelAdapter for the row's third-level list on every bind and
 * attaches a ThirdLevelItemClickListener, which forwards grid taps to the
 * OnThirdLevelClickListener stored here.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.widget.ElasticGridView;
import com.zl.smartmall.library.po.AssortSecondLevelInfo;
import com.zl.smartmall.library.po.AssortThirdLevelInfo;

import java.util.List;

public class AssortSecondLevelAdapter extends BaseAdapter {
	
	private List items;
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Package-visible so ThirdLevelItemClickListener reads it at click time: a listener set after
	 * rows are bound still receives clicks, and null means clicks are dropped.
	 */
	OnThirdLevelClickListener listener; 
	
	public static interface OnThirdLevelClickListener{
		public void onThirdLevelClick(AssortThirdLevelInfo thirdLevelInfo);
	}
	
	public void setListener(OnThirdLevelClickListener listener){
		this.listener = listener;
	}
	
	public AssortSecondLevelAdapter(Context context, List items){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SecondLevelViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.assortsecondlevel_item, null);
			holder = new SecondLevelViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.gridView = (ElasticGridView) convertView.findViewById(R.id.gridview);
			convertView.setTag(holder);
		}
		else{
			holder = (SecondLevelViewHolder) convertView.getTag();
		}
		AssortSecondLevelInfo secondLevelInfo = (AssortSecondLevelInfo) items.get(position);
		// An empty or null name hides the title; the else branch makes it visible again because a
		// recycled row may have hidden it.
		if(TextUtils.isEmpty(secondLevelInfo.getName())){
			holder.title.setVisibility(View.GONE);
		}
		else{
			holder.title.setText(secondLevelInfo.getName());
			holder.title.setVisibility(View.VISIBLE);
		}
		// A recycled row gets a new grid adapter and click listener each time, so the grid always
		// matches this position's data.
		AssortThirdLevelAdapter thirdLevelAdapter = new AssortThirdLevelAdapter(context, secondLevelInfo.getThirdLevelLists());
		holder.gridView.setAdapter(thirdLevelAdapter);
		holder.gridView.setOnItemClickListener(new ThirdLevelItemClickListener(this, thirdLevelAdapter));
		return convertView;
	}
	
	class SecondLevelViewHolder{
		public TextView title;
		public ElasticGridView gridView;
	}
}
