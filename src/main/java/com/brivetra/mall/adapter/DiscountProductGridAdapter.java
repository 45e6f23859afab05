/*
 * Feeds a list widget with a fixed sequence of rows: a header view at position 0, a hidden banner
 * view at 1, one cell per discounted product from position 2, a blank filler cell when the product
 * count is odd, and a load-more footer last. The constructor measures the screen once to derive
 * the picture height and footer width, then builds the footer. Callers supply the header and
 * banner through the setters before the widget asks for views. getView maps each position to one
 * of these cases, recycles product cells through a tagged holder, and paints each product's sale
 * status by comparing its start and end times with the current clock in seconds.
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
import com.brivetra.mall.widget.FooterView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.po.BrandedDiscountProductsInfo;
import com.zl.smartmall.library.util.Tools;

import java.text.DecimalFormat;
import java.util.List;

public class DiscountProductGridAdapter extends BaseAdapter {
	/**
	 * Raw list whose elements getView casts to BrandedDiscountProductsInfo; product i is shown at
	 * position i + 2.
	 */
	private List products;
	private Context context;
	private LayoutInflater inflater;

	private FooterView footerView;// 加载更多的视图
	private View headerView; // 顶部视图
	private View topBannerView; // 第二个固定视图
	/**
	 * Filler cell for an odd product count; it is inflated on first use and the same instance is
	 * returned afterwards.
	 */
	private View gridItemView; // 不足一行的数据

	private DisplayImageOptions imageOptions;

	/**
	 * Half the screen width less a 17 dp allowance, applied as the height of every product
	 * picture.
	 */
	private int itemWidth;
	private int footerWidth;

	public DiscountProductGridAdapter(List products, Context context) {
		this.products = products;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);

		this.imageOptions = createImageOptions();

		int width = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		// Example: with a 1080 px screen and 17 dp coming to 51 px, itemWidth is (1080 - 51) / 2 =
		// 514 after integer division, and footerWidth is 1080 px minus 20 dp.
		itemWidth = (width - Tools.dpToPx(context, 17)) / 2;
		footerWidth = width - Tools.dpToPx(context, 20);

		// Must come after the width calculation, because the footer's layout params read
		// footerWidth; a footer passed to setFooterView later replaces this one.
		createFooterView();
	}

	public void setFooterView(FooterView footerView) {
		this.footerView = footerView;
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

	/**
	 * The banner is dereferenced in getView at position 1, so it must be set before the widget
	 * draws that row.
	 */
	public void setTopBannerView(View topBannerView) {
		this.topBannerView = topBannerView;
	}

	private DisplayImageOptions createImageOptions() {
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.drawable_recent_white)
				.showImageForEmptyUri(R.drawable.drawable_recent_white)
				.showImageOnLoading(R.drawable.drawable_recent_white)
				.cacheInMemory(true).cacheOnDisk(true).build();
		return imageOptions;
	}

	@Override
	public int getCount() {
		// The two leading views plus the footer add 3, and an odd count adds a fourth for the
		// filler. Example: 4 products give 7 positions with the footer at 6; 5 products give 9,
		// with the filler at 7 and the footer at 8.
		return (products.size() % 2 == 0) ? (products.size() + 3) : (products
				.size() + 4); // 上方有两个固定视图，底部有一个加载更多视图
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
		if (position == 0) { // 第一个为固定的顶部视图
			return headerView;
		}

		if (position == 1) {
			// Hidden every time it is handed out, so this row takes no space.
			topBannerView.setVisibility(View.GONE);
			return topBannerView;
		}

		// The footer sits at size + 2 for an even count, and one further along for an odd count
		// because the filler takes size + 2.
		if (products.size() % 2 == 0) {
			if (position == products.size() + 2) { // 最后一个为加载更多的视图
				return footerView;
			}
		} else {
			if (position == products.size() + 3) { // 最后一个为加载更多的视图
				return footerView;
			}
		}

		if (products.size() % 2 != 0) {
			if (position == products.size() + 2) {
				// Built only once; its picture gets the same height as real cells, and the view
				// with id cover is made visible.
				if (gridItemView == null) {
					gridItemView = inflater.inflate(
							R.layout.productlist_discount_grid_item, null);
					ImageView picView = (ImageView) gridItemView
							.findViewById(R.id.iv_pic);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picView
							.getLayoutParams();
					params.height = itemWidth;
					gridItemView.findViewById(R.id.cover).setVisibility(
							View.VISIBLE);
				}
				return gridItemView;
			}
		}

		DiscountGridHolder holder = null;
		// The special views carry no holder tag, so a recycled header, banner, footer or filler is
		// never rebound as a product cell; a fresh cell is inflated instead.
		if (convertView == null || convertView == headerView
				|| convertView == footerView || convertView == gridItemView
				|| convertView == topBannerView) {
			convertView = inflater.inflate(
					R.layout.productlist_discount_grid_item, null);
			holder = new DiscountGridHolder();
			convertView.setTag(holder);

			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.assortView = (TextView) convertView
					.findViewById(R.id.tv_assort);

			holder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);

			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_ground);
			holder.statusLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_status);
		} else {
			holder = (DiscountGridHolder) convertView.getTag();
		}
		// Offset by the two leading views, so position 2 shows product 0.
		BrandedDiscountProductsInfo product = (BrandedDiscountProductsInfo) products
				.get(position - 2);

		holder.titleView.setText(product.getProductIntro());
		// Pattern .00 always prints exactly two decimals and requires no integer digit: 12.5
		// becomes 12.50, and 0.5 becomes .50.
		DecimalFormat fnum = new DecimalFormat(".00");
		holder.priceView.setText(fnum.format(product.getCurrentCost()) + "");
		holder.assortView.setText(product.getKeywords());

		ImageLoader.getInstance().displayImage(product.getProductIcon(),
				holder.picView, imageOptions);
		RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) holder.picView
				.getLayoutParams();
		// Picture height and the margins below are set on every bind, so a recycled cell takes the
		// size and column of its current position.
		picParams.height = itemWidth;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.itemLayout
				.getLayoutParams();
		// Products start at position 2, so even positions get the left-column margins (5 dp
		// outside, 2.5 dp toward the middle) and odd positions the mirrored ones; both get 6 dp
		// below.
		if (position % 2 == 0) { // 偶数，即左边的item
			params.leftMargin = Tools.dpToPx(context, 5);
			params.rightMargin = Tools.dpToPx(context, 2.5f);
			params.topMargin = 0;
			params.bottomMargin = Tools.dpToPx(context, 6);
		} else { // 奇数，即右边的item
			params.leftMargin = Tools.dpToPx(context, 2.5f);
			params.rightMargin = Tools.dpToPx(context, 5);
			params.topMargin = 0;
			params.bottomMargin = Tools.dpToPx(context, 6);
		}
		holder.itemLayout.setLayoutParams(params);

		// Times are compared in whole seconds. Before the start the badge is gray and reads coming
		// soon. From the start until the end it is yellow and reads selling. After the end it is
		// gray and reads ended. A start equal to now counts as started, and an end equal to now
		// counts as ended.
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
	 * Creates a footer only when none is held, sized footerWidth wide and wrap-content tall, and
	 * returns whichever footer is held.
	 */
	private View createFooterView() {
		if (footerView == null) {
			footerView = (FooterView) inflater.inflate(R.layout.footer_view,
					null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					footerWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			footerView.setLayoutParams(params);
		}
		return footerView;
	}

	/**
	 * Caches a cell's child views in its tag so that rebinding a recycled cell skips the
	 * findViewById lookups.
	 */
	class DiscountGridHolder {
		public TextView titleView;
		public TextView priceView;
		public TextView assortView;
		public ImageView picView;
		public RelativeLayout statusLayout;

		public RelativeLayout itemLayout;
	}
}
