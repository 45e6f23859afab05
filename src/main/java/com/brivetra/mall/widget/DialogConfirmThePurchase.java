/*
 * Shows a purchase panel for one product: its price, stock, description and icon, a single-choice
 * gift list, a two-per-row grid of variety options and a quantity stepper. initView(productInfo)
 * fills the panel and must run after inflation, because onFinishInflate looks up every child view
 * it writes to. Choosing a variety asks the hosting FragmentProductDetailActivity to reload that
 * product, and confirm hands that activity the chosen gift id and buyCount; both casts require the
 * Context to be that activity. show and dismiss only toggle visibility, so the panel keeps its
 * state between showings.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetra.mall.R;
import com.brivetra.mall.app.FragmentProductDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.po.ProductDetailInfo;
import com.zl.smartmall.library.po.ProductGiftInfo;
import com.zl.smartmall.library.po.ProductVarietiesInfo;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

/**
 * 加入购物车/直接购买对话框
 */
public class DialogConfirmThePurchase extends RelativeLayout implements View.OnClickListener {
	private Context context;

	/**
	 * Starts at 1 and initView never resets it, so a quantity chosen before another variety is
	 * loaded carries over and is shown again.
	 */
	private int buyCount = 1;// 默认购买数量
	private TextView currentCostView;// 当前售价
	private View optionsLayout;// 选项布局
	private LinearLayout optionsContainer;
	private TextView buyCountView;// 购买数量
	private TextView inventoryView;// 库存
	private ImageView productIcon;// 产品图标
	private TextView introView;// 产品描述
	private LinearLayout giftContainer;
	/**
	 * One check icon per gift, in list order. initView rebuilds it, and gift clicks scan it to
	 * find the icon inside the tapped row.
	 */
	private ImageView[] giftCheckIcons;
	/**
	 * Row view of the checked gift, whose tag is its ProductGiftInfo. It is the first gift after
	 * initView, and null when the product has no gifts.
	 */
	private View selectedGiftItem;
	private View salesLayout;

	/**
	 * Option view currently highlighted. initView sets it to the variety whose product id matches
	 * the activity's productId.
	 */
	private TextView selectedOptionView;// 选中的选项-位于选项列表中

	private ProductDetailInfo productInfo;

	public DialogConfirmThePurchase(Context context) {
		super(context);
		this.context = context;
	}

	public DialogConfirmThePurchase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public DialogConfirmThePurchase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		currentCostView = (TextView) findViewById(R.id.tv_current_cost);
		giftContainer = (LinearLayout) findViewById(R.id.layout_gift_item);
		salesLayout = findViewById(R.id.layout_sales);
		optionsContainer = (LinearLayout) findViewById(R.id.layout_options);
		buyCountView = (TextView) findViewById(R.id.tv_buy_count);
		inventoryView = (TextView) findViewById(R.id.tv_inventory_num);
		productIcon = (ImageView) findViewById(R.id.iv_icon);
		introView = (TextView) findViewById(R.id.tv_product_intro);
		optionsLayout = findViewById(R.id.layout_options_container);

		findViewById(R.id.iv_delete).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_decrease).setOnClickListener(this);
		findViewById(R.id.btn_increase).setOnClickListener(this);
		// The root registers this listener too, which makes it clickable. Taps inside the panel
		// are then consumed here instead of reaching views behind it; onClick acts only on the ids
		// listed in its cases.
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_decrease:
				// The count never drops below 1 and is frozen when run mode is 1. Any mode other
				// than 0 also shows the mode toast below, so mode 1 gets the toast alone while
				// other non-zero modes get both the change and the toast.
				if (buyCount > 1 && UrlConfig.getRunMode(context) != 1) {
					buyCount--;
					buyCountView.setText(buyCount + "");
				}
				
				if (UrlConfig.getRunMode(context) != 0) {
					Toast.makeText(context, UrlConfig.getModeToast(context), Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.btn_increase:
				// Limited products cap the count at the smaller of the limit and the stock; for
				// example, limit 3 and stock 10 stops at 3. Other products cap at stock alone, and
				// run mode 1 blocks both branches.
				if (productInfo.getIsLimited() == 1 && UrlConfig.getRunMode(context) != 1) {
					if (buyCount < productInfo.getLimitation() && buyCount < productInfo.getInventoryNum()) {
						buyCount++;
						buyCountView.setText(buyCount + "");
					}
				} else {
					if (buyCount < productInfo.getInventoryNum() && UrlConfig.getRunMode(context) != 1) {
						buyCount++;
						buyCountView.setText(buyCount + "");
					}
				}
				
				if (UrlConfig.getRunMode(context) != 0) {
					Toast.makeText(context, UrlConfig.getModeToast(context), Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.iv_delete:
				dismiss();
				break;
				
			case R.id.btn_confirm:
				int[] giftIds;
				
				// With no gift selected this builds an empty id array; otherwise the single id
				// comes from the ProductGiftInfo tag that initView set on the row.
				if (selectedGiftItem == null) {
					giftIds = new int[] {};
				} else {
					giftIds = new int[] {
						((ProductGiftInfo) selectedGiftItem.getTag()).getProductId()
					};
				}
				
				((FragmentProductDetailActivity) context).addToCart(giftIds, buyCount);
				break;
				
			case R.id.tv_option:
				// Clicking the option that is already highlighted is ignored, so the same product
				// is not reloaded.
				if (selectedOptionView != v) {// 判断是否点击了当前选中的项
					selectedOptionView.setBackgroundResource(R.drawable.bg_product_detail_kind_default);
					selectedOptionView.setTextColor(getResources().getColor(R.color.RGB_888888));
					
					v.setBackgroundResource(R.drawable.bg_product_detail_kind_selected);
					((TextView) v).setTextColor(getResources().getColor(R.color.white));
					
					// Padding is applied again after the background swap, because setting a
					// background can replace a view's padding with the drawable's own padding.
					v.setPadding(Tools.dpToPx(context, 16.0F), 0, Tools.dpToPx(context, 16.0F), 0);
					selectedOptionView.setPadding(Tools.dpToPx(context, 16.0F), 0, Tools.dpToPx(context, 16.0F), 0);
					
					selectedOptionView = (TextView) v;
					
					((FragmentProductDetailActivity) context).refreshProduct(((ProductVarietiesInfo) v.getTag()).getProductId());
				}
				
				break;
				
			case R.id.layout_product_gift_item:
				// Finds the check icon whose direct parent is the tapped row, unchecks the
				// previous row's icon, checks this one and records the row. Tapping the row that
				// is already checked just re-checks it.
				for (ImageView iv : giftCheckIcons) {
					if (iv.getParent() == v) {
						((ImageView) selectedGiftItem.findViewById(R.id.iv_check)).setImageResource(R.drawable.ic_product_gift_unselected);
						iv.setImageResource(R.drawable.ic_product_gift_selected);
						selectedGiftItem = v;
					}
				}
				break;
		}
	}
	
	/**
	 * 初始化View
	 */
	public void initView(ProductDetailInfo productInfo) {
		this.productInfo = productInfo;
		
		this.buyCountView.setText(buyCount + "");
		currentCostView.setText("￥" + productInfo.getCurrentCost());
		inventoryView.setText("(库存" + productInfo.getInventoryNum() + "件)");
		introView.setText(productInfo.getProductIntros());
		
		ImageLoader.getInstance().displayImage(productInfo.getProductIcon(), productIcon);

		LayoutInflater inflater = LayoutInflater.from(context);
		
		// 初始化赠品列表
		if (productInfo.getProductGiftInfos().size() > 0) {
			// The gift list is rebuilt from scratch on every call: the icon array is reallocated
			// and old rows are removed before new ones are inflated.
			giftCheckIcons = new ImageView[productInfo.getProductGiftInfos().size()];
			
			giftContainer.removeAllViews();
			View itemView;
			
			for (int i = 0; i < productInfo.getProductGiftInfos().size(); i++) {
				itemView = inflater.inflate(R.layout.product_gift_item, giftContainer, false);
				itemView.setOnClickListener(this);
				itemView.setTag(productInfo.getProductGiftInfos().get(i));
				((TextView) itemView.findViewById(R.id.tv_gift_intro)).setText(productInfo.getProductGiftInfos().get(i).getTitle());
				giftCheckIcons[i] = (ImageView) itemView.findViewById(R.id.iv_check);
				
				// The first gift starts selected, so confirm sends a gift whenever the product has
				// any.
				if (i == 0) {
					giftCheckIcons[i].setImageResource(R.drawable.ic_product_gift_selected);
					selectedGiftItem = itemView;
				} else {
					giftCheckIcons[i].setImageResource(R.drawable.ic_product_gift_unselected);
				}
				
				giftContainer.addView(itemView);
				
			}
			
			salesLayout.setVisibility(View.VISIBLE);
		} else {
			// Cleared so that confirm sends an empty gift array instead of using a row from the
			// previous product.
			selectedGiftItem = null;
			salesLayout.setVisibility(View.GONE);
		}

		// 初始化选项列表
		if (productInfo.getProductVarietiesInfos().size() > 0) {
			optionsLayout.setVisibility(View.VISIBLE);
			optionsContainer.removeAllViews();
			LinearLayout menuLayout;// 每排2个选项
			TextView optionView;
			
			for (int i = 0; i < productInfo.getProductVarietiesInfos().size(); i++) {
				if (i % 2 == 0) {// 排首，新建线形布局，填充子选项
					menuLayout = new LinearLayout(context);
					menuLayout.setOrientation(LinearLayout.HORIZONTAL);
					optionsContainer.addView(menuLayout);
					
					// Rows after the first get a 10dp top gap. The margin is edited on the params
					// that addView has just attached.
					if (i != 0) {
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) menuLayout.getLayoutParams();
						lp.topMargin = Tools.dpToPx(context, 10.0F);
					}
				} else {
					// Odd indices join the last row created, so five options lay out as rows of 2,
					// 2 and 1.
					menuLayout = (LinearLayout) optionsContainer.getChildAt(optionsContainer.getChildCount() - 1);
				}
				
				optionView = (TextView) inflater.inflate(R.layout.product_detail_kind_menu, menuLayout, false);
				optionView.setText(productInfo.getProductVarietiesInfos().get(i).getName());
				optionView.setTag(productInfo.getProductVarietiesInfos().get(i));
				optionView.setOnClickListener(this);
				
				menuLayout.addView(optionView);
				
				// The activity's productId marks the default option; if no variety matches,
				// nothing is highlighted here.
				if (((FragmentProductDetailActivity) context).productId == productInfo.getProductVarietiesInfos().get(i).getProductId()) {// 默认选中项
					optionView.setBackgroundResource(R.drawable.bg_product_detail_kind_selected);
					optionView.setTextColor(getResources().getColor(R.color.white));
					selectedOptionView = optionView;
				}
				
				if (i % 2 != 0) {// 设置间隔
					// The second item of each row gets a 15dp left margin, which sets it apart
					// from the first.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) optionView.getLayoutParams();
					lp.leftMargin = Tools.dpToPx(context, 15.0F);
				}
			}
			
		} else {// 没有选项
			// Cleared together with hiding the section, so no option from a previous product stays
			// referenced.
			selectedOptionView = null;
			optionsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 隐藏
	 */
	public void dismiss() {
		// Only hides the view. Fields and built rows stay in place, and initView rebuilds them on
		// its next call.
		setVisibility(View.GONE);
	}
	
	/**
	 * 显示
	 */
	public void show() {
		setVisibility(View.VISIBLE);
	}

}
