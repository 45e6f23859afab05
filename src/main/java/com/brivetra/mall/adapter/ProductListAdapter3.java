/*
 * Binds one row per branded product in a plain list, position for position, with no extra rows.
 * Rows are inflated once and recycled through a holder kept in the view tag. Each bind writes the
 * intro, cost and keywords, shows or hides the sale count, and starts an image load behind a
 * shared placeholder.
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
import com.zl.smartmall.library.po.BrandedProductsInfo;
import com.zl.smartmall.library.util.Tools;

import java.util.List;

public class ProductListAdapter3 extends BaseAdapter {
	/**
	 * Elements are cast to BrandedProductsInfo in getView.
	 */
	private List products;
	private Context context;
	private LayoutInflater inflater;

	private DisplayImageOptions imageOptions;

	private int itemWidth;

	public ProductListAdapter3(List products, Context context) {
		this.products = products;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);

		this.imageOptions = createImageOptions();

		itemWidth = (((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth() - Tools.dpToPx(context, 32)) / 2;
	}

	/**
	 * Built once and shared by every row; one background drawable stands in while loading, on
	 * failure and for an empty URI, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions createImageOptions() {
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.drawable_productlist_list_pic_bg)
				.showImageForEmptyUri(
						R.drawable.drawable_productlist_list_pic_bg)
				.showImageOnLoading(
						R.drawable.drawable_productlist_list_pic_bg)
				.cacheInMemory(true).cacheOnDisk(true).build();
		return imageOptions;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductListHolder holder = null;
		// Only a null convertView is inflated; any other view is assumed to carry a
		// ProductListHolder tag, which holds because this adapter returns only these rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mall_product_item, null);
			holder = new ProductListHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_product_intro);
			holder.costView = (TextView) convertView
					.findViewById(R.id.tv_current_cost);
			holder.saleNumView = (TextView) convertView
					.findViewById(R.id.tv_sale_num);
			holder.discountView = (TextView) convertView
					.findViewById(R.id.tv_discount);
			holder.sortView = (TextView) convertView.findViewById(R.id.tv_sort);

			holder.labelsLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_labels);
			holder.picView = (ImageView) convertView
					.findViewById(R.id.iv_product);

			convertView.setTag(holder);
		} else {
			holder = (ProductListHolder) convertView.getTag();
		}
		BrandedProductsInfo product = (BrandedProductsInfo) products
				.get(position);

		holder.titleView.setText(product.getProductIntro());
		// String concatenation gives Java's default number text, with no fixed decimal places.
		holder.costView.setText(product.getCurrentCost() + "");
		holder.sortView.setText(product.getKeywords());

		// A zero count hides the line, and any other count sets the text and makes the view
		// visible again, since a recycled row may have been hidden for an earlier product.
		if (product.getSaleNum() == 0)
			holder.saleNumView.setVisibility(View.GONE);
		else {
			holder.saleNumView.setText(product.getSaleNum() + "人觉得值");
			holder.saleNumView.setVisibility(View.VISIBLE);
		}

		// ImageLoader must already be initialised for displayImage to work; the placeholder shows
		// until the icon loads.
		ImageLoader.getInstance().displayImage(product.getProductIcon(),
				holder.picView, imageOptions);

		TextView label3 = (TextView) holder.labelsLayout.getChildAt(2);
		if (Tools
				.computeRatio(product.getCurrentCost(), product.getOriginalCost()) == 10) {
			label3.setVisibility(View.GONE);
		} else {
			label3.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches each row's child views in its tag so rebinding skips repeated lookups.
	 */
	class ProductListHolder {
		public TextView titleView;
		public TextView costView;
		public TextView saleNumView;
		public TextView discountView;
		public TextView sortView;
		public LinearLayout labelsLayout;
		public ImageView picView;
	}
}
