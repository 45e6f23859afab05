/*
 * Shows the signed-in or guest shopping cart in two sections, overseas items and home items, and
 * lets the user select rows, change quantities, delete rows, view gifts and start checkout.
 * loadCart chooses the data source, and loaded lists arrive as message 0 on CartHandler. That
 * message replaces cartItems and calls partitionCartItems, which splits the list, re-renders both
 * sections and ends in refreshSelectionState to update the header icons, totals, badge and empty
 * state. The three lists share the same ShoppingCartInfo objects, so a selection flag set on one
 * is seen through all of them. Each row view carries its item as a tag for onClick.
 * Pull-to-refresh, the loading-cover retry, two broadcasts and observer event 1 all lead back into
 * a reload.
 */
package com.brivetra.mall.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brivetra.mall.R;
import com.brivetra.mall.util.ObserverRegistry;
import com.brivetra.mall.util.ToastUtil;
import com.brivetra.mall.wheel.adapters.AbstractWheelTextAdapter;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.OfflineDialog;
import com.brivetra.mall.widget.OrderGiftPanel;
import com.brivetra.mall.widget.ScrollDeleteRelativeLayout;
import com.brivetra.mall.widget.wheel.WheelView2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zl.smartmall.library.CartApi;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.po.ProductGiftInfo;
import com.zl.smartmall.library.po.PromotionInfo;
import com.zl.smartmall.library.po.ShoppingCartGift;
import com.zl.smartmall.library.po.ShoppingCartInfo;
import com.zl.smartmall.library.response.CartListHandler;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for clicks, pull-to-refresh, loading-cover retry and the exchange-product
 * callback. It is also an Observer registered under key 1 with ObserverRegistry for its whole
 * create/destroy span.
 */
public class FragmentShoppingCart2 extends Fragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener, ExchangeProductPanel.ExchangeProductCallback,
		LoadingCover.OnLoadingCoverRefreshListener, Observer {

	public static final String TAG = FragmentShoppingCart2.class.getSimpleName();

	private TextView titleView;
	PullToRefreshScrollView refreshScrollView;
	private ImageView allSelectImage;
	private RelativeLayout orderButton;
	private TextView goodsTotalView;
	private TextView priceTotalView;
	private ImageView homeSelectImage;
	private TextView homeTitleView;
	private LinearLayout homeItemsLayout;
	private LinearLayout overseaItemsLayout;
	private ImageView overseaSelectImage;
	private TextView overseaTitleView;
	/**
	 * Master list in server or local order. overseaItems and homeItems are rebuilt from it and
	 * hold the same objects, so checkout and totals read selection from here. CartHandler replaces
	 * its contents directly.
	 */
	List cartItems;
	private List overseaItems;
	private List homeItems;
	/**
	 * Seeded with the item's current buy number each time the quantity dialog opens. Nothing else
	 * in this file writes it.
	 */
	int editingBuyNum;
	private DisplayImageOptions imageOptions;
	private OfflineDialog offlineDialog;
	LoadingCover loadingCover;
	View placeholderView;
	RelativeLayout unloginLayout;
	RelativeLayout noDataLayout;
	private RelativeLayout overseaModuleLayout;
	private RelativeLayout homeModuleLayout;

	CartHandler handler;

	private LayoutInflater layoutInflater;
	private OrderGiftPanel giftPanel;
	private CartListHandler cartDataCallback;
	private CartUpdateReceiver cartUpdateReceiver;
	private RefreshReceiver refreshReceiver;

	/**
	 * Start at -1/-1/false and are set only by CartUpdateReceiver, which stores 0 and false when
	 * the broadcast lacks the extras.
	 */
	int immediateShopId = -1;
	int immediateProductId = -1;
	boolean immediateFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageOptions = buildImageOptions();
		cartUpdateReceiver = new CartUpdateReceiver();
		IntentFilter filter = new IntentFilter("com.gz.mylife.action.REFRESH_SHOPPING_CART");
		getActivity().registerReceiver(cartUpdateReceiver, filter);

		refreshReceiver = new RefreshReceiver();
		IntentFilter filter2 = new IntentFilter("com.zl.smartmall.library.action.ACTION_GET_BASEURL_OK");
		getActivity().registerReceiver(refreshReceiver, filter2);
		ObserverRegistry.getInstance().register(1, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(cartUpdateReceiver);
		getActivity().unregisterReceiver(refreshReceiver);
		ObserverRegistry.getInstance().unregister(1, this);
	}

	/**
	 * Rounds corners by 2dp converted to pixels for the current screen. It uses one drawable for
	 * both the loading and failed states, and caches both in memory and on disk.
	 */
	private DisplayImageOptions buildImageOptions() {
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型//
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.showImageOnLoading(R.drawable.drawable_recent_white)
				.showImageOnFail(R.drawable.drawable_recent_white)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(Tools.dpToPx(getActivity(), 2.0F)))
				.build();
		return imageOptions;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutInflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_shoppingcart2, null);
		handler = new CartHandler(this);
		bindViews(rootView);
		return rootView;
	}

	/**
	 * The order matters at the end: the three lists and cartDataCallback must exist before
	 * loadCart runs. fetchCart receives cartDataCallback, and results later fill cartItems.
	 */
	private void bindViews(View rootView) {
		titleView = (TextView) rootView.findViewById(R.id.tv_myactionbar_title);
		titleView.setText("购物车");
		refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.sv_shop_cart);
		refreshScrollView.setOnRefreshListener(this);
		loadingCover = (LoadingCover) rootView.findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		offlineDialog = (OfflineDialog) layoutInflater.inflate(R.layout.offline_dialog, null);
		allSelectImage = (ImageView) rootView.findViewById(R.id.iv_all_select);
		orderButton = (RelativeLayout) rootView.findViewById(R.id.btn_order);
		goodsTotalView = (TextView) rootView.findViewById(R.id.tv_goods_total);
		priceTotalView = (TextView) rootView.findViewById(R.id.tv_price_total);
		allSelectImage.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		overseaModuleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_oversea_module_top);
		homeModuleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_module_top);
		overseaSelectImage = (ImageView) rootView.findViewById(R.id.iv_oversea_module_top_select);
		homeSelectImage = (ImageView) rootView.findViewById(R.id.iv_home_module_top_select);
		overseaTitleView = (TextView) rootView.findViewById(R.id.tv_oversea_module_top_title);
		homeTitleView = (TextView) rootView.findViewById(R.id.tv_home_module_top_title);
		overseaItemsLayout = (LinearLayout) rootView.findViewById(R.id.ll_oversea_module);
		homeItemsLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_module);
		overseaSelectImage.setOnClickListener(this);
		homeSelectImage.setOnClickListener(this);
		cartItems = new ArrayList();
		overseaItems = new ArrayList();
		homeItems = new ArrayList();
		giftPanel = (OrderGiftPanel) rootView.findViewById(R.id.layout_gift_panel);
		unloginLayout = (RelativeLayout) rootView.findViewById(R.id.layout_shoppingcart_unlogin);
		noDataLayout  = (RelativeLayout) rootView.findViewById(R.id.rl_shoppingcart_no_data);
		// 防止点透
		unloginLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		noDataLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		View loginButton = rootView.findViewById(R.id.btn_shoppingcart_login);
		loginButton.setOnClickListener(this);
		View strollButton = rootView.findViewById(R.id.rl_shoppingcart_unlogin_stroll);
		strollButton.setOnClickListener(this);
		View strollButton2 = rootView.findViewById(R.id.rl_stroll2);
		strollButton2.setOnClickListener(this);
		initCartCallback();
		// 如果未登录，禁用下拉刷新
		if (AccountManager.getInstance().getUserInfo() == null) {
			refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		loadCart();
	}

	/**
	 * A signed-in user gets both a network fetch through cartDataCallback and a local reload task.
	 * A guest gets only a local load task. Both tasks run on ThreadPoolManager with a reference to
	 * this fragment.
	 */
	private void loadCart() {
		if (AccountManager.getInstance().getUserInfo() != null) {
			CartApi.getInstance().fetchCart(cartDataCallback);
			loadLoggedInCart();
		}
		else {
			loadGuestCart();
		}
	}

	private void loadGuestCart() {
    ThreadPoolManager.getInstance().execute(new LocalCartLoadTask(this));
	}

	private void loadLoggedInCart() {
    ThreadPoolManager.getInstance().execute(new LocalCartReloadTask(this));
	}

	private void initCartCallback() {
		cartDataCallback = new CartListCallback(this, getActivity());
	}

	/**
	 * Keeps cartItems order inside each section. Only getOversea() == 1 goes to overseas, and
	 * every other value, including 0, goes to home. Selection state is refreshed last so the
	 * header icons and totals match the rows just drawn.
	 */
	protected void partitionCartItems() {
		overseaItems.clear();
		homeItems.clear();
		for (int i = 0; i < cartItems.size(); i++) {
			ShoppingCartInfo shopCart = (ShoppingCartInfo) cartItems.get(i);
			if (shopCart.getOversea() == 1) {
				overseaItems.add(shopCart);
			}
			else {
				homeItems.add(shopCart);
			}
		}
		refreshOverseaSection();
		refreshHomeSection();
		refreshSelectionState();
	}

	/**
	 * The three ShoppingCartInfo static passes run on the list before rendering, and rendering
	 * then reads per-item flags such as isTab, isShowTop and isShowBottom. removeAllViews comes
	 * first so repeated refreshes do not stack duplicate rows. An empty section hides both its
	 * header and its container.
	 */
	private void refreshOverseaSection() {
		ShoppingCartInfo.sort(overseaItems);
		ShoppingCartInfo.reset(overseaItems);
		ShoppingCartInfo.countActivitys(overseaItems);
		if (overseaItems.size() > 0) {
			overseaModuleLayout.setVisibility(View.VISIBLE);
			overseaItemsLayout.setVisibility(View.VISIBLE);
			overseaItemsLayout.removeAllViews();
			renderCartItems(overseaItems, overseaItemsLayout);
		}
		else {
			overseaModuleLayout.setVisibility(View.GONE);
			overseaItemsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors refreshOverseaSection for the home list, header and container.
	 */
	private void refreshHomeSection() {
		ShoppingCartInfo.sort(homeItems);
		ShoppingCartInfo.reset(homeItems);
		ShoppingCartInfo.countActivitys(homeItems);
		if (homeItems.size() > 0) {
			homeModuleLayout.setVisibility(View.VISIBLE);
			homeItemsLayout.setVisibility(View.VISIBLE);
			homeItemsLayout.removeAllViews();
			renderCartItems(homeItems, homeItemsLayout);
		}
		else {
			homeModuleLayout.setVisibility(View.GONE);
			homeItemsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates one row per item in list order and appends it to parentLayout. The left content
	 * part is widened to the full screen width so it alone fills the screen inside the row's
	 * horizontal scroll view.
	 */
	private void renderCartItems(List items, LinearLayout parentLayout) {
		for (int i = 0; i < items.size(); i++) {
			ShoppingCartInfo item = (ShoppingCartInfo) items.get(i);
			View child = layoutInflater.inflate(R.layout.shoppingcart_item2, null);
			parentLayout.addView(child);
			if (!item.isTab()) {
				child.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
			}
			else {
				child.setBackgroundColor(getActivity().getResources().getColor(R.color.RGB_FFF4E8));
			}

			final ImageView selectedBtn = (ImageView) child.findViewById(R.id.btn_shoppingcart_item_product_selected);
			ImageView picView = (ImageView) child.findViewById(R.id.iv_product_pic);
			TextView itemTitleView = (TextView) child.findViewById(R.id.tv_product_title);
			TextView itemPriceView = (TextView) child.findViewById(R.id.tv_product_price);
			TextView itemBuyNumView = (TextView) child.findViewById(R.id.tv_shoppingcart_item_buy_num2);
			TextView promoTagView = (TextView) child.findViewById(R.id.tv_discount_status);
			RelativeLayout itemGiftLayout = (RelativeLayout) child.findViewById(R.id.rl_shoppingcart_item_gift);
			RelativeLayout itemRightLayout = (RelativeLayout) child.findViewById(R.id.rl_shoppingcart_item_right);
			TextView itemGiftView = (TextView) child.findViewById(R.id.tv_gift);
			ScrollDeleteRelativeLayout itemLeftLayout = (ScrollDeleteRelativeLayout) child.findViewById(R.id.rl_shoppingcart_item_left);
			RelativeLayout couponLayout = (RelativeLayout) child.findViewById(R.id.rl_shoppingcart_item_coupon);
			TextView itemCouponNameView = (TextView) child.findViewById(R.id.tv_coupon);
			TextView itemCouponView = (TextView) child.findViewById(R.id.tv_coupon_name);
			RelativeLayout subTotalLayout = (RelativeLayout) child.findViewById(R.id.rl_subtotal);
			ImageView dividerView = (ImageView) child.findViewById(R.id.iv_dividline);
			HorizontalScrollView itemHScrollView = (HorizontalScrollView) child.findViewById(R.id.hs_cart);
			TextView subTotalView = (TextView) child.findViewById(R.id.tv_subtotal);

			ViewGroup.LayoutParams rlshoppingcartItemcontentlp = itemLeftLayout.getLayoutParams();
			rlshoppingcartItemcontentlp.width = Tools.getScreenWidth(getActivity());

			itemTitleView.setText(item.getProductTitle());
			itemPriceView.setText(item.getSalePrice() + "");
			itemBuyNumView.setText(item.getBuyNum() + "");

			ImageLoader.getInstance().displayImage(item.getPic(), picView, imageOptions);
			if (item.isSeleted()) {
				selectedBtn.setImageResource(R.drawable.ic_shopping_selected);
			}
			else {
				selectedBtn.setImageResource(R.drawable.ic_shopping_unselected);
			}

			// Rows without a bottom flag hide the subtotal. They hide the divider only when the
			// item has a promotion; otherwise the divider keeps its layout default.
			if (item.isShowBottom()) {
				subTotalLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
				subTotalView.setText("小计：" + Tools.formatDecimal(item.getSubTotal()));
			}
			else {
				subTotalLayout.setVisibility(View.GONE);
				if (item.getPromotions().size() > 0) {
					dividerView.setVisibility(View.GONE);
				}
			}

			/******** gift ********/
			List gifts = item.getGifts();
			// The loop does not stop early, so when several gifts have selected == 1 the last
			// one's title is shown. If none is selected, the gift area is visible with the
			// layout's default text.
			if (gifts.size() == 0) {
				itemGiftLayout.setVisibility(View.GONE);
			}
			else {
				itemGiftLayout.setVisibility(View.VISIBLE);
				for (int j = 0; j < gifts.size(); j++) {
					ShoppingCartGift gift = (ShoppingCartGift) gifts.get(j);
					if (gift.getSelected() == 1) {
						itemGiftView.setText("【赠品】：" + gift.getTitle());
					}
				}
			}
			/********** coupons ************/
			List promos = item.getPromotions();
			// Only rows flagged isShowTop show the coupon line, and only the first promotion is
			// used. getThe_id() and getThe() must be numeric strings, or parsing throws
			// NumberFormatException during rendering.
			if (promos.size() == 0) {
				couponLayout.setVisibility(View.GONE);
			}
			else if (item.isShowTop()) {
				couponLayout.setVisibility(View.VISIBLE);
				PromotionInfo info = (PromotionInfo) promos.get(0);
				itemCouponNameView.setText(info.getName());
				if ((Integer.parseInt(info.getThe_id())) == 1) {
					// 按数量
					int promoId = info.getId();
					int totalNum = 0;
					for (int k = 0; k < items.size(); k++) {
						ShoppingCartInfo tempCartInfo = (ShoppingCartInfo) items.get(k);
						List tempPromos = tempCartInfo.getPromotions();
						if (tempPromos.size() > 0) {
							PromotionInfo promotionInfo = (PromotionInfo) tempPromos.get(0);
							if (promotionInfo.getId() == promoId) {
								totalNum += tempCartInfo.getBuyNum();
							}
						}
					}
					int toNum = Integer.parseInt(info.getThe());
					int diffNum = toNum - totalNum;
					if (diffNum <= 0) {
						itemCouponView.setText(info.getTitle());
					}
					else {
						itemCouponView.setText("您还差" + diffNum + "件商品即可享受" + info.getTitle());
					}
				}
				else {
					// 按金额
					int promoId = info.getId();
					double totalPrice = 0;
					for (int k = 0; k < items.size(); k++) {
						ShoppingCartInfo tempCartInfo = (ShoppingCartInfo) items.get(k);
						List tempPromos = tempCartInfo.getPromotions();
						if (tempPromos.size() > 0) {
							PromotionInfo promotionInfo = (PromotionInfo) tempPromos.get(0);
							if (promotionInfo.getId() == promoId) {
								totalPrice += tempCartInfo.getBuyNum() * tempCartInfo.getSalePrice();
							}
						}
					}
					double toPrice = Double.parseDouble(info.getThe());
					double diffPrice = toPrice - totalPrice;
					if (diffPrice <= 0) {
						itemCouponView.setText(info.getTitle());
					}
					else {
						itemCouponView.setText("您还差￥" + diffPrice + "即可享受" + info.getTitle());
					}
				}
			}
			else {
				couponLayout.setVisibility(View.GONE);
			}
			// Every clickable part of the row is tagged with its item so onClick can recover which
			// cart entry was touched. The swipe listeners receive the fragment instead.
			itemHScrollView.setOnTouchListener(new SwipeTouchListener(this, itemHScrollView));
			itemLeftLayout.setmListener(new SwipeDownListener(this));
			itemLeftLayout.setTag(item);
			itemLeftLayout.setOnClickListener(this);
			itemBuyNumView.setTag(item);
			itemBuyNumView.setOnClickListener(this);
			selectedBtn.setTag(item);
			selectedBtn.setOnClickListener(this);
			itemRightLayout.setTag(item);
			itemRightLayout.setOnClickListener(this);
			itemGiftLayout.setTag(item);
			itemGiftLayout.setOnClickListener(this);
			couponLayout.setTag(item);
			couponLayout.setOnClickListener(this);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		CartApi.getInstance().fetchCart(cartDataCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_all_select:
			toggleAllSelect();
			break;
		case R.id.btn_order:
			checkout();
			break;
		case R.id.iv_oversea_module_top_select:
			toggleOverseaSelectAll();
			break;
		case R.id.iv_home_module_top_select:
			toggleHomeSelectAll();
			break;
		case R.id.rl_shoppingcart_item_left: // 商品
			ShoppingCartInfo sci = (ShoppingCartInfo) v.getTag();
			Intent intent = new Intent(getActivity(), FragmentProductDetailActivity.class);
			intent.putExtra("productId", sci.getProductId());
			intent.putExtra("shopId", sci.getShopId());
			intent.putExtra("mBrandId", 0);
			getActivity().startActivity(intent);

			break;
		case R.id.btn_shoppingcart_item_product_selected:
			ShoppingCartInfo selectedInfo = (ShoppingCartInfo) v.getTag();
			// Flips the flag on the shared item object and updates only this icon without
			// re-rendering the row. refreshSelectionState then recomputes the section headers, the
			// all-select icon and the totals.
			selectedInfo.setSeleted(!selectedInfo.isSeleted());
			if (selectedInfo.isSeleted()) {
				((ImageView) v).setImageResource(R.drawable.ic_shopping_selected);
			}
			else {
				((ImageView) v).setImageResource(R.drawable.ic_shopping_unselected);
			}
			refreshSelectionState();
			break;
		case R.id.tv_shoppingcart_item_buy_num2: // 购买数量
			ShoppingCartInfo info = (ShoppingCartInfo) v.getTag();
			// Quantity editing is available only in run mode 0. Any other mode shows the toast
			// text supplied by UrlConfig.
			if (UrlConfig.getRunMode(getActivity()) == 0) {
				showBuyNumDialog((TextView) v, info);
			}
			else {
				Toast.makeText(getActivity(), UrlConfig.getModeToast(getActivity()), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_shoppingcart_item_gift:
			ShoppingCartInfo giftedInfo = (ShoppingCartInfo) v.getTag();
			new ProductGiftInfo();
			// Picks the first gift with selected == 1, which can differ from the row text because
			// that text shows the last one. With no selected gift, the click does nothing.
			ShoppingCartGift gift = null;
			List<ShoppingCartGift> giftList = giftedInfo.getGifts();
			for (ShoppingCartGift sga : giftList) {
				if (sga.getSelected() == 1) {
					gift = sga;
					break;
				}
			}
			if (gift != null) {
				OrderGiftPanel.GiftPanelInfo dto = new OrderGiftPanel.GiftPanelInfo();
				dto.giftPic = gift.getPic();
				dto.giftTitle = gift.getTitle();
				dto.productTitle = giftedInfo.getProductTitle();
				dto.productPic = giftedInfo.getPic();
				dto.productPrice = giftedInfo.getSalePrice();
				showGiftPanel(dto);
			}
			break;
		case R.id.rl_shoppingcart_item_right: // 删除
			// Removes the item from the master list and from its own section, then re-renders only
			// that section. The totals refresh shows the empty overlay if the cart is now empty.
			// The server or local removal is started last, after the screen has already changed.
			ShoppingCartInfo removingInfo = (ShoppingCartInfo) v.getTag();
			cartItems.remove(removingInfo);
			if (removingInfo.getOversea() == 1) {
				overseaItems.remove(removingInfo);
				refreshOverseaSection();
			}
			else {
				homeItems.remove(removingInfo);
				refreshHomeSection();
			}
			refreshSelectionState();
			removeCartItem(removingInfo);
			break;
		case R.id.rl_stroll2:
		case R.id.rl_shoppingcart_unlogin_stroll:
			Intent fmainIntent = new Intent(getActivity(), Plaza.class);
			fmainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			fmainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			fmainIntent.putExtra("page_index", 0);
			startActivity(fmainIntent);
			break;
		case R.id.btn_shoppingcart_login:
			startActivity(new Intent(getActivity(), Login.class));
			break;
		}
	}

	/**
	 * Walks cartItems in order and builds one JSON object per selected item. Each object holds
	 * comma-joined gift ids, act_id, shop_id, product_id and num, and the whole array goes to
	 * OrderConfirmation as a string. Guests get a sign-in prompt instead.
	 */
	private void checkout() {
		if (AccountManager.getInstance().getUserInfo() != null) {
			JSONArray orderInfo = new JSONArray();
			for (int i = 0; i < cartItems.size(); i++) {
				ShoppingCartInfo item = (ShoppingCartInfo) cartItems.get(i);
				if (item.isSeleted()) {
          if (item.getProductType().equals("timesale")) {  // 是否为限时抢购
            // getEndTime is compared against whole seconds. Example: end 1000 and current time
            // 1000 s give 0 remaining, which counts as expired and shows the dialog.
            long relativeTimeRemaining = item.getEndTime()
                - (System.currentTimeMillis() / 1000);
            if (relativeTimeRemaining <= 0) {
              // Requires the host activity to be Plaza; the cast throws ClassCastException
              // otherwise. The dialog cannot be cancelled by back or by an outside touch, so only
              // rl_ok closes it.
              Dialog dialog = new Dialog(
                  (Plaza) getActivity(),
                  R.style.DialogTheme);
              LayoutInflater inflater = LayoutInflater.from(getActivity());
              View textEntryView = inflater
                  .inflate(
                      R.layout.shoppingcart_dialog_layout,
                      null);
              textEntryView.findViewById(R.id.rl_ok).setOnClickListener(new DialogDismissListener(this,dialog));
              dialog.setContentView(textEntryView);
              dialog.setCancelable(false);
              dialog.setCanceledOnTouchOutside(false);
              dialog.show();
              // This return ends the whole checkout, so no order is opened while an expired item
              // is selected.
              return;
            }
          }
					JSONObject product = new JSONObject();
					try {
						// Joins every gift's product id, not only the selected one, and drops the
						// trailing comma. Example: ids 12 and 15 give "12,15", and no gifts give
						// an empty string.
						StringBuilder giftIdBuilder = new StringBuilder();
						for (ShoppingCartGift gift : (List<ShoppingCartGift>) item.getGifts()) {
							giftIdBuilder.append(gift.getProduct_id() + ",");
						}
						if (giftIdBuilder.length() > 0) {
							giftIdBuilder.deleteCharAt(giftIdBuilder.length() - 1);
						}
						product.put("gifts", giftIdBuilder.toString());
						product.put("act_id", item.getActId());
						product.put("shop_id", item.getShopId());
						product.put("product_id", item.getProductId());
						product.put("num", item.getBuyNum());
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
					orderInfo.put(product);
				}
			}
			// Opening the order screen needs at least one selected, unexpired item.
			// Activity.RESULT_FIRST_USER serves as the request code.
			if (orderInfo.length() > 0) {
				Intent intent = new Intent(getActivity(), OrderConfirmation.class);
				intent.putExtra("orderInfo", orderInfo.toString());
				startActivityForResult(intent, Activity.RESULT_FIRST_USER);
			}
			else {
				Toast.makeText(getActivity(), "请先选择要购买的商品", Toast.LENGTH_SHORT).show();
			}
		}
		else {
			UnloginDialog ui = new UnloginDialog(getActivity());
			ui.setListener(new LoginRequestListener(this,ui));
			ui.setContent("登录后可购买您喜欢的商品^_^");
			ui.show();
		}
	}

	/**
	 * For a signed-in user, sends a one-element JSON array, Base64-encoded, to reduceGoods with
	 * num set to the item's current buy number. For a guest, a background task receives the item
	 * instead.
	 */
	private void removeCartItem(ShoppingCartInfo info) {
		if (AccountManager.getInstance().getUserInfo() != null) {
			JSONArray orderInfo = new JSONArray();
			JSONObject product = new JSONObject();
			try {
				product.put("act_id", info.getActId());
				product.put("shop_id", info.getShopId());
				product.put("product_id", info.getProductId());
				product.put("num", info.getBuyNum());
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			orderInfo.put(product);
			if (orderInfo.length() > 0) {
				String cart = orderInfo.toString();
				String basedCart = Tools.base64Encode(cart);
				CartApi.getInstance().reduceGoods(basedCart, new ShoppingCartCallback(this));
			}
		}
		else {
	    ThreadPoolManager.getInstance().execute(new CartItemUpdateTask(this, info));
		}
	}

	/**
	 * If every home item is already selected, all are cleared; otherwise all are selected. An
	 * empty list counts as not all selected, so the loop simply does nothing.
	 */
	private void toggleHomeSelectAll() {
		boolean selectAll = isAllSelected(homeItems);
		for (int i = 0; i < homeItems.size(); i++) {
			ShoppingCartInfo info = (ShoppingCartInfo) homeItems.get(i);
			info.setSeleted(!selectAll);
		}
		refreshHomeSection();
		refreshSelectionState();
	}

	/**
	 * Applies the same toggle rule to the whole cart, then re-partitions so both sections and all
	 * header icons redraw.
	 */
	private void toggleAllSelect() {
		boolean selectAll = isAllSelected(cartItems);
		for (int i = 0; i < cartItems.size(); i++) {
			ShoppingCartInfo info = (ShoppingCartInfo) cartItems.get(i);
			info.setSeleted(!selectAll);
		}
		partitionCartItems();
	}

	/**
	 * Same rule as toggleHomeSelectAll, applied to the overseas section.
	 */
	private void toggleOverseaSelectAll() {
		boolean selectAll = isAllSelected(overseaItems);
		for (int i = 0; i < overseaItems.size(); i++) {
			ShoppingCartInfo info = (ShoppingCartInfo) overseaItems.get(i);
			info.setSeleted(!selectAll);
		}
		refreshOverseaSection();
		refreshSelectionState();
	}

	/**
	 * Recomputes the three header icons from the shared item flags, then the totals. It is the
	 * single step every selection change ends with.
	 */
	private void refreshSelectionState() {
		if (isAllSelected(homeItems)) {
			homeSelectImage.setImageResource(R.drawable.ic_shopping_selected);
		}
		else {
			homeSelectImage.setImageResource(R.drawable.ic_shopping_unselected);
		}

		if (isAllSelected(overseaItems)) {
			overseaSelectImage.setImageResource(R.drawable.ic_shopping_selected);
		}
		else {
			overseaSelectImage.setImageResource(R.drawable.ic_shopping_unselected);
		}

		if (isAllSelected(cartItems)) {
			allSelectImage.setImageResource(R.drawable.ic_shopping_selected);
		}
		else {
			allSelectImage.setImageResource(R.drawable.ic_shopping_unselected);
		}
		refreshTotals();
	}

	/**
	 * Returns false for an empty list. So with no overseas items the overseas header shows
	 * unselected, and an empty cart never shows the all-select icon as checked.
	 */
	private boolean isAllSelected(List list) {
		boolean flag = true;
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				ShoppingCartInfo info = (ShoppingCartInfo) list.get(i);
				if (!info.isSeleted()) {
					flag = false;
					break;
				}
			}
		}
		else {
			flag = false;
		}
		return flag;
	}

	/**
	 * The checkout count and price count only selected items, but the badge counts every item,
	 * each using buyNum + addNum. Example: a selected row with price 10.0, buyNum 2 and addNum 1,
	 * plus an unselected row with buyNum 4, gives 3 goods, 30.0 and a badge of 7.
	 */
	private void refreshTotals() {
		int goods = 0;
		double total = 0;
		int numTotal = 0;
		for (int i = 0; i < cartItems.size(); i++) {
			ShoppingCartInfo info = (ShoppingCartInfo) cartItems.get(i);
			if (info.isSeleted()) {
				goods += info.getBuyNum() + info.getAddNum();
				total += info.getSalePrice() * (info.getBuyNum() + info.getAddNum());
			}
			numTotal += info.getBuyNum() + info.getAddNum();
		}
		// This only shows an overlay. Hiding it again is done by CartHandler before each
		// re-partition.
		if (cartItems.size() <= 0) {
			showEmptyState();
		}
		priceTotalView.setText(Tools.formatDecimal(total));
		goodsTotalView.setText("去结算(" + goods + ")");
		updateCartBadge(numTotal);
	}

	/**
	 * When the fragment is detached, the activity badge and the stored "shopping_cart_num"
	 * preference are both left unchanged. Otherwise the host must be Plaza for the cast to
	 * succeed.
	 */
	private void updateCartBadge(int count) {
		if (getActivity() != null) {
			((Plaza) getActivity()).updateCartCount(count);
			PreferenceHelper.putInt("shopping_cart_num", count);
		}
	}

	/**
	 * Opens a dialog with a number wheel positioned at the item's current quantity. Cancel and OK
	 * are handled by separate listener objects, and the wheel listener is attached before the
	 * adapter is set. The current item is set after show().
	 */
	private void showBuyNumDialog(TextView v, ShoppingCartInfo info) {
		editingBuyNum = info.getBuyNum();
		Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View textEntryView = inflater.inflate(R.layout.shoppingcart_changenum_dialog, null);

		WheelView2 wheelNum = (WheelView2) textEntryView.findViewById(R.id.wheel1);
		textEntryView.findViewById(R.id.btn_concel).setOnClickListener(new DismissDialogListener(this,dialog));
		textEntryView.findViewById(R.id.btn_ok).setOnClickListener(new CartQuantityListener(this,info, dialog));
		wheelNum.addChangeListener(new QuantityWheelListener(this));
		wheelNum.setViewAdapter(new WheelNumAdapter(getActivity()));

		dialog.setContentView(textEntryView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		wheelNum.setVisibleItems(5);
		// Starts near the middle of the 10000-entry wheel so the user can scroll far both ways.
		// Example: buyNum 3 gives index 5002, and 5002 % 100 + 1 labels it "3".
		int size = 5000 + (info.getBuyNum() - 1);
		int position = size;
		wheelNum.setCurrentItem(position);
	}

	/**
	 * Supplies 10000 entries whose labels cycle through 1 to 100, using index % 100 + 1, so index
	 * 0 shows "1" and index 99 shows "100".
	 */
	private class WheelNumAdapter extends AbstractWheelTextAdapter {

		protected WheelNumAdapter(Context context) {
			super(context, R.layout.shoppingcart_num_layout, 0);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return 10000;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return (index % 100 + 1) + "";
		}

	}

	/**
	 * The panel must be filled by initView before show so it never appears with the previous
	 * gift's data.
	 */
	public void showGiftPanel(OrderGiftPanel.GiftPanelInfo info) {
		giftPanel.initView(info);
		giftPanel.show();
	}

	/**
	 * Pushes the full list to the server as one Base64-encoded JSON array through updateGoods.
	 * Nothing is sent for guests or for an empty list.
	 */
	public void syncCartItems(List totalCarts) {
		if (AccountManager.getInstance().getUserInfo() != null) {
			JSONArray orderInfo = new JSONArray();
			for (int i = 0; i < totalCarts.size(); i++) {
				JSONObject product = new JSONObject();
				ShoppingCartInfo info = (ShoppingCartInfo) totalCarts.get(i);
				try {
					product.put("act_id", info.getActId());
					product.put("shop_id", info.getShopId());
					product.put("product_id", info.getProductId());
					product.put("num", info.getBuyNum());
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				orderInfo.put(product);
			}
			if (orderInfo.length() > 0) {
				String cart = orderInfo.toString();
				String basedCart = Tools.base64Encode(cart);
				CartApi.getInstance().updateGoods(basedCart, new CartUpdateCallback(this,getActivity()));
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		ObserverRegistry.EventMessage msg = (ObserverRegistry.EventMessage) data;
		if (msg.what == 1) {
			loadCart();
		}
	}

	/**
	 * Delivers loaded cart lists to the fragment on the thread that created it. Messages are
	 * dropped once the fragment is being removed.
	 */
	static class CartHandler extends Handler {

		private FragmentShoppingCart2 fragment;

		public CartHandler(FragmentShoppingCart2 frg) {
			fragment = frg;
		}

		@Override
		public void handleMessage(Message msg) {
			if (fragment != null && !fragment.isRemoving()) {
				switch (msg.what) {
				case 0:
					@SuppressWarnings("unchecked")
					List<ShoppingCartInfo> loadedItems = (List<ShoppingCartInfo>) msg.obj;
					// Both branches hide the overlays first so that refreshTotals, reached through
					// partitionCartItems, can show the right one again if the cart is empty. An
					// empty result keeps the existing cartItems instead of clearing them.
					if (loadedItems.size() > 0) {
						fragment.unloginLayout.setVisibility(View.GONE);
            fragment.noDataLayout.setVisibility(View.GONE);
						fragment.loadingCover.onRefreshSuccess();
						fragment.cartItems.clear();
						fragment.cartItems.addAll(loadedItems);
						fragment.partitionCartItems();
					}
					else {
						fragment.unloginLayout.setVisibility(View.GONE);
            fragment.noDataLayout.setVisibility(View.GONE);
						fragment.loadingCover.onRefreshSuccess();
						fragment.partitionCartItems();
					}
					break;
				// Message 1 carries a list to push to the server through syncCartItems.
				case 1:
					@SuppressWarnings("unchecked")
					List<ShoppingCartInfo> totalItems = (List<ShoppingCartInfo>) msg.obj;
					fragment.syncCartItems(totalItems);
					break;
				}
			}
		}
	};

	/**
	 * Reacts to the base-URL-ready broadcast by putting the loading cover into its refreshing
	 * state and reloading.
	 */
	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadingCover.refresh();
			loadCart();
		}

	}

	/**
	 * Records which shop and product triggered the refresh and whether it was immediate, then
	 * reloads the whole cart.
	 */
	private class CartUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			immediateShopId = intent.getIntExtra("shopId", 0);
			immediateProductId = intent.getIntExtra("productId", 0);
			immediateFlag = intent.getBooleanExtra("immediate", false);
			CrashHandler.logDebug(TAG, "收到刷新购物车广播, immediateShopId = " + immediateShopId);
			loadCart();
		}

	}

	/**
	 * Chooses the overlay by sign-in state: signed-in users see the no-data layout, and guests see
	 * the sign-in prompt.
	 */
	private void showEmptyState() {
		if (AccountManager.getInstance().getUserInfo() != null){
			noDataLayout.setVisibility(View.VISIBLE);
		}
		else {
			unloginLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadingCoverRefresh() {
		loadCart();
	}

	@Override
	public void onProductsSelected(int returnCode, List cartList) {
		ToastUtil.show(getActivity(), cartList.toString(), Toast.LENGTH_SHORT);
	}

}
