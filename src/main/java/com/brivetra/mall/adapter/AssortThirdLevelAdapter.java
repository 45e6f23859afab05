/*
 * Fills a grid of third-level categories with a name and a picture loaded from its URL, and sizes
 * each picture from the screen width so three columns fit. The width is computed once in the
 * constructor and applied to the picture's layout params on every bind.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.po.AssortThirdLevelInfo;
import com.zl.smartmall.library.util.Tools;

import java.util.List;

public class AssortThirdLevelAdapter extends BaseAdapter {
	
	/**
	 * White placeholder for loading, failure and empty URLs, with memory and disk caching.
	 */
	private DisplayImageOptions displayOptions;
	private int itemWidth;
	private List items;
	private Context context;
	private LayoutInflater inflater;

	public AssortThirdLevelAdapter(Context context, List items){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		displayOptions = createDisplayOptions();
		// Screen width minus 108dp of space, split over three columns: a 1080px screen where 108dp
		// converts to 324px gives (1080 - 324) / 3 = 252px. It is computed once, so a later change
		// of screen width is not seen.
		itemWidth = (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - Tools.dpToPx(context, 108.0F))/3;
	}
	
	private DisplayImageOptions createDisplayOptions(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.drawable_recent_white)
		.showImageForEmptyUri(R.drawable.drawable_recent_white)
		.showImageOnLoading(R.drawable.drawable_recent_white)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		return options;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.assortthirdlevel_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_title);
			holder.picture = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		AssortThirdLevelInfo thirdLevelInfo = (AssortThirdLevelInfo) items.get(position);
		holder.name.setText(thirdLevelInfo.getName());
		ImageLoader.getInstance().displayImage(thirdLevelInfo.getPic(), holder.picture, displayOptions);
		// The cast requires the picture to sit in a RelativeLayout; the params are changed in
		// place, with height 1.2 times the width, e.g. 252 gives (int) 302.4 = 302.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.picture.getLayoutParams();
		layoutParams.height = (int) (itemWidth*1.2);
		layoutParams.width = itemWidth;
		return convertView;
	}
	
	class ViewHolder{
		public TextView name;
		public ImageView picture;
	}
	
}
