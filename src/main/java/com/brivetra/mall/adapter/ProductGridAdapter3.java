/*
 * Feeds a product grid laid out as a header at position 0, a hidden banner at 1, one cell per
 * product from position 2, a blank filler cell when the count is odd, and a load-more footer last.
 * The constructor derives the picture height and footer width from the screen width and builds two
 * image option sets, one plain and one with 3 dp rounded corners. It then creates the footer; the
 * header and banner come later through setters and must be in place before those rows are drawn.
 * Product cells are recycled through a holder tag. Each bind writes the flag slogan, prices and
 * images, and clears the flag data for products without a slogan.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.widget.FooterView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zl.smartmall.library.po.BrandedProductsInfo;
import com.zl.smartmall.library.util.Tools;

import java.text.DecimalFormat;
import java.util.List;

public class ProductGridAdapter3 extends BaseAdapter {
	/**
	 * Elements are cast to BrandedProductsInfo in getView; product i appears at position i + 2.
	 */
	private List products;
	private Context context;
	private LayoutInflater inflater;

	private FooterView footerView; // 加载更多的视图
	private View headerView; // 顶部视图
	private View topBannerView; // 第二个固定视图
	/**
	 * Filler for an odd product count, inflated on first use and then reused.
	 */
	private View singleItemView; // 不足一行的数据

	private DisplayImageOptions imageOptions;
	/**
	 * Used only for the small flag icon, with corners rounded by 3 dp.
	 */
	private DisplayImageOptions roundedImageOptions;

	private int itemWidth;
	private int footerWidth;

	public ProductGridAdapter3(List products, Context context) {
		this.products = products;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);

		this.imageOptions = createImageOptions();
		this.roundedImageOptions = createRoundedImageOptions();

		int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();

		// Example: a 1080 px screen with 17 dp at 51 px gives itemWidth (1080 - 51) / 2 = 514
		// after integer division.
		itemWidth = (width - Tools.dpToPx(context, 17)) / 2;
		footerWidth = width - Tools.dpToPx(context, 20);

		// Must follow the width calculation, because the footer's params read footerWidth.
		createFooterView();
	}

	public void setFooterView(FooterView footerView) {
		this.footerView = footerView;
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

	/**
	 * getView dereferences the banner at position 1, so it must be set before that row is drawn.
	 */
	public void setTopBannerView(View topBannerView) {
		this.topBannerView = topBannerView;
	}

	private DisplayImageOptions createImageOptions() {
		// ARGB_8888 decodes at full colour, 4 bytes per pixel; the same drawable covers loading,
		// failure and an empty URI.
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.drawable_recent_white)
				.showImageForEmptyUri(R.drawable.drawable_recent_white)
				.showImageOnLoading(R.drawable.drawable_recent_white)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		return imageOptions;
	}

	private DisplayImageOptions createRoundedImageOptions() {
		int roundPV = Tools.dpToPx(context, 3);
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.drawable_recent_white)
				.showImageForEmptyUri(R.drawable.drawable_recent_white)
				.showImageOnLoading(R.drawable.drawable_recent_white)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(roundPV)).build();
		return imageOptions;
	}

	@Override
	public int getCount() {
		// Example: 6 products give 9 positions with the footer at 8; 7 products give 11, with the
		// filler at 9 and the footer at 10.
		return (products.size() % 2 == 0) ? (products.size() + 3) : (products
				.size() + 4); // 上方固定有两个视图，以及底部的footer视图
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
			// Hidden each time it is returned, so the row takes no space.
			topBannerView.setVisibility(View.GONE);
			return topBannerView;
		}

		// The footer is at size + 2 for an even count, and one position later for an odd count
		// because the filler occupies size + 2.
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
				// Inflated once from the plain grid item layout rather than the product layout,
				// with its picture 4 dp shorter than itemWidth and its cover view shown.
				if (singleItemView == null) {
					singleItemView = inflater.inflate(
							R.layout.productlist_grid_item, null);
					ImageView picView = (ImageView) singleItemView
							.findViewById(R.id.iv_pic);
					RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) picView
							.getLayoutParams();
					picParams.height = itemWidth - Tools.dpToPx(context, 4);
					singleItemView.findViewById(R.id.cover).setVisibility(
							View.VISIBLE);
				}
				return singleItemView;
			}
		}

		ProductGridHolder holder = null;
		// The special views have no holder tag, so reusing one of them here would leave no holder;
		// a fresh product cell is inflated instead.
		if (convertView == null || convertView == headerView
				|| convertView == footerView || convertView == singleItemView
				|| convertView == topBannerView) {
			convertView = inflater.inflate(R.layout.productlist_grid_item2,
					null);
			holder = new ProductGridHolder();
			convertView.setTag(holder);

			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.flagView = (TextView) convertView.findViewById(R.id.tv_flag);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tagPriceView = (TextView) convertView
					.findViewById(R.id.tv_tag_price);
			holder.flagTwoView = (TextView) convertView.findViewById(R.id.tv_flag2);
			holder.assortView = (TextView) convertView
					.findViewById(R.id.tv_assort);

			holder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.flagIconView = (ImageView) convertView
					.findViewById(R.id.iv_flag);

			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_ground);

			RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) holder.picView
					.getLayoutParams();
			picParams.height = itemWidth;

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.itemLayout
					.getLayoutParams();
			// The first product sits at even position 2, so even positions take the left-column
			// margins (5 dp outside, 2.5 dp toward the middle) and odd positions the mirrored
			// ones.
			if (position % 2 == 0) { // 偶数，即左边的item
				params.leftMargin = Tools.dpToPx(context, 5);
				params.rightMargin = Tools.dpToPx(context, 2.5f);
				params.topMargin = 0;
			} else { // 奇数，即右边的item
				params.leftMargin = Tools.dpToPx(context, 2.5f);
				params.rightMargin = Tools.dpToPx(context, 5);
				params.topMargin = 0;
			}
			holder.itemLayout.setLayoutParams(params);
		} else {
			holder = (ProductGridHolder) convertView.getTag();
		}
		// Subtracts the header and banner positions, so position 2 shows product 0.
		BrandedProductsInfo productInfo = (BrandedProductsInfo) products.get(position - 2);
		String flagStr = "";
		if(!TextUtils.isEmpty(productInfo.getFlagtitle())){
			// For a slogan of n characters the title gets 2n + 2 leading tabs; a 4-character
			// slogan gives 10 tabs.
			for (int i = 0; i < productInfo.getFlagtitle().length() * 2 + 2; i++) { //广告语前面需要空一小段
				flagStr += "\t";
			}
			holder.flagView.setText(productInfo.getFlagtitle());
			holder.flagTwoView.setText(productInfo.getFlagtitle());
			
			// The flag icon is loaded with the rounded-corner options.
			ImageLoader.getInstance().displayImage(productInfo.getFlagpic(), holder.flagIconView, roundedImageOptions);
		} else {
			// Without a slogan, both flag texts are emptied, any pending icon load for this view
			// is cancelled and the drawable dropped, so a recycled cell shows nothing left over
			// from its previous product.
			holder.flagView.setText("");
			holder.flagTwoView.setText("");
			ImageLoader.getInstance().cancelDisplayTask(holder.flagIconView);
			holder.flagIconView.setImageDrawable(null);
		}
		holder.titleView.setText(flagStr + productInfo.getProductIntro());
		// Pattern .00 always gives two decimals and no required integer digit: 9.9 prints as 9.90,
		// and 0.5 as .50.
		DecimalFormat fnum = new DecimalFormat(".00");
		
		holder.priceView.setText(fnum.format(productInfo.getCurrentCost()) + "");
		holder.tagPriceView.setText("￥" + fnum.format(productInfo.getOriginalCost()));
		// Flag value 16 is Paint.STRIKE_THRU_TEXT_FLAG, so the original price is drawn struck
		// through.
		holder.tagPriceView.getPaint().setFlags(16);
		holder.assortView.setText(productInfo.getKeywords());

		ImageLoader.getInstance().displayImage(productInfo.getProductIcon(),
				holder.picView, imageOptions);
		GradientDrawable myGrad = (GradientDrawable)holder.flagView.getBackground();
		return convertView;
	}

	/**
	 * Creates a footer only if none is held, using AbsListView.LayoutParams at footerWidth wide
	 * and wrap-content tall, and returns the held footer.
	 */
	private View createFooterView() {
		if (footerView == null) {
			footerView = (FooterView) inflater.inflate(R.layout.footer_view,
					null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					footerWidth, AbsListView.LayoutParams.WRAP_CONTENT);
			footerView.setLayoutParams(params);
		}
		return footerView;
	}

	/**
	 * Holds a cell's child views in its tag, so a recycled cell is rebound without findViewById.
	 */
	class ProductGridHolder {
		public TextView titleView;
		public TextView flagView;
		public TextView priceView;
		public TextView tagPriceView;
		public TextView flagTwoView;
		public TextView assortView;
		public ImageView picView;
		public ImageView flagIconView;
		public RelativeLayout itemLayout;
	}
}
