/*
 * Binds a flat list of ShoppingCartInfo products to a list, one mall_product_item row per entry.
 * Row views are cached in a ListItemHolder stored as the row's tag. Each row shows the title, sale
 * price, keyword text and picture, the picture loaded through Universal Image Loader. A
 * buyer-count line is hidden when the count is zero. The row also computes a ratio of sale price
 * to tag price before setting the discount label's visibility.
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
import com.zl.smartmall.library.po.ShoppingCartInfo;
import com.zl.smartmall.library.util.Tools;

import java.util.List;

public class ProductListAdapter2 extends BaseAdapter{
	
	private Context context;
	private List products;
	private LayoutInflater inflater;
	/**
	 * Half the screen width less 32dp, computed in the constructor; if 32dp is 96px on a 1080px
	 * screen, it is (1080 - 96) / 2 = 492px.
	 */
	private int itemWidth;
	private DisplayImageOptions imageOptions;
	
	public ProductListAdapter2(List products, Context context){
		this.products = products;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		imageOptions = buildImageOptions();
		WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
	    int screen_width = wm.getDefaultDisplay().getWidth();
	    int padding = Tools.dpToPx(this.context, 32.0F);
		itemWidth = (screen_width-padding)/2;
	}
	
	/**
	 * Shared display options: the list placeholder drawable covers loading, failed and empty URIs,
	 * with memory and disk caching on.
	 */
	private DisplayImageOptions buildImageOptions(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()   
		.showImageOnFail(R.drawable.drawable_productlist_list_pic_bg)         //图片加载失败时显示的图片  
		.showImageForEmptyUri(R.drawable.drawable_productlist_list_pic_bg)   //图片Uri为空时显示的图片  
		.showImageOnLoading(R.drawable.drawable_productlist_list_pic_bg)
        .cacheInMemory(true)                  
        .cacheOnDisk(true)                                        
		.build();                                 
		return options;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ListItemHolder{
		public ImageView picImage;
		public TextView titleText;
		public TextView priceText;
		public LinearLayout labelsLayout;
		public TextView discountText;
		public TextView saleNumText;
		public TextView sortText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ListItemHolder holder;
		// Only a null convertView inflates a row, and any non-null one is cast to a ListItemHolder
		// tag; this holds because the adapter has a single row type.
		if(view == null){
			view = inflater.inflate(R.layout.mall_product_item, null);
			holder = new ListItemHolder();
			holder.titleText = (TextView)view.findViewById(R.id.tv_product_intro);
			holder.priceText = (TextView)view.findViewById(R.id.tv_current_cost);
			holder.saleNumText = (TextView)view.findViewById(R.id.tv_sale_num);
			holder.discountText = (TextView)view.findViewById(R.id.tv_discount);
			holder.sortText = (TextView)view.findViewById(R.id.tv_sort);
			holder.labelsLayout = (LinearLayout)view.findViewById(R.id.layout_labels);
			holder.picImage = (ImageView)view.findViewById(R.id.iv_product);
			view.setTag(holder);
		}else{
			holder = (ListItemHolder)view.getTag();
		}
		ShoppingCartInfo cartItem = (ShoppingCartInfo) products.get(position);
		holder.titleText.setText(cartItem.getProductTitle());
		holder.priceText.setText(cartItem.getSalePrice()+"");
		// Zero buyers hides the line. Any other count is shown with a fixed suffix, and visibility
		// is set back to VISIBLE because a recycled row may have been hidden.
		if(cartItem.getBuyNum() == 0){
			holder.saleNumText.setVisibility(View.GONE);
		}else{
			holder.saleNumText.setText(cartItem.getBuyNum()+"人觉得值");
			holder.saleNumText.setVisibility(View.VISIBLE);
		}
		holder.sortText.setText(cartItem.getKeyWords());
		ImageLoader.getInstance().displayImage(cartItem.getPic(), holder.picImage, imageOptions);
		// The discount label is taken by position as the third child of the labels layout, so
		// reordering that layout's children changes which view this touches.
		TextView discountText = (TextView) holder.labelsLayout.getChildAt(2);
		// Both prices are boxed to Double for Tools.computeRatio, and the result is then compared
		// with exactly 10.
		double discountValue = Tools.computeRatio(Double.valueOf(cartItem.getSalePrice()), Double.valueOf(cartItem.getTagPrice()));
		if(discountValue == 10){
			discountText.setVisibility(View.GONE);
		}else{
			discountText.setVisibility(View.GONE);
		}
		return view;
	}

}
