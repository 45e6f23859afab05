/*
 * Binds one row per discounted product in a plain list, position for position, with no extra
 * header or footer rows. Each row is inflated once and recycled through a holder stored in its
 * tag. Binding fills the text fields, starts an asynchronous image load behind a shared
 * placeholder, shows or hides the sale count, and sets the sale-status badge by comparing the
 * product's start and end times with the current time in seconds.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.po.BrandedDiscountProductsInfo;
import com.zl.smartmall.library.util.Tools;

import java.util.List;

public class DiscountProductListAdapter extends BaseAdapter {
	/**
	 * Elements are cast to BrandedDiscountProductsInfo in getView.
	 */
	private List products;
	private Context context;
	private LayoutInflater inflater;

	private DisplayImageOptions imageOptions;

	private int itemWidth;

	public DiscountProductListAdapter(List products, Context context) {
		this.products = products;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);

		this.imageOptions = createImageOptions();

		itemWidth = (((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth() - Tools.dpToPx(context, 32)) / 2;
	}

	/**
	 * Built once in the constructor and shared by every row: the same background drawable stands
	 * in while loading, on failure and for an empty URI, and loaded images are cached in memory
	 * and on disk.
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
		DiscountListHolder holder = null;
		// Only a null convertView is inflated; a non-null one is assumed to carry a
		// DiscountListHolder tag, which holds because this adapter returns no other kind of view.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.mall_discount_product_item, null);
			holder = new DiscountListHolder();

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
			holder.statusLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_status);

			convertView.setTag(holder);
		} else {
			holder = (DiscountListHolder) convertView.getTag();
		}
		BrandedDiscountProductsInfo product = (BrandedDiscountProductsInfo) products
				.get(position);
		holder.titleView.setText(product.getProductIntro());
		// Plain string concatenation, so the cost appears in Java's default number form with no
		// fixed decimal places.
		holder.costView.setText(product.getCurrentCost() + "");
		holder.sortView.setText(product.getKeywords());

		// A zero count hides the line. Otherwise the text is set and the view is made visible
		// again, which is needed because a recycled row may have been hidden for an earlier
		// product.
		if (product.getSaleNum() == 0)
			holder.saleNumView.setVisibility(View.GONE);
		else {
			holder.saleNumView.setText(product.getSaleNum() + "人觉得值");
			holder.saleNumView.setVisibility(View.VISIBLE);
		}

		// Universal Image Loader requires ImageLoader to be initialised before displayImage; the
		// shared placeholder shows until the icon loads.
		ImageLoader.getInstance().displayImage(product.getProductIcon(),
				holder.picView, imageOptions);

		TextView label3 = (TextView) holder.labelsLayout.getChildAt(2);
		// Times are compared in seconds: not started gives a gray coming-soon badge, running gives
		// a yellow selling badge, and past the end gives a gray ended badge; the label is the
		// status layout's first child.
		if (product.getStartTime() <= System.currentTimeMillis() / 1000) {
			if (product.getEndTime() > System.currentTimeMillis() / 1000) {
				holder.statusLayout
						.setBackgroundResource(R.drawable.drawable_brand_discount_yellow);
				((TextView) holder.statusLayout.getChildAt(0)).setText("正在热卖中...");
			} else {
				holder.statusLayout
						.setBackgroundResource(R.drawable.drawable_brand_discount_gray);
				((TextView) holder.statusLayout.getChildAt(0)).setText("已结束");
			}
		} else {
			holder.statusLayout
					.setBackgroundResource(R.drawable.drawable_brand_discount_gray);
			((TextView) holder.statusLayout.getChildAt(0)).setText("即将开售");
		}

		return convertView;
	}

	/**
	 * Holds the row's child views in its tag so that recycled rows are rebound without repeated
	 * lookups.
	 */
	class DiscountListHolder {
		public TextView titleView;
		public TextView costView;
		public TextView saleNumView;
		public TextView discountView;
		public TextView sortView;
		public LinearLayout labelsLayout;
		public ImageView picView;

		public RelativeLayout statusLayout;
	}
}
