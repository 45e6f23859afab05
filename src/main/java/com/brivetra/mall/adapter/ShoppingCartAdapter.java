/*
 * Renders a shopping cart as a mixed list of ShoppingCartListInfo rows; each row's getItemType
 * value picks one of six layouts: group header with select icon, product, activity with exchange
 * control, subtotal, a plain layout, and exchange product. The root of a product row is cast to
 * HorizontalScrollView and swipes open to show a right-hand area wired to delete.
 * CartScrollTouchListener and CartScrollDownListener coordinate that swipe through the
 * package-visible lastScrollView field. Clickable children carry their row's ShoppingCartListInfo
 * as a tag and route to this adapter's onClick, which maps the view id to an
 * OnCartItemActionListener callback. Gift taps go to giftListener through GiftButtonListener.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.widget.OrderGiftPanel;
import com.brivetra.mall.widget.ScrollDeleteRelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.po.ExChangeProductInfo;
import com.zl.smartmall.library.po.ShoppingCartGift;
import com.zl.smartmall.library.po.ShoppingCartInfo;
import com.zl.smartmall.library.po.ShoppingCartListInfo;
import com.zl.smartmall.library.util.Tools;

import java.util.List;

public class ShoppingCartAdapter extends BaseAdapter implements View.OnClickListener{
	
	/**
	 * Product row last released after a swipe. CartScrollTouchListener sets it on ACTION_UP, and
	 * both scroll listeners and getView read it to close that row. It is null until the first
	 * release and is never cleared here.
	 */
	View lastScrollView ;
	private List<ShoppingCartListInfo> cartItems;
	/**
	 * ExChangeProductInfo entries that activity rows scan for a matching activity id.
	 */
	private List exchangeProducts;
	private List headerList;
	private Context context;
	/**
	 * Applied as the width of each product row's left part, so that part spans the screen and the
	 * right area is reached by scrolling.
	 */
	private int screenWidth;
	private DisplayImageOptions imageOptions; 
	
	protected static final String TAG = ShoppingCartAdapter.class.getSimpleName();
	
	private OnCartItemActionListener listener;
	
	public static interface OnCartItemActionListener {
		public void onSelectClick(ShoppingCartListInfo cartItem);
		public void onDeleteClick(ShoppingCartListInfo cartItem);
		public void onBuyNumClick(ShoppingCartListInfo cartItem);
		public void onExchangeClick(ShoppingCartListInfo cartItem);
		public void onItemClick(ShoppingCartListInfo cartItem);
	}
	
	public static interface OnGiftSelectListener {
		public void onGiftChosen(OrderGiftPanel.GiftPanelInfo giftPanelInfo);
	}
	
	/**
	 * Package-visible so GiftButtonListener can call it; when it is null, gift taps report
	 * nothing.
	 */
	OnGiftSelectListener giftListener;
	
	public void setActionListener(OnCartItemActionListener lis){
		this.listener = lis;
	}
	
	public ShoppingCartAdapter(List headerList, List cartItems, List exchangeProducts, Context context, OnGiftSelectListener giftListener){
		this.headerList = headerList;
		this.cartItems = cartItems;
		this.exchangeProducts = exchangeProducts;
		this.context = context;
		this.screenWidth = Tools.getScreenWidth(context);
		imageOptions = buildImageOptions();
		this.giftListener = giftListener;
	}
	
	/**
	 * Options for product and exchange pictures: the view is reset before loading, the same stub
	 * and failure drawable are used, images are sampled down by in-sample scaling, and corners are
	 * rounded with radius 5.
	 */
	private DisplayImageOptions buildImageOptions(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading()  
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .cacheInMemory()
        .cacheOnDisc()
		.showStubImage(R.drawable.drawable_recent_white)
		.showImageOnFail(R.drawable.drawable_recent_white)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		return options;
	}
	
	@Override
	public int getCount() {
		return cartItems.size();
	}
	
	/**
	 * Android needs each getItemViewType result to lie in 0 to 6 for a count of 7. The types here
	 * run 1 to 6, so a new type must stay below 7 or this count must grow.
	 */
	@Override
	public int getViewTypeCount() {
		return 7;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The type comes straight from the data item, so it must match the branches in getView for
		// recycled rows to carry the holder each branch expects.
		return this.cartItems.get(position).getItemType();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	private class SelectItemHolder{
		public ImageView selectIcon;
		public TextView titleText;
	}
	
	/**
	 * Package-visible because both scroll listeners read it from the row tag to reach mlLayout and
	 * rightLayout.
	 */
	class ProductItemHolder{
		public ImageView selectIcon;
		public TextView buyNumText;
		public ImageView picImage;
		public TextView titleText;
		public TextView priceText;
		public RelativeLayout giftLayout;
		public TextView giftText;
		public TextView giftNumText;
		public RelativeLayout rightLayout;
		public TextView discountText;
		public ScrollDeleteRelativeLayout mlLayout;
		
	}
	
	private class CouponItemHolder{
		public TextView couponText;
		public TextView couponNameText;
		public TextView changeTitleText;
		public RelativeLayout changeLayout;
	}
	
	private class ExchangeItemHolder{
		public ImageView picImage;
		public TextView titleText;
		public TextView priceText;
		public TextView tagText;
		public RelativeLayout exchangeLayout;
	}
	
	private class SubtotalItemHolder{
		public TextView subtotalText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Reusing convertView inside each branch relies on the framework passing only views of the
		// same item type.
		ShoppingCartListInfo mallItem = cartItems.get(position);
		if(mallItem.getItemType() == 1){
			final SelectItemHolder holder;
			if(view == null){
				view = LayoutInflater.from(context).inflate(R.layout.shoppingcart_item_1, null);
				holder = new SelectItemHolder();
				holder.selectIcon = (ImageView)view.findViewById(R.id.iv_home_module_top_select);
				holder.titleText = (TextView)view.findViewById(R.id.tv_home_module_top_title);
				view.setTag(holder);
			}else{
				holder = (SelectItemHolder)view.getTag();
			}
			// The icon is set from the selected flag on every bind, because a recycled header
			// still shows its previous image.
			holder.titleText.setText(mallItem.getPay_receiver());
			holder.selectIcon.setTag(mallItem);
			if(mallItem.isSelected()){
		          holder.selectIcon.setImageResource(R.drawable.ic_shopping_selected);
			}else{
				holder.selectIcon.setImageResource(R.drawable.ic_shopping_unselected);
			}
			holder.selectIcon.setOnClickListener(this);
		}else if(mallItem.getItemType() == 2){
		    final ProductItemHolder holder;
			if(view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.shoppingcart_item_2, null);
			    holder = new ProductItemHolder();
			    holder.mlLayout = (ScrollDeleteRelativeLayout)view.findViewById(R.id.rl_shoppingcart_item_left);
			    holder.selectIcon = (ImageView)view.findViewById(R.id.btn_shoppingcart_item_product_selected);
			    holder.picImage = (ImageView)view.findViewById(R.id.iv_product_pic);
			    holder.titleText = (TextView)view.findViewById(R.id.tv_product_title);
			    holder.priceText = (TextView)view.findViewById(R.id.tv_product_price);
			    holder.buyNumText = (TextView)view.findViewById(R.id.tv_shoppingcart_item_buy_num2);
			    holder.discountText = (TextView)view.findViewById(R.id.tv_discount_status);
			    holder.giftLayout = (RelativeLayout)view.findViewById(R.id.rl_shoppingcart_item_gift);
			    holder.giftText = (TextView)view.findViewById(R.id.tv_gift);
			    holder.giftNumText = (TextView)view.findViewById(R.id.tv_gift_num);
			    holder.rightLayout = (RelativeLayout)view.findViewById(R.id.rl_shoppingcart_item_right);
			    view.setTag(holder);
		    }else{
			    holder = (ProductItemHolder)view.getTag();
		    }
		    // The left part is stretched to the screen width on every bind.
		    RelativeLayout.LayoutParams hParams = (RelativeLayout.LayoutParams)holder.mlLayout.getLayoutParams();
		    hParams.width = screenWidth;
		    // Binding any product row slides the last swiped row back closed, so scrolling the
		    // list shuts an open row.
		    if(lastScrollView != null){
		    	((HorizontalScrollView)lastScrollView).smoothScrollTo(0, 0);
		    }
		    // Fresh listener instances are made on every bind; they hold only the adapter, so
		    // their shared state lives in lastScrollView.
		    view.setOnTouchListener(new CartScrollTouchListener(ShoppingCartAdapter.this));
		    holder.mlLayout.setmListener(new CartScrollDownListener(ShoppingCartAdapter.this));
		    ShoppingCartInfo product = mallItem.getProduct();
		    ImageLoader.getInstance().displayImage(product.getPic(), holder.picImage, imageOptions);
		    holder.titleText.setText(product.getProductTitle());
		    holder.priceText.setText(product.getSalePrice()+"");
		    // With no logged-in user, the raw buy count is shown. Otherwise an offline product
		    // (isonline 0) gets one fixed label, a sold-out one (issoldout 1) another, and only
		    // the rest show the count; offline takes precedence.
		    if(AccountManager.getInstance().getUserInfo() == null){
		    	holder.buyNumText.setText(product.getBuyNum()+"");
		    }else{
	    		if(product.getIsonline() == 0){
		    	   holder.buyNumText.setText("无法购买");
	    	    }else if(product.getIssoldout() == 1){
        	       holder.buyNumText.setText("售罄");
	    	    }else{
	    		   holder.buyNumText.setText(product.getBuyNum()+"");
	    	    }
		    }
		    List gifts = product.getGifts();
		    // Gifts must be non-null. If several are selected, the last one wins the label; if
		    // none are, the label stays empty, which is why it is cleared first on a recycled row.
		    if(gifts.size() == 0){
		       holder.giftLayout.setVisibility(View.GONE);
		    }else{
		       holder.giftLayout.setVisibility(View.VISIBLE);
		       holder.giftNumText.setText("");
		       for(int i = 0; i < gifts.size(); i++){
		    	   ShoppingCartGift cartGift = (ShoppingCartGift) gifts.get(i);
		    	   if(cartGift.getSelected() == 1){
		    		   holder.giftNumText.setText("【赠品】："+cartGift.getTitle());
		    	   }
		       }
		    }
		    // Bound even when the gift area is hidden; the listener reports nothing without a
		    // selected gift.
		    holder.giftLayout.setOnClickListener(new GiftButtonListener(ShoppingCartAdapter.this, product));
		    holder.discountText.setVisibility(View.GONE);
		    if(product.getIsSelected() == 1){
		    	holder.selectIcon.setImageResource(R.drawable.ic_shopping_selected);
		    }else{
		    	holder.selectIcon.setImageResource(R.drawable.ic_shopping_unselected);
		    }
		    // Each clickable child gets the row item as its tag, which onClick casts back before
		    // calling the matching select, item, delete or buy-number callback.
		    holder.selectIcon.setTag(mallItem);
		    holder.selectIcon.setOnClickListener(this);
		    holder.mlLayout.setTag(mallItem);
		    holder.mlLayout.setOnClickListener(this);
		    holder.rightLayout.setTag(mallItem);
		    holder.rightLayout.setOnClickListener(this);
		    holder.buyNumText.setTag(mallItem);
		    holder.buyNumText.setOnClickListener(this);
		}else if(mallItem.getItemType() == 3){
			final CouponItemHolder holder;
			if(view == null){
				view = LayoutInflater.from(context).inflate(R.layout.shoppingcart_item_3, null);
				holder = new CouponItemHolder();
				holder.couponText = (TextView)view.findViewById(R.id.tv_coupon);
				holder.couponNameText = (TextView)view.findViewById(R.id.tv_coupon_name);
				holder.changeTitleText = (TextView)view.findViewById(R.id.tv_change_title);
				holder.changeLayout = (RelativeLayout)view.findViewById(R.id.rl_change_exchange);
				view.setTag(holder);
			}else{
				holder = (CouponItemHolder)view.getTag();
			}
			holder.couponText.setText(mallItem.getActivity_tag());
			holder.couponNameText.setText(mallItem.getActivity_name());
			// An activity row shows its exchange control when any exchange product with the same
			// activity id is selected or selectable. A selected match picks the first of the two
			// texts below, a match that is only selectable picks the second, and no such match
			// hides the control.
			boolean find = false;
			boolean canBeSelected = false;
			for(int i = 0; i < exchangeProducts.size(); i++){
				ExChangeProductInfo exProduct = (ExChangeProductInfo) exchangeProducts.get(i);
				if(exProduct.getActivityid() == mallItem.getActivity_group_id()){
					if(exProduct.getIs_selected() == 1) {
						find = true;
					}
					if(exProduct.getCan_be_selected()==1){
						canBeSelected = true;
					}
				}
			}
			if(!find && !canBeSelected){
				holder.changeLayout.setVisibility(View.GONE);
			}else{
				holder.changeLayout.setVisibility(View.VISIBLE);
				if(find){
					holder.changeTitleText.setText("重新换购");
				}else{
					holder.changeTitleText.setText("换购商品");
				}
			}
			holder.changeLayout.setTag(mallItem);
			holder.changeLayout.setOnClickListener(this);
		}else if(mallItem.getItemType() == 4){
		    final SubtotalItemHolder holder;
		    if(view == null){
		    	holder = new SubtotalItemHolder();
		    	view = LayoutInflater.from(context).inflate(R.layout.shoppingcart_item_4, null);
		    	holder.subtotalText = (TextView)view.findViewById(R.id.tv_subtotal);
		    	view.setTag(holder);
		    }else{
		    	holder = (SubtotalItemHolder)view.getTag();
		    }
		    // The total price is appended as-is after a fixed prefix and currency sign, with no
		    // number formatting.
		    holder.subtotalText.setText("小计："+"￥"+(mallItem.getActivity_total_price()));
		}else if(mallItem.getItemType() == 5){
			// Type 5 has no holder and inflates a new view on every bind, ignoring convertView.
			view = LayoutInflater.from(context).inflate(R.layout.shoppingcart_item_5, null);
		}else if(mallItem.getItemType() == 6){
			final ExchangeItemHolder holder;
			if(view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.shoppingcart_item_6, null);
				holder = new ExchangeItemHolder();
				holder.picImage = (ImageView)view.findViewById(R.id.iv_product_pic);
				holder.titleText = (TextView)view.findViewById(R.id.tv_product_title);
				holder.priceText = (TextView)view.findViewById(R.id.tv_product_price);
				holder.tagText = (TextView)view.findViewById(R.id.tv_product_tag);
				holder.exchangeLayout = (RelativeLayout)view.findViewById(R.id.rl_exchange_product);
				view.setTag(holder);
			}else{
				holder = (ExchangeItemHolder)view.getTag();
			}
			ExChangeProductInfo exProduct = mallItem.getExchangeProductInfo();
			ImageLoader.getInstance().displayImage(exProduct.getTitle_pic(), holder.picImage, imageOptions);
			holder.titleText.setText(exProduct.getProduct_name());
			holder.tagText.setText(exProduct.getProduct_tags());
			holder.priceText.setText(exProduct.getSale_price()+"");
			holder.exchangeLayout.setTag(mallItem);
			holder.exchangeLayout.setOnClickListener(this);
		}
		return view;
	}

	/**
	 * Dispatches by view id. The header and product select icons both map to onSelectClick, and
	 * the product row body and the exchange product row both map to onItemClick. Unlisted ids are
	 * ignored, and no case does anything while no action listener is set.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_home_module_top_select:
			if(listener != null){
				ShoppingCartListInfo cartItem = (ShoppingCartListInfo)v.getTag();
				listener.onSelectClick(cartItem);
			}
			break;
		case R.id.btn_shoppingcart_item_product_selected:
			if(listener != null){
				listener.onSelectClick((ShoppingCartListInfo)v.getTag());
			}
			break;
		case R.id.rl_shoppingcart_item_left:
			if(listener != null){
				listener.onItemClick((ShoppingCartListInfo)v.getTag());
				
			}
			break;
		case R.id.rl_exchange_product:
			if(listener != null){
				listener.onItemClick((ShoppingCartListInfo)v.getTag());
				
			}
			break;
		case R.id.tv_shoppingcart_item_buy_num2:
			if(listener != null){
				listener.onBuyNumClick((ShoppingCartListInfo)v.getTag());
			}
			break;
		case R.id.rl_shoppingcart_item_right:
			if(listener != null){
				listener.onDeleteClick((ShoppingCartListInfo)v.getTag());
			}
			break;
		case R.id.rl_change_exchange:
			if(listener != null){
				listener.onExchangeClick((ShoppingCartListInfo)v.getTag());
			}
			break;
		default:
			break;
		}
	}
}
