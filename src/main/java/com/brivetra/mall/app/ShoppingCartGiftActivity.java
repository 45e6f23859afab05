/*
 * Shows one cart product's picture, price and title together with its selected gift, all read from
 * the launching Intent's extras. onCreate reads the extras, cuts the gift list down, builds the
 * image options, then calls initViews to fill the header views and attach the list adapter. The
 * header and the adapter share displayOptions and the gifts list, so both must be set before
 * initViews runs.
 */
package com.brivetra.mall.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.swipeback.SwipeBackActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zl.smartmall.library.po.ShoppingCartGift;

import java.util.List;

public class ShoppingCartGiftActivity extends SwipeBackActivity {
	private ListView giftListView;
	private ImageView productPicView;
	private TextView productPriceView, productTitleView;
	private String productPic, productTitle;
	private double productPrice;
	/**
	 * Raw list of ShoppingCartGift objects, so readers cast each element (see the loop and
	 * getView).
	 */
	private List gifts;
	private GiftAdapter adapter;
	private DisplayImageOptions displayOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingcartgift);
		Intent intent = getIntent();
		productPic = intent.getStringExtra("product_pic");
		// A missing price extra falls back to 0, which the header shows as "￥0.0".
		productPrice = intent.getDoubleExtra("product_price", 0);
		productTitle = intent.getStringExtra("product_title");
		gifts = intent.getParcelableArrayListExtra("product_gifts");

		// Only the last selected gift is shown
		ShoppingCartGift selectedGift = null;
		for (ShoppingCartGift gift : ((List<ShoppingCartGift>) gifts)) {
			// Any nonzero flag counts as selected, and later matches overwrite earlier ones; with
			// gifts 1 and 3 flagged, gift 3 is kept.
			if (gift.getSelected() != 0) {
				selectedGift = gift;
			}
		}

		// The adapter reads this same list, so after this it holds at most one entry,
		// never null.
		gifts.clear();
		if (selectedGift != null) gifts.add(selectedGift);

		displayOptions = buildDisplayOptions();
		initViews();
	}

	private DisplayImageOptions buildDisplayOptions() {
		// Resetting before loading keeps recycled rows from briefly showing an old picture; the
		// same drawable serves as both placeholder and failure image.
		return new DisplayImageOptions.Builder().resetViewBeforeLoading().bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory().cacheOnDisc().showStubImage(R.drawable.drawable_recent_white).showImageOnFail(R.drawable.drawable_recent_white).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	private void initViews() {
		productPicView = (ImageView) findViewById(R.id.iv_product_pic);
		productPriceView = (TextView) findViewById(R.id.tv_product_price);
		productTitleView = (TextView) findViewById(R.id.tv_product_title);
		giftListView = (ListView) findViewById(R.id.lv_gift);
		adapter = new GiftAdapter();

		ImageLoader.getInstance().displayImage(productPic, productPicView, displayOptions);
		// Plain double concatenation, so 12 shows as "￥12.0" and 12.5 as "￥12.5".
		productPriceView.setText("￥" + productPrice);
		productTitleView.setText(productTitle);
		giftListView.setAdapter(adapter);

		findViewById(R.id.btn_close).setOnClickListener(new CloseActivityClickListener(this));
	}
	
	private class GiftAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return gifts.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads gifts directly, so this null is never used here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GiftViewHolder viewHolder;
			// Rows are recycled: a new row is inflated only when none is passed in, and its holder
			// is stored as the tag to skip later lookups.
			if(convertView == null){
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.shoppingcartgift_item, null);
				viewHolder = new GiftViewHolder();
				viewHolder.imageView = (ImageView)convertView.findViewById(R.id.iv_gift_pic);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_gift_title);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (GiftViewHolder)convertView.getTag();
			}
			// Position ranges over getCount, which is 0 or 1 after onCreate's trimming.
			ShoppingCartGift gift = (ShoppingCartGift)gifts.get(position);
			viewHolder.titleView.setText(gift.getTitle());
			ImageLoader.getInstance().displayImage(gift.getPic(), viewHolder.imageView, displayOptions);
			return convertView;
		}
		
		class GiftViewHolder{
			public ImageView imageView;
			public TextView titleView;
		}
		
	}
}
