/*
 * Shows one product's detail page as a header fragment and a footer fragment inside a paging
 * layout, loads the product through MallApi2, and lets the user add it to a cart. onCreate reads
 * productId and shopId from the intent, wires the bottom bar, adds both fragments and starts the
 * first load at once; the result goes to ProductDetailCallback. productInfo starts null, and the
 * menu and dial handlers check it before reading customer-service data. The cart badge comes from
 * the preference "shopping_cart_num", which the local-cart path raises by the bought amount.
 * addToCart uses a local cart when nobody is logged in and CartApi otherwise.
 */
package com.brivetra.mall.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.im.ChatSession;
import com.brivetra.mall.util.ToastUtil;
import com.brivetra.mall.widget.DialCustomServiceDialog;
import com.brivetra.mall.widget.DialogConfirmThePurchase;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.PageLinearLayout;
import com.zl.smartmall.library.CartApi;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.po.ProductDetailInfo;
import com.zl.smartmall.library.po.ProductGiftInfo;
import com.zl.smartmall.library.po.ProductPromotionInfo;
import com.zl.smartmall.library.po.ProductType;
import com.zl.smartmall.library.po.ShoppingCartInfo;
import com.zl.smartmall.library.response.ProductDetailHandler;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProductDetailActivity extends BaseActivity implements View.OnClickListener, DialCustomServiceDialog.OnDialListener,
		LoadingCover.OnLoadingCoverRefreshListener, PageLinearLayout.OnPageChangedListener, PageLinearLayout.OnPullListener {
	protected static final String TAG = FragmentProductDetailActivity.class.getSimpleName();

	/**
	 * Comes from the "productId" extra (0 when absent) and is replaced by refreshProduct, so it
	 * always names the product being loaded or shown.
	 */
	public int productId;
	/**
	 * Comes from the "shopId" extra (0 when absent) and is sent with productId on every detail
	 * load and cart request.
	 */
	int shopId;
	protected ProductDetailInfo productInfo;

	ImageView cartIcon;
	TextView cartNumText;
	private Button addToCartButton;
	/**
	 * Found in the layout rather than created; the add-to-cart click shows it only for a buyable
	 * product, and a local-cart add dismisses it.
	 */
	DialogConfirmThePurchase purchaseDialog;

	/**
	 * Asks this activity through headerFootReached and footerHeadReached whether a pull may switch
	 * pages, and reports switches to onPageChanged.
	 */
	protected PageLinearLayout pageLayout;
	private ProductDetailFragment headerFragment;
	private ProductDetailPagerFragment footerFragment;
	LoadingCover loadingCover;
	List callbacks;

	/**
	 * Inflated with no parent, so it is not part of the content view until the consult click shows
	 * it; its dial action calls onDial.
	 */
	private DialCustomServiceDialog customServiceDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_product_detail);

        productId = getIntent().getIntExtra("productId", 0);
        shopId = getIntent().getIntExtra("shopId", 0);
        callbacks = new ArrayList();

		showTitle("商品详情", true);

		findViewById(R.id.iv_decrease).setOnClickListener(this);
		findViewById(R.id.iv_increase).setOnClickListener(this);
		findViewById(R.id.btn_shopping_cart).setOnClickListener(this);
		addToCartButton = (Button) findViewById(R.id.btn_add_to_shopping_cart);
		addToCartButton.setOnClickListener(this);
		cartIcon = (ImageView) findViewById(R.id.iv_shopping_cart);

		// The badge image follows the stored count: 0 gives the empty-cart icon, anything else the
		// full one.
		if (PreferenceHelper.getInt("shopping_cart_num", 0) == 0) {
			cartIcon.setImageResource(R.drawable.ic_product_shopping_cart_null);
		} else {
			cartIcon.setImageResource(R.drawable.ic_product_shopping_cart_full);
		}

        cartNumText = (TextView) findViewById(R.id.tv_shopping_cart_num);
        cartNumText.setText(String.valueOf(PreferenceHelper.getInt("shopping_cart_num", 0)));

		// 购物清单
		purchaseDialog = (DialogConfirmThePurchase) findViewById(R.id.dialog_confirm_the_purchase);

		loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);

		pageLayout = (PageLinearLayout) findViewById(R.id.pageLinearLayout);
		pageLayout.setOnPageChangeListener(this);
		pageLayout.setOnPullListener(this);

		// A null root means no layout params come from a parent; the dialog is shown on demand.
		customServiceDialog = (DialCustomServiceDialog) getLayoutInflater().inflate(R.layout.dial_custom_service_dialog, null);
		customServiceDialog.setOnDialListener(this);
		headerFragment = new ProductDetailFragment();
		footerFragment = new ProductDetailPagerFragment();
		FragmentManager manager = getSupportFragmentManager();
		// Both fragments go in one transaction; commit only schedules it, which is why the pull
		// checks below guard against the fragments not being ready.
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.header, headerFragment);
		transaction.add(R.id.footer, footerFragment);
		transaction.commit();
		// Starts the first load through the same path the cover's retry uses.
		onLoadingCoverRefresh();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fragment_product_detail, menu);
		MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_customer_service), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		// Clicks on the custom action view skip onOptionsItemSelected and go to onClick, which
		// reacts only to the ids it lists.
		MenuItemCompat.getActionView(menu.findItem(R.id.action_customer_service)).setOnClickListener(this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_customer_service:
			// Needs a loaded product with at least one customer-service entry; the first entry is
			// always the one contacted.
			if (productInfo != null && productInfo.getCustomerServices().size() > 0) {
				Intent intent = new Intent();
				intent.setClass(this.getApplicationContext(), ChatSession.class);
				// REORDER_TO_FRONT brings an existing chat screen forward instead of stacking a
				// second one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("fuid", productInfo.getCustomerServices().get(0).getUid());
				intent.putExtra("nickname", productInfo.getCustomerServices().get(0).getNickname());
				intent.putExtra("gender", productInfo.getCustomerServices().get(0).getGender());
				intent.putExtra("face", productInfo.getCustomerServices().get(0).getFace());
				intent.putExtra("product_id", productId);
				intent.putExtra("shop_id", shopId);
				intent.putExtra("product_pic", productInfo.getProductIcon());
				intent.putExtra("product_price", productInfo.getCurrentCost());
				intent.putExtra("product_title", productInfo.getProductTitle());

				startActivity(intent);
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_view_consult_product:
			customServiceDialog.show();
			break;
		case R.id.btn_shopping_cart:
			// CLEAR_TOP with SINGLE_TOP pops everything above an existing Plaza and hands it this
			// intent with page_index 2; this screen then finishes.
			Intent intent = new Intent(getApplicationContext(), Plaza.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("page_index", 2);
			startActivity(intent);
			this.finish();
			break;
		case R.id.btn_add_to_shopping_cart:
            // productInfo must be loaded before this button is used; gifts are rejected first,
            // then offline or zero-price products, then sold-out ones.
            if (productInfo.getProductType() == ProductType.GIFT) {
                ToastUtil.show(getApplicationContext(), "非卖品，暂无法购买");
                return;
            }

			// For example isOnline 1 with cost 0 gives the cannot-buy toast, while isLimited 1
			// with limitation 0 counts as sold out.
			if (productInfo.getIsOnline() == 0 || productInfo.getCurrentCost() == 0) {
				ToastUtil.show(getApplicationContext(), "此商品暂无法购买");
            } else if (productInfo.getIsSoldout() == 1 || (productInfo.getIsLimited() == 1 && productInfo.getLimitation() == 0)) {
                ToastUtil.show(getApplicationContext(), "已售罄，暂无法购买");
            } else {
                purchaseDialog.show();
            }

			break;
		}
	}

	@Override
	public void onLoadingCoverRefresh() {
		// Used for the first load, for the cover's retry and by refreshProduct. The result arrives
		// in ProductDetailCallback.
		MallApi2.getInstance().loadProductDetail(shopId, productId, createLoadingCallback());
	}

	private ProductDetailHandler createLoadingCallback() {
		return new ProductDetailCallback(this);
	}

	@Override
	public void onPageChanged(int page) {
		headerFragment.updateDragHint(page);
	}

	@Override
	public boolean headerFootReached(MotionEvent ev) {
		if (headerFragment == null) {
			return false;
		}
		return headerFragment.isListAtBottom();
	}

	@Override
	public boolean footerHeadReached(MotionEvent ev) {
		if (footerFragment == null) {
			return false;
		}
		return footerFragment.isAtTop();
	}

	public void addToCart(int[] giftIds, int buyNum) {
        // No user info from AccountManager counts as logged out; the remote path shows the loading
        // dialog and CartAddCallback handles the reply.
        if (AccountManager.getInstance().getUserInfo() == null) {
            // 如果没有登录，则默认将商品存入本地购物车
            addToLocalCart(giftIds, buyNum);
        } else {
            // 如果已经登录了，则将商品存入远程购物车
            loadingDialog.show();
            addToRemoteCart(giftIds, buyNum);
        }
	}

	/**
	 * Copies the product into a ShoppingCartInfo, updates the badge and stored count, then saves
	 * the item on a pool thread.
	 */
	private void addToLocalCart(int[] giftIds, int buyNum) {
		ShoppingCartInfo info = new ShoppingCartInfo();
        info.setShopId(shopId);
		info.setProductId(productId);
        info.setBuyNum(buyNum);
		info.setPic(productInfo.getProductIcon());
        info.setSalePrice(productInfo.getCurrentCost());
		// Types other than TIME_SALE and NORMAL, such as GIFT, leave the product type unset.
		switch (productInfo.getProductType()) {
			case TIME_SALE :
				info.setProductType("timesale");
				break;
			case NORMAL :
				info.setProductType("normal");
				break;
		}
		// Offset in seconds: server time plus eight hours in milliseconds, minus the device clock,
		// divided by 1000; with equal clocks it is 28,800, so a start time of 100,000 is stored as
		// 71,200.
		long offSet = (UrlConfig.getServiceTime(getApplicationContext()) + 8 * 60 * 60 * 1000 - System.currentTimeMillis()) / 1000;
        info.setStartTime(productInfo.getTimeSaleStartTime() - offSet);
        info.setEndTime(productInfo.getTimeSaleEndTime() - offSet);
		info.setProductTitle(productInfo.getProductTitle());

		// The new count is the stored count plus buyNum, e.g. 3 + 2 = 5, written back so the next
		// screen shows the same badge.
		int shoppingCartNum = PreferenceHelper.getInt("shopping_cart_num", 0) + buyNum;

		if (shoppingCartNum == 0) {
			cartIcon.setImageResource(R.drawable.ic_product_shopping_cart_null);
		} else {
			cartIcon.setImageResource(R.drawable.ic_product_shopping_cart_full);
		}
		cartNumText.setText(String.valueOf(shoppingCartNum));
		PreferenceHelper.putInt("shopping_cart_num", shoppingCartNum);
		purchaseDialog.dismiss();

		info.setOversea(productInfo.getOversea());
		info.setPayReceiver(productInfo.getPayReceiver());
		info.setPayReceiverName(productInfo.getPayReceiverName());

		// A JSONException is only printed, so the item is still saved with the fields set before
		// the failure.
		try {
			// 如果有赠品，则缓存
			List<ProductGiftInfo> gifts = productInfo.getProductGiftInfos();
			if (gifts != null && gifts.size() > 0) {
				// Gift cache shape: {"list":[{title, height, pic, product_id, width, selected}]}.
				JSONObject giftJsonObject = new JSONObject();
				JSONArray giftJsonArray = new JSONArray();
				giftJsonObject.put("list", giftJsonArray);

				for (int i = 0; i < gifts.size(); i++) {
					ProductGiftInfo gift = gifts.get(i);
					JSONObject obj = new JSONObject();
					giftJsonArray.put(obj);

					obj.put("title", gift.getTitle());
					obj.put("height", gift.getHeight());
					obj.put("pic", gift.getPicture());
					obj.put("product_id", gift.getProductId());
					obj.put("width", gift.getWidth());
					// Only giftIds[0] is compared: with giftIds {12} the gift with id 12 gets
					// selected 1 and the rest 0; an empty array leaves "selected" out.
					if (giftIds.length > 0) {
						obj.put("selected", gift.getProductId() == giftIds[0] ? 1 : 0);
					}
				}

                info.setGiftJson(giftJsonObject.toString());
			} else {
                info.setGiftJson(new JSONObject("{}").toString());
			}

			// 如果有组合购买，则缓存
			List<ProductPromotionInfo> promos = productInfo.getProductPromotionInfos();
			if (promos != null && promos.size() > 0) {
				JSONArray promoJsonArray = new JSONArray();
                info.setPromotionJson(promoJsonArray.toString());
			} else {
                info.setPromotionJson(new JSONArray("[]").toString());
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		// Saving runs on the thread pool, so the success toast appears before the write finishes.
		ThreadPoolManager.getInstance().execute(new ShoppingCartAddRunnable(this, info));

		ToastUtil.show(getApplicationContext(), "添加购物车成功");
	}

	private void addToRemoteCart(int[] giftIds, int buyNum) {
		// The reply, success or failure, reaches CartAddCallback with this activity.
		CartApi.getInstance().submitGift(0, shopId, productId, buyNum, giftIds, new CartAddCallback(this));
	}

	/**
	 * Turns the add-to-cart button into a disabled "non-sale" label.
	 */
	void showGiftButtonState(ProductDetailInfo data) {
		addToCartButton.setText("非卖品");
        addToCartButton.setBackgroundColor(getResources().getColor(R.color.bg_product_add_to_cart_disable));
		addToCartButton.setEnabled(false);
	}

	/**
	 * Applies the same three checks as the add-to-cart click, in the same order; only text and
	 * color change, not the enabled state.
	 */
	void updateButtonState(ProductDetailInfo data) {
		if (data.getIsOnline() == 0 || data.getCurrentCost() == 0) {
			addToCartButton.setText("无法购买");
			addToCartButton.setBackgroundColor(getResources().getColor(R.color.bg_product_add_to_cart_disable));
		} else if (data.getIsSoldout() == 1 || (data.getIsLimited() == 1 && data.getLimitation() == 0)) {
			addToCartButton.setText(getResources().getString(R.string.sell_out));
			addToCartButton.setBackgroundColor(getResources().getColor(R.color.bg_product_add_to_cart_disable));
		} else {
			addToCartButton.setText(getResources().getString(R.string.add_to_shopping_cart));
			addToCartButton.setBackgroundColor(getResources().getColor(R.color.bg_product_add_to_cart_enable));
		}
	}

	/**
	 * Reloads a different product of the same shop: the loading dialog opens with an empty
	 * message, productId is swapped, then the normal load runs.
	 */
	public void refreshProduct(int id) {
		loadingDialog.setMessage("");
		loadingDialog.show();
        productId = id;
		onLoadingCoverRefresh();
	}

	public void addCallback(Retryable callback) {
		callbacks.add(callback);
	}

	@Override
    public void onDial() {
        // Dials the first customer-service entry's phone with ACTION_CALL; nothing happens before
        // a product with such an entry is loaded.
        if (productInfo != null && productInfo.getCustomerServices().size() > 0) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + productInfo.getCustomerServices().get(0).getPhone())));
        }
    }
}
