/*
 * A slide-up panel that lets the user pick exchange products for one shopping-cart activity group,
 * up to the group's gift limit. bindProducts fills a horizontal strip with the products whose
 * activity id matches the group and marks those already selected as the initial selection. Taps on
 * a product's select icon toggle it in selectedProductIds and update the count text. Confirm
 * reports the selection through ExchangeProductCallback when it changed or when there was no
 * initial selection, and then dismiss slides the panel down. Views and lists are set up in
 * onFinishInflate, so the panel must be inflated from a layout before bindProducts is called.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetra.mall.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zl.smartmall.library.po.ExChangeProductInfo;
import com.zl.smartmall.library.po.ShoppingCartListInfo;

import java.util.ArrayList;
import java.util.List;

public class ExchangeProductPanel extends RelativeLayout implements View.OnClickListener {

	private ShoppingCartListInfo cartInfo;
	private DisplayImageOptions imageOptions;
	List products;
	private LayoutInflater inflater;
	private LinearLayout productContainer;
	private TextView exchangedCountView;
	private HorizontalScrollView productScroll;
	private RelativeLayout contentLayout;

	/**
	 * Despite its name, this holds only the ids selected when bindProducts ran; confirm compares
	 * the current selection against it.
	 */
	private List allProductIds;
	private List selectedProductIds;
	private int selectedCount;// 已经选择的数量
	private ExchangeProductCallback selectListener;
	private Context context;

	public ExchangeProductCallback getExchangeProductSelectListner() {
		return selectListener;
	}

	public void setExchangeProductSelectListner(ExchangeProductCallback selectListener) {
		this.selectListener = selectListener;
	}

	public ExchangeProductPanel(Context context) {
		super(context);
		this.context = context;
	}

	public ExchangeProductPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ExchangeProductPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();
		// The lists are created here rather than in the constructors, so they exist only after
		// inflation.
		selectedProductIds = new ArrayList();
		allProductIds = new ArrayList();
		inflater = LayoutInflater.from(context);
		// Clicks on these two views reach the default branch of onClick and do nothing. Because
		// they are clickable, they consume taps that would otherwise fall through to the views
		// behind.
		findViewById(R.id.module_3).setOnClickListener(this);
		findViewById(R.id.exchangeproductpanel).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		exchangedCountView = (TextView) findViewById(R.id.tv_exchanged_num);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_layout);
		productScroll = (HorizontalScrollView) findViewById(R.id.hsv_product);
		productContainer = (LinearLayout) findViewById(R.id.ll_product_layout);
		products = new ArrayList();
		imageOptions = buildImageOptions();

	}

	private DisplayImageOptions buildImageOptions() {
		// Caches images in memory and on disk, shows a placeholder while loading and on failure,
		// and downsamples large images by integer factors.
		DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.drawable_recent_white).showImageOnFail(R.drawable.drawable_recent_white)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		return options;
	}

	public void bindProducts(List products, ShoppingCartListInfo cartInfo) {
		// While the panel is visible, a call changes nothing, so the products shown stay as first
		// bound until the panel is GONE again.
		if (getVisibility() == View.GONE) {
			this.setVisibility(View.VISIBLE);

			// 未显示
			AnimationSet spreadAnimationSet = new AnimationSet(true);
			TranslateAnimation ta = null;
			// Slides the content up from one full height below its place (Y delta 1.0 of itself)
			// to 0 over 500 ms.
			ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f);
			ta.setDuration(500);
			spreadAnimationSet.addAnimation(ta);
			contentLayout.startAnimation(spreadAnimationSet);
			// All selection state is reset before rebuilding, because the same panel instance is
			// reused between bindings.
			this.products.clear();
			this.cartInfo = cartInfo;
			selectedCount = 0;
			this.selectedProductIds.clear();
			this.allProductIds.clear();
			productContainer.removeAllViews();

			for (int i = 0; i < products.size(); i++) {
				ExChangeProductInfo exChangeProductInfo = (ExChangeProductInfo) products.get(i);
				// Only products of this cart entry's activity group are shown; the others in the
				// passed list are skipped.
				if (exChangeProductInfo.getActivityid() == cartInfo.getActivity_group_id()) {
					this.products.add(exChangeProductInfo);
					View productView = inflater.inflate(R.layout.exchange_product_item, null);
					ImageView picView = (ImageView) productView.findViewById(R.id.iv_pic);
					ImageView select = (ImageView) productView.findViewById(R.id.iv_pic_select);
					TextView tv_name = (TextView) productView.findViewById(R.id.tv_name);
					TextView tv_price = (TextView) productView.findViewById(R.id.tv_price);
					ImageLoader.getInstance().displayImage(exChangeProductInfo.getTitle_pic(), picView, imageOptions);
					// The product is stored in the icon's tag, which onClick reads to know which
					// product was tapped.
					select.setTag(exChangeProductInfo);
					// Pre-selected products count toward the limit and go into both lists, so
					// together they form the initial selection that confirm compares against.
					if (exChangeProductInfo.getIs_selected() == 1) {
						select.setImageResource(R.drawable.ic_shopping_selected);
						selectedCount++;
						selectedProductIds.add(exChangeProductInfo.getProduct_id());
						allProductIds.add(exChangeProductInfo.getProduct_id());
					} else {
						select.setImageResource(R.drawable.ic_shopping_unselected);
					}
					select.setOnClickListener(this);
					tv_name.setText(exChangeProductInfo.getProduct_name());
					tv_price.setText(exChangeProductInfo.getSale_price() + "");
					productContainer.addView(productView);
				}

			}
			updateCountText();
		}

	}

	public void dismiss() {
		AnimationSet hideAnimationSet = new AnimationSet(true);
		// Mirrors the show animation by sliding the content from 0 down one full height;
		// HideAnimationListener receives this animation's events.
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f);
		ta.setDuration(500);
		hideAnimationSet.addAnimation(ta);
		contentLayout.startAnimation(hideAnimationSet);
		ta.setAnimationListener(new HideAnimationListener(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			if (selectListener != null) {
				boolean isSelectAll = true;
				// Example: initial {3,5} and current {3,5} means isSelectAll is true and the sizes
				// match, so there is no callback. Current {3,5,8} makes the sizes differ, so the
				// callback fires.
				for (int i = 0; i < allProductIds.size(); i++) {
					if (!selectedProductIds.contains(allProductIds.get(i))) {
						isSelectAll = false;
						break;
					}
				}

				// The callback is skipped only when every initially selected id is still selected,
				// nothing was added and there was at least one. With no initial selection it is always called.
				if (!isSelectAll || allProductIds.size() == 0 || selectedProductIds.size() != allProductIds.size()) {
					selectListener.onProductsSelected(cartInfo.getActivity_group_id(), selectedProductIds);
				}

			}

			// The panel closes on confirm even when no listener is set.
			dismiss();
			break;
		case R.id.iv_pic_select:
			ExChangeProductInfo exChangeProductInfo = (ExChangeProductInfo) v.getTag();
			boolean isUnSelect = false;
			for (int i = 0; i < selectedProductIds.size(); i++) {
				// Each stored Integer is unboxed and compared by value, so a tap on an id already
				// in the list becomes a deselect.
				if (exChangeProductInfo.getProduct_id() == (Integer) selectedProductIds.get(i)) {
					isUnSelect = true;
					break;
				}
			}

			if (isUnSelect) {
				selectedCount--;
				// Integer.valueOf makes this remove(Object), which deletes the id itself; passing
				// the plain int would remove by index instead.
				selectedProductIds.remove(Integer.valueOf(exChangeProductInfo.getProduct_id()));
				updateCountText();
				((ImageView) v).setImageResource(R.drawable.ic_shopping_unselected);
			} else {
				// Adding respects the group limit. For example, with a limit of 2 and two products
				// selected, a third tap only shows the toast and changes nothing.
				if (selectedCount < cartInfo.getActvitity_gifts_maxnum()) {
					selectedCount++;
					selectedProductIds.add(exChangeProductInfo.getProduct_id());
					updateCountText();
					((ImageView) v).setImageResource(R.drawable.ic_shopping_selected);
				} else {
					Toast.makeText(getContext(), "您最多能选择" + cartInfo.getActvitity_gifts_maxnum() + "个换购商品",
							Toast.LENGTH_SHORT).show();
				}
			}

			break;
		default:
			break;
		}
	}

	private void updateCountText() {
		// Reads the limit from cartInfo, so bindProducts must have run first; one product selected
		// out of a limit of 3 shows the count as 1/3.
		exchangedCountView.setText("已换购" + selectedCount + "/" + cartInfo.getActvitity_gifts_maxnum() + "件");
	}

	/**
	 * The owner implements this. It receives the group id and the live selectedProductIds list
	 * itself, which the next bindProducts clears.
	 */
	public interface ExchangeProductCallback {

		public void onProductsSelected(int activityGroupId, List selectIds);

	}
}
