/*
 * Lays out province names in a three-column grid of labels sized from the screen width. getCount
 * pads the count up to a multiple of three and getView leaves the padding cells blank, so the last
 * row is always full.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.zl.smartmall.library.po.ProvinceInfo;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter{


	private List items;
	private Context context;
	/**
	 * Holds the full screen width, not a column width; only one seventh of it is used, as the
	 * label height.
	 */
	private int columnWidth;

	public ProvinceAdapter() {
		super();
	}
	
	public ProvinceAdapter(Context context, List items) {
		super();
		
		
		this.items = items;
		this.context = context;
		
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		columnWidth = wm.getDefaultDisplay().getWidth();

	}

	@Override
	public int getCount() {
		// Rounds up to a multiple of 3: 7 items give 7 + (3 - 1) = 9 cells, 6 give 6, and an empty
		// list gives 0.
		int count = items.size()%3==0?items.size():items.size()+(3-items.size()%3);
		return count;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.column_category_label, null);
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.tv_label);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(position<items.size()){
			holder.label.setText(((ProvinceInfo)items.get(position)).getName());
		}
		else{
			holder.label.setText("");
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.label.getLayoutParams();
		// A 1080px screen gives labels 1080 / 7 = 154px high; the cast requires the label to sit
		// in a RelativeLayout.
		layoutParams.height = (columnWidth)/7;
		return convertView;
	}
	
	static class ViewHolder{
		public TextView label;
	}
}
