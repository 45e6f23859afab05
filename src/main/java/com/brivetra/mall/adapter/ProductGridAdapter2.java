/*
 * Feeds a two-column product grid from a list of ShoppingCartInfo items and always ends it with
 * one shared FooterView. When the product count is odd, a blank placeholder cell is added before
 * the footer so the footer begins a row of its own. Regular cells are recycled through
 * GridItemHolder, and their picture height is set from the screen width. Their keyword label
 * forwards taps to tagListener through TagClickListener. Pictures load through Universal Image
 * Loader with one shared option set.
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
import com.zl.smartmall.library.po.ShoppingCartInfo;
import com.zl.smartmall.library.util.Tools;

import java.text.DecimalFormat;
import java.util.List;

public class ProductGridAdapter2 extends BaseAdapter{
	
	private Context context;
	private List products;
	private LayoutInflater inflater;
	/**
	 * Pixel height for cell pictures, fixed in the constructor as half of the screen width less
	 * 17dp.
	 */
	private int imageHeight;
	private FooterView footerView;
	/**
	 * Blank cell shown at index products.size() when the count is odd; it is inflated once, on
	 * first use, and reused after that.
	 */
	private View oddPlaceholder;
	/**
	 * Footer width in pixels: the screen width less 20dp, applied once when the footer is first
	 * built.
	 */
	private int footerWidth;
	
	OnGridTagClickListener tagListener;
	
	private DisplayImageOptions imageOptions;
	
	public static interface OnGridTagClickListener{
		
		public void onTagClick(String tag);
	}
	
	public void setTagClickListener(OnGridTagClickListener listener){
		this.tagListener = listener;
	}
	
	public ProductGridAdapter2(List products, Context context){
		this.products = products;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		imageOptions = buildImageOptions();
		WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
	    int screen_width = wm.getDefaultDisplay().getWidth();
	    int padding = Tools.dpToPx(this.context, 17.0F);
		// For example, a 1080px screen where 17dp converts to 51px gives (1080 - 51) / 2 = 514px.
		imageHeight = (screen_width-padding)/2;
		footerWidth = screen_width - Tools.dpToPx(this.context, 20.0F);
		// Builds the footer up front, so getView can recognise it among recycled views.
		getFooterView();
	}
	
	public void setFooterView(FooterView view){
	    footerView = view;		
	}
	
	private DisplayImageOptions buildImageOptions(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()   
		.showImageOnFail(R.drawable.drawable_recent_white)         //图片加载失败时显示的图片  
		.showImageForEmptyUri(R.drawable.drawable_recent_white)   //图片Uri为空时显示的图片  
		.showImageOnLoading(R.drawable.drawable_recent_white)
        .cacheInMemory(true)                  
        .cacheOnDisk(true)                                        
		.build();                                 
		return options;
	}

	@Override
	public int getCount() {
		// Count is the products plus the footer, plus one placeholder when odd: 4 products give 5
		// positions with the footer at 4, and 5 products give 7 with the placeholder at 5 and the
		// footer at 6.
		if(products.size()%2 == 0){
			return products.size()+1;
		}else{
			return products.size()+2;
		}
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class GridItemHolder{
		public TextView titleText;
		public TextView priceText;
		public TextView assortText;
		public ImageView picImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// The footer takes the last position from getCount, and the same instance is returned
		// every time.
		if(products.size()%2 == 0){
			if(position == products.size()){
				view = getFooterView();
				return view;
			}
		}else{
			if(position == products.size()+1){
				view = getFooterView();
				return view;
			}
		}
		if(products.size()%2 != 0 && position == products.size()){
			if(oddPlaceholder == null){
				oddPlaceholder = inflater.inflate(R.layout.productlist_grid_item, null);
				ImageView picImage = (ImageView) oddPlaceholder.findViewById(R.id.iv_pic);
			    RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) picImage.getLayoutParams();
			    rParams.height = imageHeight;
			    oddPlaceholder.findViewById(R.id.cover).setVisibility(View.VISIBLE);
			}
			view = oddPlaceholder;
		}else{
			final GridItemHolder holder;
			// A recycled view may be the footer or the placeholder, which carry no GridItemHolder
			// tag, so a fresh cell is inflated in their place.
			if(view == null || view == footerView || view == oddPlaceholder){
				view = inflater.inflate(R.layout.productlist_grid_item, null);
				holder = new GridItemHolder();
				view.setTag(holder);
				holder.titleText = (TextView) view.findViewById(R.id.tv_title);
				holder.priceText = (TextView) view.findViewById(R.id.tv_price);
				holder.assortText = (TextView)view.findViewById(R.id.tv_assort);
				holder.picImage = (ImageView)view.findViewById(R.id.iv_pic);
			}else{
				holder = (GridItemHolder)view.getTag();
			}
			ShoppingCartInfo cartItem = (ShoppingCartInfo) products.get(position);
			holder.titleText.setText(cartItem.getProductTitle());
			// Pattern ".00" always prints two decimals and drops a leading zero: 12.3 becomes
			// "12.30" and 0.5 becomes ".50".
			DecimalFormat df = new DecimalFormat(".00");
			holder.priceText.setText(df.format(cartItem.getSalePrice())+"");
			holder.assortText.setText(cartItem.getKeyWords());
			ImageLoader.getInstance().displayImage(cartItem.getPic(), holder.picImage, imageOptions);
		    RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) holder.picImage.getLayoutParams();
		    rParams.height = imageHeight;
		    // The keyword travels in the label's tag so TagClickListener can read it back when
		    // tapped.
		    holder.assortText.setTag(cartItem.getKeyWords());
		    holder.assortText.setOnClickListener(new TagClickListener(ProductGridAdapter2.this));
		}
		return view;
	}
	
	private View getFooterView(){
		if (footerView == null) {
			footerView = (FooterView)inflater.inflate(R.layout.footer_view, null);
			AbsListView.LayoutParams lParams = new AbsListView.LayoutParams(footerWidth, AbsListView.LayoutParams.WRAP_CONTENT);
			footerView.setLayoutParams(lParams);		
		}
		return footerView;
	}

}
