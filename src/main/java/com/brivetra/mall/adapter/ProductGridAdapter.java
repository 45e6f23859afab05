/*
 * Binds ProductTrackInfo items to grid cells, each showing a title, a price with two decimals and
 * an image from the shared loader. The constructor reads the screen width once to derive the image
 * height and a footer width, and inflates a footer view at that time. Cells are recycled through a
 * ProductGridHolder kept as the view tag. Margins depend on whether a position is even or odd. Tag
 * clicks reach an optional ItemTagListener through GridClickListener.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.widget.FooterView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.po.ProductTrackInfo;
import com.zl.smartmall.library.util.Tools;

import java.text.DecimalFormat;
import java.util.List;

@SuppressWarnings("rawtypes")
public class ProductGridAdapter extends BaseAdapter {
	private List items;
	private Context context;
	private LayoutInflater inflater;
	private FooterView footer;
	private DisplayImageOptions imageOptions;
	private int imageHeight;
	private int footerWidth;
	private View emptyView;
	/**
	 * This field is package-private so GridClickListener, in the same package, can call it. While
	 * it is null, tag clicks are ignored.
	 */
	ItemTagListener listener;
	
	public ProductGridAdapter(List items, Context context) {
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.imageOptions = createImageOptions();
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The height is half of the screen width left after dpToPx(17), using integer division.
		// For example, a width of 1080 with dpToPx giving 51 yields (1080 - 51) / 2 = 514. The
		// value is not recomputed if the width changes later.
		this.imageHeight = (width - Tools.dpToPx(this.context, 17)) / 2;
		this.footerWidth = width - Tools.dpToPx(this.context, 20);
		// The footer is sized with footerWidth, so footerWidth must be assigned before this call.
		getFooterView();
	}
	
	private DisplayImageOptions createImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.drawable_recent_white)
			.showImageForEmptyUri(R.drawable.drawable_recent_white)
			.showImageOnLoading(R.drawable.drawable_recent_white)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
		return options;
	}

	@Override
	public int getCount() {
		return items.size() % 2 == 0 ? items.size() : items.size();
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
		ProductGridHolder holder;
		// For an odd item count, a position equal to the size gets a placeholder cell with its
		// cover shown. That cell is inflated once, cached in emptyView, and never given a holder
		// tag.
		if(items.size() % 2 != 0 && position == items.size()){
			convertView = emptyView;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.productlist_grid_item, null);
				ImageView imageView = (ImageView)convertView.findViewById(R.id.iv_pic);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
				layoutParams.height = imageHeight;
				convertView.findViewById(R.id.cover).setVisibility(View.VISIBLE);
				this.emptyView = convertView;
			}
		}
		else{
			// The footer and the placeholder carry no ProductGridHolder tag, so they are never
			// rebound as product cells; a fresh view is inflated in their place.
			if(convertView == null || convertView == footer || convertView == emptyView){
				convertView = inflater.inflate(R.layout.productlist_grid_item, null);
				holder = new ProductGridHolder();
				convertView.setTag(holder);
				holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
				holder.priceView = (TextView)convertView.findViewById(R.id.tv_price);
				holder.assortView = (TextView)convertView.findViewById(R.id.tv_assort);
				holder.imageView = (ImageView)convertView.findViewById(R.id.iv_pic);
				holder.groundLayout = (RelativeLayout)convertView.findViewById(R.id.rl_ground);
				holder.assortView.setVisibility(View.GONE);
			}
			else{
				holder = (ProductGridHolder)convertView.getTag();
			}
			ProductTrackInfo info = (ProductTrackInfo)items.get(position);
			holder.titleView.setText(info.getProducttitle());
			// The ".00" pattern always prints two decimals and drops a zero integer part, so 12.5
			// gives "12.50" and 0.5 gives ".50".
			DecimalFormat decimalFormat=new DecimalFormat(".00");
			holder.priceView.setText(decimalFormat.format(info.getSaleprice()) + "");
			ImageLoader.getInstance().displayImage(info.getPic(), holder.imageView, this.imageOptions);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.imageView.getLayoutParams();
			layoutParams.height = imageHeight;
			holder.assortView.setOnClickListener(new GridClickListener(this));
			layoutParams = (RelativeLayout.LayoutParams)holder.groundLayout.getLayoutParams();
			// Even positions put the wider margin on the left and odd positions on the right. Two
			// neighbouring cells therefore have 2.5 + 2.5 between them and 5 at the outer edges,
			// all in dpToPx units.
			if(position % 2 == 0){
				layoutParams.leftMargin = Tools.dpToPx(this.context, 5);
				layoutParams.rightMargin = Tools.dpToPx(this.context, 2.5f);
				layoutParams.topMargin = Tools.dpToPx(this.context, 3);
				layoutParams.bottomMargin = Tools.dpToPx(this.context, 3);
			}
			else{
				layoutParams.leftMargin = Tools.dpToPx(this.context, 2.5f);
				layoutParams.rightMargin = Tools.dpToPx(this.context, 5);
				layoutParams.topMargin = Tools.dpToPx(this.context, 3);
				layoutParams.bottomMargin = Tools.dpToPx(this.context, 3);
			}
		}
		return convertView;
	}
	
	private View getFooterView(){
		if(footer == null){
			footer = (FooterView)inflater.inflate(R.layout.footer_view, null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(this.footerWidth, AbsListView.LayoutParams.WRAP_CONTENT);
			footer.setLayoutParams(params);
		}
		
		return footer;
	}
	
	/**
	 * Holds a cell's child views so rebinding skips findViewById.
	 */
	class ProductGridHolder{
		public TextView titleView;
		public TextView priceView;
		public TextView assortView;
		public ImageView imageView;
		public RelativeLayout groundLayout;
	}
	
	/**
	 * Receives the String tag of a clicked view, as passed on by GridClickListener.
	 */
	public interface ItemTagListener{
		public void onTagClick(String name);
	}
}
