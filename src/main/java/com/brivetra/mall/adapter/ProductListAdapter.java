/*
 * Binds ProductTrackInfo items to list rows that show a title, the sale price and an image from
 * the shared image loader. Rows are recycled through a ProductListHolder kept as the view tag. The
 * label, sort and sales-count views are hidden once, when a row is first inflated, and the third
 * child of the label layout is hidden on every bind. The constructor reads the screen width to
 * compute imageSize.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.po.ProductTrackInfo;
import com.zl.smartmall.library.util.Tools;

import java.util.List;

@SuppressWarnings("rawtypes")
public class ProductListAdapter extends BaseAdapter {
	private List items;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions imageOptions;
	private int imageSize;

	public ProductListAdapter(List items, Context context) {
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.imageOptions = createImageOptions();
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The size is (width - dpToPx(32)) / 2 with integer division. For example, a width of 720
		// with dpToPx giving 64 yields 328.
		this.imageSize = (width - Tools.dpToPx(this.context, 32)) / 2;
	}
	
	private DisplayImageOptions createImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.drawable_productlist_list_pic_bg)
			.showImageForEmptyUri(R.drawable.drawable_productlist_list_pic_bg)
			.showImageOnLoading(R.drawable.drawable_productlist_list_pic_bg)
			.cacheInMemory(true)
			.cacheOnDisk(true)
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
		ProductListHolder holder;
		// These views are hidden only at inflation. Nothing here shows them again, so recycled
		// rows keep them hidden.
		if(convertView == null ){
			convertView = inflater.inflate(R.layout.mall_product_item, null);
			holder = new ProductListHolder();
			holder.titleView = (TextView)convertView.findViewById(R.id.tv_product_intro);
			holder.priceView = (TextView)convertView.findViewById(R.id.tv_current_cost);
			holder.saleNumView = (TextView)convertView.findViewById(R.id.tv_sale_num);
			holder.discountView = (TextView)convertView.findViewById(R.id.tv_discount);
			holder.sortView = (TextView)convertView.findViewById(R.id.tv_sort);
			holder.labelLayout = (LinearLayout)convertView.findViewById(R.id.layout_labels);
			holder.image = (ImageView)convertView.findViewById(R.id.iv_product);
			holder.labelLayout.setVisibility(View.GONE);
			holder.sortView.setVisibility(View.GONE);
			holder.saleNumView.setVisibility(View.GONE);
			convertView.setTag(holder);
		}
		else{
			holder = (ProductListHolder)convertView.getTag();
		}
		ProductTrackInfo info = (ProductTrackInfo)items.get(position);
		holder.titleView.setText(info.getProducttitle());
		// The price becomes text through string concatenation with no fixed decimal count, unlike
		// the grid adapter's ".00" pattern.
		holder.priceView.setText(info.getSaleprice() + "");
		ImageLoader.getInstance().displayImage(info.getPic(), holder.image, this.imageOptions);
		// The label layout must have at least three children, the third of them a TextView.
		// Otherwise getChildAt returns null or the cast fails, and the bind throws.
		TextView prompt = (TextView)holder.labelLayout.getChildAt(2);
		prompt.setVisibility(View.GONE);
		return convertView;
	}
	
	/**
	 * Caches a row's child views between binds.
	 */
	class ProductListHolder{
		public TextView titleView;
		public TextView priceView;
		public TextView saleNumView;
		public TextView discountView;
		public TextView sortView;
		public LinearLayout labelLayout;
		public ImageView image;
	}
}
