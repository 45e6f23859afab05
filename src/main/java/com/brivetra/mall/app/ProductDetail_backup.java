/*
 * Shows one product's details in a list whose header, two footers and body are filled from a
 * single loaded product. onCreate reads productId, shopId and mBrandId from the launching intent,
 * wires every view, then calls loadDetail, which hands MallApi2 a ProductDetailHandler built by
 * createDetailListener. showAdverts and bindDetail are package-visible so code outside the class
 * can fill the screen; bindDetail reads the package-visible detail field, which must already hold
 * the product. The buyCount counter is shared by the click handler and both cart requests.
 */
package com.brivetra.mall.app;

import android.content.Intent;
import android.graphics.Bitmap.Config;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AbstractHolderAdapter;
import com.brivetra.mall.adapter.AdvertFragment;
import com.brivetra.mall.adapter.FragmentAdapter;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.LoadingCover.OnLoadingCoverRefreshListener;
import com.brivetra.mall.widget.LoadingPopupDialog;
import com.brivetra.mall.widget.OfflineDialog;
import com.brivetra.mall.widget.PageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zl.smartmall.library.CartApi;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.po.PictureInfo;
import com.zl.smartmall.library.po.ProductDetailGraphicDetailInfo;
import com.zl.smartmall.library.po.ProductDetailInfo;
import com.zl.smartmall.library.po.ProductEvaluationInfo;
import com.zl.smartmall.library.response.ProductDetailHandler;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Product detail screen. The list header holds the image pager, prices, discount, deduction, gift
 * and up to two promotions. The first footer shows the first comment. The list adapter holds the graphic
 * detail pictures.
 */
public class ProductDetail_backup extends BaseActivity implements
		OnClickListener, OnLoadingCoverRefreshListener {
	private static final String TAG = ProductDetail_backup.class
			.getSimpleName();

	/**
	 * Holds one AdvertFragment per product picture for the header pager; showAdverts replaces its
	 * contents on each load.
	 */
	private FragmentAdapter pagerAdapter;
	/**
	 * Adapter for the list body, created with an empty list of graphic detail entries.
	 */
	private AbstractHolderAdapter graphicAdapter;

	private PullToRefreshListView listView;
	private View headerView;

	private PullToRefreshViewPager pager;
	private PageIndicator pageIndicator;
	/**
	 * All of these except buyCountView live in the list header; buyCountView belongs to the
	 * activity layout.
	 */
	private TextView introView, currentCostView, originalCostView,
			marketCostView, saleNumView, commentsCountView, discountView,
			buyCountView;

	private LoadingPopupDialog loadingPopup;

	private View deductionLayout;
	private TextView deductionIntroView, giftIntroView;
	private LinearLayout labelLayout;
	/**
	 * Parallel arrays: index i of promotionIntroViews, promotionNameViews and promotionLayouts all
	 * refer to the same promotion slot, so all three must keep the same length of two.
	 */
	private TextView[] promotionIntroViews, promotionNameViews;
	private View[] promotionLayouts;
	private TextView nicknameView, dateView, contentView, commentTitleView;
	/**
	 * Four picture slots, matching the loop bound of 4 in bindDetail.
	 */
	private ImageView portraitView, commentImages[];
	private View commentLayout;

	/**
	 * Its refresh listener is this activity, so a tap on the cover reruns loadDetail.
	 */
	LoadingCover loadingCover;
	OfflineDialog offlineDialog14;

	/**
	 * Both default to 0 when the intent lacks the extra.
	 */
	int productId, shopId;
	/**
	 * The customer-service, comment and delivery click branches read this, so they assume a
	 * product has been loaded.
	 */
	ProductDetailInfo detail;
	private int brandId;

	DisplayImageOptions imageOptions;

	private LayoutInflater inflater;
	private Button addToCartButton;

	/**
	 * Starts at 1; the decrease button never lowers it below 1.
	 */
	private int buyCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail_backup);
		productId = getIntent().getIntExtra("productId", 0);
		shopId = getIntent().getIntExtra("shopId", 0);
		brandId = getIntent().getIntExtra("mBrandId", 0);
		showTitle("商品详情", false);
		// With the action bar hidden, the layout_back view is what closes the screen.
		actionBar.hide();
		pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
		imageOptions = createImageOptions();
		graphicAdapter = createGraphicAdapter();
		inflater = this.getLayoutInflater();

		findViewById(R.id.iv_decrease).setOnClickListener(this);
		findViewById(R.id.iv_increase).setOnClickListener(this);
		findViewById(R.id.btn_buy).setOnClickListener(this);
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.layout_customer_service).setOnClickListener(this);

		// Inflated with no parent, so it is not attached to the activity's view tree here.
		loadingPopup = (LoadingPopupDialog) View.inflate(this,
				R.layout.loading_popup, null);
		buyCountView = (TextView) findViewById(R.id.tv_buy_count);
		buyCountView.setText("" + buyCount);

		loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		// The header is inflated with no parent and only joins the list at the addHeaderView call
		// below, so its children must be looked up on headerView rather than through the activity.
		headerView = getLayoutInflater().inflate(
				R.layout.product_detail_head, null);
		discountView = (TextView) headerView.findViewById(R.id.tv_discount);
		labelLayout = (LinearLayout) headerView
				.findViewById(R.id.layout_label);

		pager = (PullToRefreshViewPager) headerView.findViewById(R.id.pager);
		pager.getRefreshableView().setAdapter(pagerAdapter);
		// Lets the pager respond to pulling only past its last page.
		pager.setMode(Mode.PULL_FROM_END);

		pageIndicator = (PageIndicator) headerView
				.findViewById(R.id.page_indicator);
		// The indicator tracks the inner ViewPager, not the pull-to-refresh wrapper.
		pageIndicator.setViewPage(pager.getRefreshableView());

		introView = (TextView) headerView
				.findViewById(R.id.tv_product_intro);
		currentCostView = (TextView) headerView
				.findViewById(R.id.tv_current_cost);
		originalCostView = (TextView) headerView
				.findViewById(R.id.tv_original_cost);
		marketCostView = (TextView) headerView
				.findViewById(R.id.tv_market_cost);
		saleNumView = (TextView) headerView.findViewById(R.id.tv_sale_num);
		commentsCountView = (TextView) headerView
				.findViewById(R.id.tv_comments_count);

		deductionLayout = headerView.findViewById(R.id.layout_deduction);
		deductionIntroView = (TextView) headerView
				.findViewById(R.id.tv_deduction_intro);
		giftIntroView = (TextView) headerView
				.findViewById(R.id.tv_gift_intro);

		promotionIntroViews = new TextView[] {
				(TextView) headerView.findViewById(R.id.tv_promotion_intro_1),
				(TextView) headerView.findViewById(R.id.tv_promotion_intro_2) };
		promotionNameViews = new TextView[] {
				(TextView) headerView.findViewById(R.id.tv_promotion_name_1),
				(TextView) headerView.findViewById(R.id.tv_promotion_name_2) };
		promotionLayouts = new View[] {
				headerView.findViewById(R.id.layout_promotion_1),
				headerView.findViewById(R.id.layout_promotion_2) };

		addToCartButton = (Button) findViewById(R.id.tv_add_to_shopping_cart);
		addToCartButton.setOnClickListener(this);

		// onClick matches this footer through the layout_comment_root case, so the footer's root
		// view must carry that id for taps to open the comments.
		View footerView1 = inflater.inflate(
				R.layout.product_detail_comment_footer, null);
		footerView1.setOnClickListener(this);

		View footerView2 = inflater.inflate(
				R.layout.product_detail_delivery_footer, null);
		footerView2.setOnClickListener(this); // 添加配送说明页面监听

		contentView = (TextView) footerView1
				.findViewById(R.id.tv_content);
		dateView = (TextView) footerView1.findViewById(R.id.tv_date);
		nicknameView = (TextView) footerView1
				.findViewById(R.id.tv_nickname);
		portraitView = (ImageView) footerView1
				.findViewById(R.id.iv_portrait);

		commentTitleView = (TextView) footerView1
				.findViewById(R.id.tv_comment_title);
		commentLayout = footerView1.findViewById(R.id.layout_comment);
		commentImages = new ImageView[] {
				(ImageView) footerView1.findViewById(R.id.iv_picture1),
				(ImageView) footerView1.findViewById(R.id.iv_picture2),
				(ImageView) footerView1.findViewById(R.id.iv_picture3),
				(ImageView) footerView1.findViewById(R.id.iv_picture4) };

		listView = (PullToRefreshListView) findViewById(R.id.list);

		// Headers and footers are added before the adapter is set, which older Android list views
		// require.
		listView.getRefreshableView().addHeaderView(headerView);
		listView.getRefreshableView().addFooterView(footerView1);
		listView.getRefreshableView().addFooterView(footerView2);
		listView.setAdapter(graphicAdapter);
		// The list itself has no pull-to-refresh; reloading goes through the loading cover
		// instead.
		listView.setMode(Mode.DISABLED);

		offlineDialog14 = (OfflineDialog) inflater.inflate(
				R.layout.offline_dialog, null);

		loadDetail();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu stays empty.
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_increase:
			// Pre-increment, so the displayed value is the new count.
			buyCountView.setText("" + (++buyCount));
			break;
		case R.id.iv_decrease:
			// At a count of 1 the tap does nothing.
			if (buyCount > 1)
				buyCountView.setText("" + (--buyCount));
			break;
		// Buy now and add to cart send the same request and differ only in the callback they pass.
		case R.id.btn_buy:
			buyNow();
			break;
		case R.id.tv_add_to_shopping_cart:
			addToCart();
			break;
		case R.id.layout_back:
			finish();
			break;
		case R.id.layout_customer_service:
			// Only the first customer service entry is used; with an empty list the tap does
			// nothing.
			if (detail.getCustomerServices().size() > 0) {
				intent = new Intent();
				intent.setClass(getApplicationContext(),
						com.brivetra.mall.im.ChatSession.class);
				// If a chat session activity already exists in the task, it is brought to the
				// front instead of a new one being created.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("fuid", detail.getCustomerServices().get(0)
						.getUid());
				intent.putExtra("nickname", detail.getCustomerServices().get(0)
						.getNickname());
				intent.putExtra("gender", detail.getCustomerServices().get(0)
						.getGender());
				intent.putExtra("face", detail.getCustomerServices().get(0)
						.getFace());
				startActivity(intent);
			}
			break;

		case R.id.layout_comment_root:

			// The comment footer opens the full comment screen only when at least one evaluation
			// exists.
			if (detail.getEvaluations() != null
					&& detail.getEvaluations().size() > 0) {
				intent = new Intent(getApplicationContext(),
						ProductCommentDetail.class);
				intent.putExtra("productId", productId);
				startActivity(intent);
			}
			break;
		case R.id.delivery_footer:
			intent = new Intent(getApplicationContext(),
					DeliveryExplain.class);
			intent.putExtra("url", detail.getDeliveryUrl());
			startActivity(intent);
			CrashHandler.logDebug(TAG, "配送url = " + detail.getDeliveryUrl());
			break;
		default:
			break;
		}

	}

	@Override
	public void onLoadingCoverRefresh() {
		loadDetail();
	}

	private void addToCart() {
		// Sends brand, shop, product and quantity with an empty gift id array; AddToCartCallback2
		// receives the result.
		CartApi.getInstance().submitGift(brandId, shopId, productId, buyCount,
				new int[0], new AddToCartCallback2(this));
	}

	private void buyNow() {
		CartApi.getInstance().submitGift(brandId, shopId, productId, buyCount,
				new int[0], new AddToCartAndOpenPlazaCallback(this));
	}

	private ProductDetailHandler createDetailListener() {
		return new ProductDetailBackupCallback.OfProductDetailBackup(this);
	}

	private AbstractHolderAdapter createGraphicAdapter() {
		return new GraphicDetailAdapter2(this, getApplicationContext(),
				R.layout.product_detail_graphic, new ArrayList<ProductDetailGraphicDetailInfo>());
	}

	private DisplayImageOptions createImageOptions() {
		// Resets each view before loading, caches in memory and on disk, scales exactly to the
		// view, and shows transparent color while loading, on failure and for an empty URI.
		return new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).bitmapConfig(Config.ARGB_8888)
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(com.brivetra.mall.R.color.transparent)
				.showImageOnFail(com.brivetra.mall.R.color.transparent)
				.showImageForEmptyUri(com.brivetra.mall.R.color.transparent)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	private void loadDetail() {
		// The result or failure is delivered to the handler from createDetailListener, not
		// returned here.
		MallApi2.getInstance().loadProductDetail(shopId, productId,
				createDetailListener());
	}

	final void showAdverts(List<PictureInfo> adverts) {
		// adverts must not be null, since its size is read before anything else.
		CrashHandler.logDebug(TAG, "advert size = " + adverts.size());
		List fragments = new ArrayList();
		for (int i = 0; i < adverts.size(); i++) {
			// One fragment per picture, built from its URL with a null first argument.
			fragments.add(AdvertFragment.newInstance(null, adverts.get(i)
					.getUrl()));

		}
		// The indicator is hidden when there are zero or one pictures, since there is nothing to
		// page between.
		if (adverts.size() > 1) {
			pageIndicator.setVisibility(View.VISIBLE);
		} else
			pageIndicator.setVisibility(View.GONE);
		// Clearing before adding makes a reload replace the pages rather than append to them; both
		// pager and indicator are then notified.
		pagerAdapter.clearFragments();
		pagerAdapter.addFragments(fragments);
		pagerAdapter.notifyDataSetChanged();
		pageIndicator.notifyDataSetChanged();
	}

	/**
	 * 填充界面
	 */
	final void bindDetail() {
		introView.setText(detail.getProductIntros());
		currentCostView.setText("￥" + detail.getCurrentCost());
		originalCostView.setText("原价￥" + detail.getOriginalCost());
		// setFlags replaces the paint's whole flag set with the strike-through flag alone.
		originalCostView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		marketCostView.setText("市场价：" + detail.getMarketCost());
		marketCostView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// A sale count of zero or less leaves the text empty.
		saleNumView.setText(detail.getSaleNum() > 0 ? detail.getSaleNum()
				+ "人认为值" : "");
		commentsCountView.setText("评价 " + detail.getCommentsCount());
		// 商品可获得的金豆抵
		if (detail.getGold() > 0) {
			// When gold is not positive the deduction row is hidden instead.
			deductionIntroView.setText("还可用" + detail.getGold() + "金豆折抵现金");
		} else {
			deductionLayout.setVisibility(View.GONE);
		}

		// 商品折扣计算
		double rate = detail.getCurrentCost() / detail.getOriginalCost();
		String txt;
		if (detail.getCurrentCost() == detail.getOriginalCost()) {
			txt = "无折扣";
		} else {
			txt = new DecimalFormat("0.0").format(rate * 10) + "折";
		}
		discountView.setText(txt);
		if (detail.getCurrentCost() == detail.getOriginalCost()) {
			// INVISIBLE keeps the label's space in the layout while hiding it.
			discountView.setVisibility(View.INVISIBLE);
		}


		ProductEvaluationInfo comment = null;
		// Only the first evaluation is shown; the list is read without a null check here.
		if (detail.getEvaluations().size() > 0) {
			comment = detail.getEvaluations().get(0);
		}
		if (comment != null) {

			// With two pictures, slots 0 and 1 show images and slots 2 and 3 are hidden; pictures
			// past the fourth are ignored.
			for (int i = 0; i < 4; i++) {
				if (i < comment.getPictures().size()) {
					commentImages[i].setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							comment.getPictures().get(i).getUrl(),
							commentImages[i], imageOptions);
				} else {
					commentImages[i].setVisibility(View.GONE);
				}

			}
			ImageLoader.getInstance().displayImage(comment.getFace(),
					portraitView, imageOptions);
			nicknameView.setText(comment.getNickname());

			// 当评论内容为空时候隐藏
			if (TextUtils.isEmpty(comment.getCommentContent().trim())) {
				contentView.setVisibility(View.GONE);
			} else {
				contentView.setText(comment.getCommentContent());
				contentView.setVisibility(View.VISIBLE);
			}
			dateView.setText(Tools.formatTime(getApplicationContext(),
					comment.getCommentTime(), false));
		} else {
			// With no evaluation, the title shows the no-comments text and the comment body and
			// the more-comments link are hidden.
			commentTitleView.setText("暂无评价");
			commentLayout.setVisibility(View.GONE);
			findViewById(R.id.tv_check_more_comments).setVisibility(View.GONE);
		}

		// Only the first gift's title is shown; with no gifts the view keeps its layout text.
		if (detail.getProductGiftInfos() != null
				&& detail.getProductGiftInfos().size() > 0) {
			giftIntroView
					.setText(detail.getProductGiftInfos().get(0).getTitle());
		}

		// Both slots are hidden first so a product with fewer promotions leaves no earlier slot
		// showing.
		for (View v : promotionLayouts) {
			v.setVisibility(View.GONE);
		}

		// The i < 2 bound keeps to the two slots: with three promotions only the first two appear.
		for (int i = 0; i < detail.getProductPromotionInfos().size() && i < 2; i++) {

			promotionLayouts[i].setVisibility(View.VISIBLE);
			promotionIntroViews[i].setText(detail.getProductPromotionInfos()
					.get(i).getTitle());
			promotionNameViews[i].setText(detail.getProductPromotionInfos()
					.get(i).getName());
		}

	}

}
