/*
 * Shows one product's detail page as the header of a pull-to-refresh list whose rows are comments,
 * with a drag hint as the list footer. onCreateView inflates the layout once, and initViews finds
 * every header view and registers the fragment with the host FragmentProductDetailActivity.
 * onRetry then reads that activity's productId and productInfo to refill the comments, the picture
 * pager and all header sections. onClick dispatches taps by view id and relies on the tags and
 * selection fields that bindProductDetail set, so a bind must happen before those taps. The host
 * activity must be a FragmentProductDetailActivity, because many calls cast getActivity() to it.
 */
package com.brivetra.mall.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AbstractHolderAdapter;
import com.brivetra.mall.adapter.AdvertFragment;
import com.brivetra.mall.adapter.FragmentAdapter;
import com.brivetra.mall.util.BitmapUtil;
import com.brivetra.mall.util.ObserverRegistry;
import com.brivetra.mall.util.ToastUtil;
import com.brivetra.mall.widget.LoadingPopupDialog;
import com.brivetra.mall.widget.PageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.po.PictureInfo;
import com.zl.smartmall.library.po.ProductBuyNotes;
import com.zl.smartmall.library.po.ProductCouponInfo;
import com.zl.smartmall.library.po.ProductDetailInfo;
import com.zl.smartmall.library.po.ProductExpert;
import com.zl.smartmall.library.po.ProductGiftInfo;
import com.zl.smartmall.library.po.ProductType;
import com.zl.smartmall.library.po.ProductVarietiesInfo;
import com.zl.smartmall.library.response.CouponClaimHandler;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * As a Retryable, onRetry is this fragment's entry for redrawing everything from the activity's
 * current product data.
 */
public class ProductDetailFragment extends Fragment implements View.OnClickListener, Retryable {

    private static final String TAG = ProductDetailFragment.class.getSimpleName();

    /**
     * Taken from the host activity in initViews rather than created here, and shown just before a
     * coupon claim request.
     */
    LoadingPopupDialog loadingDialog;

    //图片相关
    DisplayImageOptions imageOptions;
    
    /**
     * Kept across onCreateView calls so the inflated hierarchy and its bound data are reused
     * instead of rebuilt.
     */
    private View rootView;
    /**
     * Backs the picture ViewPager with one AdvertFragment per product picture; showAdverts
     * replaces its contents.
     */
    private FragmentAdapter pagerAdapter;
    /**
     * The inflater passed to onCreateView, kept so bindProductDetail can inflate gift, promotion,
     * variety, note and coupon rows later.
     */
    private LayoutInflater layoutInflater;
    
    private PageIndicator pageIndicator;

    /**
     * The application context, not the activity, used for dp conversion, screen width, toasts and
     * intents.
     */
    Context context;
    
    private ViewPager viewPager;
    private TextView productIntro;
    private TextView price;
    private TextView saleNum;

    private View salesLayout;
    private View varietiesLayout;
    private View deductionLayout;
    private View giftLayout;
    private LinearLayout giftItemLayout;
    private LinearLayout promotionLayout;
    private LinearLayout optionsLayout;
    
    private TextView commentTitle;
    private TextView extraTitleDark;
    private TextView extraTitleLight;
    private View extraTitleLayout;
    
    private TextView deductionIntro;
    private TextView giftIntro;
    
    ImageView collectIcon;
    
    private TextView awardGold;
    private TextView awardIntegral;
    private TextView dragHint;

    private View couponLayout;
    private LinearLayout couponItemLayout;
    private ImageView couponArrow;

    private View buyKnowLayout;
    private LinearLayout buyNotesLayout;
    
    private PullToRefreshListView listView;
    /**
     * The variety option whose tagged productId equals the activity's productId; onClick moves the
     * highlight from it to a newly tapped option.
     */
    private TextView selectedVariety;

    private View expertLayout;
    private ImageView expertArrow;

    private ImageView expertPortrait;
    private TextView expertComment;
    private TextView expertName;
    private TextView moreHint;

    /**
     * One check icon per gift row, in the same order as the product's gift list; rebuilt on every
     * bind that has gifts.
     */
    private ImageView[] giftCheckIcons;
    private AbstractHolderAdapter commentAdapter;
    /**
     * Built once in initViews and reused as the result handler for every coupon claim.
     */
    private CouponClaimHandler productListener;
    
    /**
     * The gift row whose check icon shows selected; the first row after a bind, then whichever row
     * onClick chose.
     */
    private View selectedGiftView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.logDebug(TAG, TAG + " onCreate");
    }
        
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        CrashHandler.logDebug(TAG, TAG + " onCreateView");
        /*
         * If rootView is not null, reuse it instead of inflating again
         */
        if(null == rootView){
            CrashHandler.logDebug(TAG, "convertView is null, init the whole elements");
            rootView = inflater.inflate(R.layout.fragment_product_detail, container, false);
            // initViews runs only on first inflation and needs rootView already assigned, because
            // it looks up the list inside it.
            initViews(inflater);
        }
        return rootView;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        CrashHandler.logDebug(TAG, TAG + " onDestroy");
    }
    
    @Override
    public void onDestroyView() {
        // The same rootView is returned by the next onCreateView, so it is detached from its
        // parent here; a view that still has a parent cannot be added to a new container.
        super.onDestroyView();
        CrashHandler.logDebug(TAG, TAG + " onDestroyView");
        ((ViewGroup)rootView.getParent()).removeView(rootView);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        CrashHandler.logDebug(TAG, TAG + " onPause");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        CrashHandler.logDebug(TAG, TAG + " onResume");
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Several cases below read view tags that bindProductDetail set: coupons, the coupon
        // arrow, variety options and gift rows.
        switch (v.getId()) {
        case R.id.layout_collect:
            toggleCollect();
            break;

        case R.id.layout_gift_hint:
            // Collapsing shows a 7x12 dp right arrow and the "choose more" text; expanding shows a
            // 16x9 dp down arrow with no text. setBounds is required because setCompoundDrawables
            // draws a drawable at its own bounds.
            if (giftItemLayout.getVisibility() == View.VISIBLE) {
                giftItemLayout.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_right_arrow_yellow);
                drawable.setBounds(0, 0, Tools.dpToPx(context, 7), Tools.dpToPx(context, 12));
                moreHint.setCompoundDrawables(null, null, drawable, null);
                moreHint.setText(getString(R.string.choose_more));
            } else {
                giftItemLayout.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_down_arrow_yellow);
                drawable.setBounds(0, 0, Tools.dpToPx(context, 16), Tools.dpToPx(context, 9));
                moreHint.setCompoundDrawables(null, null, drawable, null);
                moreHint.setText("");
            }
            break;
            
        case R.id.layout_expert:
            // A max line count of exactly 4 marks the collapsed state; expanding raises it to 100,
            // and any other value is treated as expanded and collapses back to 4.
            if(expertComment.getMaxLines() == 4){
                expertComment.setMaxLines(100);
                expertArrow.setImageResource(R.drawable.ic_down_arrow_yellow);
            }else{
                expertComment.setMaxLines(4);
                expertArrow.setImageResource(R.drawable.ic_right_arrow_yellow);
            }
            break;
            
        case R.id.layout_buy_know:
            // Opens the in-app Browser titled "delivery notes" on the delivery URL of the product
            // held by the host activity.
            Intent intent = new Intent(context, Browser.class);
            intent.putExtra("title", "配送说明");
            intent.putExtra("url", ((FragmentProductDetailActivity)getActivity()).productInfo.getDeliveryUrl());
            startActivity(intent);
            break;

        case R.id.layout_comment:
            // Broadcasts event 5 to the ObserverRegistry observers instead of handling the comment
            // tap here.
            ObserverRegistry.getInstance().notifyEvent(5);
            break;
            
        case R.id.iv_coupon:
            // Claiming requires a logged-in account; otherwise a toast asks the user to log in
            // first.
            if(AccountManager.getInstance().isLoggedIn()){
                loadingDialog.show();
                // The tag is the ProductCouponInfo set in bindProductDetail. The dialog is shown
                // before the request, and the result goes to the CouponClaimCallback built in
                // initProductListener.
                MallApi2.getInstance().claimCoupon(((ProductCouponInfo)v.getTag()).getActivitiesId(), productListener);
            } else{
                ToastUtil.showToast(context, "请先登陆后操作");
            }
            break;
            
        case R.id.iv_coupon_arrow:
            // This tag is always the first coupon, and the arrow only has this listener when that
            // coupon's URL is non-empty.
            ProductCouponInfo couponInfo = (ProductCouponInfo) v.getTag();
            Intent browserIntent = new Intent(context, Browser.class);
            browserIntent.putExtra("title", couponInfo.getName());
            browserIntent.putExtra("url", couponInfo.getUrl());
            startActivity(browserIntent);
            break;
            
        case R.id.tv_option:
            // Tapping the option that is already selected does nothing. Otherwise the old option
            // gets the default background and grey text, and the tapped one gets the selected
            // background and white text. Both get 16 dp horizontal padding again, because
            // setBackgroundResource can replace padding with the new drawable's own. Last, the
            // activity is asked to reload with the tapped variety's productId.
            if(selectedVariety != v){
                selectedVariety.setBackgroundResource(R.drawable.bg_product_detail_kind_default);
                selectedVariety.setTextColor(getResources().getColor(R.color.RGB_888888));
    
                v.setBackgroundResource(R.drawable.bg_product_detail_kind_selected);
                ((TextView)v).setTextColor(getResources().getColor(R.color.white));
                v.setPadding(Tools.dpToPx(context, 16), 0, Tools.dpToPx(context, 16), 0);
                
                selectedVariety.setPadding(Tools.dpToPx(context, 16), 0, Tools.dpToPx(context, 16), 0);
                selectedVariety = (TextView) v;
                ((FragmentProductDetailActivity) getActivity()).refreshProduct(((ProductVarietiesInfo)(v.getTag())).getProductId());
            }
            break;
            
        case R.id.layout_product_gift_item:
            // The tapped row is found by comparing each check icon's parent with v, so iv_check
            // must be a direct child of the gift row layout. The previous row's icon is unchecked
            // before the new one is checked, and the gift summary takes the tapped gift's title.
            for(ImageView item : giftCheckIcons){
                if(item.getParent() == v){
                    ((ImageView)selectedGiftView.findViewById(R.id.iv_check)).setImageResource(R.drawable.ic_product_gift_unselected);
                    item.setImageResource(R.drawable.ic_product_gift_selected);
                    giftIntro.setText(((ProductGiftInfo)(v.getTag())).getTitle());
                    selectedGiftView = v;
                    break;
                }
            }
            break;
        }
    }

    @Override
    public void onRetry() {
        // Skipped when the fragment is not attached. The collect icon follows the stored
        // preference "key_product_collect_" plus productId, defaulting to not collected. The
        // comment list is refilled before the pictures and header are rebound from the same
        // productInfo.
        if(getActivity() != null){
            if(PreferenceHelper.getBoolean("key_product_collect_" + ((FragmentProductDetailActivity)getActivity()).productId, false)){
                collectIcon.setImageResource(R.drawable.ic_collect_product_selected);
            }else{
                collectIcon.setImageResource(R.drawable.ic_collect_product_default);
            }
            commentAdapter.clear();
            commentAdapter.addAll(((FragmentProductDetailActivity)getActivity()).productInfo.getEvaluations());
            showAdverts(((FragmentProductDetailActivity)getActivity()).productInfo.getProductPictures());
            bindProductDetail(((FragmentProductDetailActivity)getActivity()).productInfo);
        }
    }

    private AbstractHolderAdapter createCommentAdapter() {
        // Starts with an empty list; onRetry clears and fills it from the product's evaluations.
        AbstractHolderAdapter adapter = new CommentAdapter(this, context, R.layout.footer_product_detail_comment_item, new ArrayList<Object>());
        return adapter;
    }
    
    private void toggleCollect(){
        // Without user info, a login dialog is shown whose listener gets both this fragment and
        // the dialog.
        if(AccountManager.getInstance().getUserInfo() == null){
            UnloginDialog dialog = new UnloginDialog(getActivity());
            dialog.setListener(new ProductDetailLoginListener(this, dialog));
            dialog.show();
        }else{
            // The icon switches to selected before the request returns. ProductFavoriteCallback
            // receives the outcome.
            collectIcon.setImageResource(R.drawable.ic_collect_product_selected);
            MallApi2.getInstance().addFavoriteProduct(getActivity(), ((FragmentProductDetailActivity)getActivity()).productId, new ProductFavoriteCallback(this));
        }
    }
    
    public boolean isListAtBottom(){
        // getCount here includes the header and footer views, so this is true when the footer drag
        // hint row is the last visible row. Example: 1 header, 3 comments and 1 footer give a
        // count of 5, so the list is at the bottom when position 4 is visible.
        return listView.getRefreshableView().getLastVisiblePosition() == listView.getRefreshableView().getCount() - 1;
    }
    
    public void updateDragHint(int mode) {
        // Only mode 1 (drag down, down arrow) and mode 0 (drag up, up arrow) set a text and an
        // icon. The icon is drawn on the left at 13.5x8 dp.
        int resId = 0;
        if(mode == 1) {
            dragHint.setText(getResources().getString(R.string.drag_down_look_more));
            resId = R.drawable.ic_newaddress_jiantou_xia;
        }else if(mode == 0) {
            dragHint.setText(getResources().getString(R.string.drag_up_look_more));
            resId = R.drawable.ic_newaddress_jiantou_shang;
        }
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, Tools.dpToPx(context, 13.5f), Tools.dpToPx(context, 8));
        dragHint.setCompoundDrawables(drawable, null, null, null);
    }
    
    private void initViews(LayoutInflater inflater) {
        // Adapters, image options and the coupon listener are created before any view is wired, so
        // the list and pager can take them right away.
        context = getActivity().getApplicationContext();
        layoutInflater = inflater;
        pagerAdapter = new FragmentAdapter(getActivity().getSupportFragmentManager());
        commentAdapter = this.createCommentAdapter();
        imageOptions = buildImageOptions();
        initProductListener();

        // Both are inflated without a parent because they are added to the ListView as a footer
        // and a header, not to a container.
        View footer = inflater.inflate(R.layout.footer_drag_hint, null);
        dragHint = (TextView)footer.findViewById(R.id.tv_drag_hint);
        
        View head = inflater.inflate(R.layout.fragment_product_detail_head, null);
        head.findViewById(R.id.layout_comment).setOnClickListener(this);
        head.findViewById(R.id.layout_gift_hint).setOnClickListener(this);
        head.findViewById(R.id.layout_collect).setOnClickListener(this);
        collectIcon = (ImageView) head.findViewById(R.id.iv_collect_product);
        awardGold = (TextView)head.findViewById(R.id.tv_award_gold);
        awardIntegral = (TextView)head.findViewById(R.id.tv_award_integral);
        
        expertLayout = head.findViewById(R.id.layout_expert);
        expertLayout.setOnClickListener(this);
        expertArrow = (ImageView) head.findViewById(R.id.right_arrow);
        
        expertPortrait = (ImageView) head.findViewById(R.id.iv_expert_portrait);
        expertComment = (TextView) head.findViewById(R.id.tv_expert_comment);
        expertName = (TextView) head.findViewById(R.id.tv_expert_name);
        moreHint = (TextView)head.findViewById(R.id.tv_more);
        commentTitle = (TextView)head.findViewById(R.id.tv_comment_title);
        
        viewPager = (ViewPager)head.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        
        pageIndicator = (PageIndicator)head.findViewById(R.id.page_indicator);
        pageIndicator.setViewPage(viewPager);
        
        productIntro = (TextView)head.findViewById(R.id.tv_product_intro);
        price = (TextView)head.findViewById(R.id.tv_price);
        
        extraTitleDark = (TextView)head.findViewById(R.id.tv_extra_title_dark);
        extraTitleLight = (TextView)head.findViewById(R.id.tv_extra_title_light);
        extraTitleLayout = head.findViewById(R.id.layout_extra_title);
        saleNum = (TextView)head.findViewById(R.id.tv_sale_num);
        
        buyKnowLayout = head.findViewById(R.id.layout_buy_know);
        buyKnowLayout.setOnClickListener(this);
        
        buyNotesLayout = (LinearLayout)head.findViewById(R.id.layout_buy_notes);

        salesLayout = head.findViewById(R.id.layout_sales);

        varietiesLayout = head.findViewById(R.id.layout_varieties);
        
        deductionLayout = head.findViewById(R.id.layout_deduction);
        
        giftLayout = head.findViewById(R.id.layout_gift);
        
        giftItemLayout = (LinearLayout)head.findViewById(R.id.layout_gift_item);
        promotionLayout = (LinearLayout)head.findViewById(R.id.layout_promotion);
        optionsLayout = (LinearLayout)head.findViewById(R.id.layout_options);

        deductionIntro = (TextView)head.findViewById(R.id.tv_deduction_intro);
        giftIntro = (TextView)head.findViewById(R.id.tv_gift_intro);

        couponLayout = head.findViewById(R.id.layout_coupon);
        couponItemLayout = (LinearLayout)head.findViewById(R.id.layout_coupon_item);
        couponArrow = (ImageView)head.findViewById(R.id.iv_coupon_arrow);
        
        // The ListView lives in rootView, while every other view here lives in the header.
        loadingDialog = ((FragmentProductDetailActivity)getActivity()).loadingDialog;
        listView = (PullToRefreshListView) rootView.findViewById(R.id.list);
        
        // The footer and header are added before setAdapter, which older ListView versions
        // require.
        listView.getRefreshableView().addFooterView(footer);
        
        listView.getRefreshableView().addHeaderView(head);
        listView.setAdapter(commentAdapter);
        
        // Pull gestures are turned off, so the list only scrolls. The fragment then registers
        // itself with the host activity, last, once every field it uses is set.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        
        ((FragmentProductDetailActivity)getActivity()).addCallback(this);
    }

    private DisplayImageOptions buildImageOptions() {
        // Loader settings: reset the view before loading, full ARGB_8888 bitmaps, memory and disk
        // caching, square placeholder images for loading, failure and empty URIs, and exact
        // scaling.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .showImageOnLoading(R.drawable.ic_load_image_square_default)
        .showImageOnFail(R.drawable.ic_load_image_square_fail)
        .showImageForEmptyUri(R.drawable.ic_load_image_square_fail)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();
        return options;
    }
    
    private void initProductListener(){
        // Handles claim results through a CouponClaimCallback that holds this fragment.
        productListener = new CouponClaimCallback(this);
    }
    
    /**
     * The pager height comes from the first picture only: square pictures get the full screen
     * width, others two thirds of it with integer division first. Example: a width of 1080 gives
     * 1080 or 720, and 1000 gives 666. With an empty list the height is left unchanged, the
     * indicator is hidden and the pager is emptied.
     */
    private void showAdverts(List<PictureInfo> adverts) {
        CrashHandler.logDebug(TAG, "advert size = " + adverts.size());
        List<Fragment> bannerList = new ArrayList<Fragment>();
        for (int i = 0; i < adverts.size(); i++) {
            Fragment banner = AdvertFragment.newInstance(null, adverts.get(i).getUrl());
            bannerList.add(banner);
            
            if(i == 0){
                if(adverts.get(i).getHeight() == adverts.get(i).getWidth()){
                    viewPager.getLayoutParams().height = Tools.getScreenWidth(context);
                }else{
                    viewPager.getLayoutParams().height = Tools.getScreenWidth(context) / 3 * 2;
                }
            }
        }
        // The indicator appears only when there is more than one picture to page through.
        if(adverts.size() > 1){
            pageIndicator.setVisibility(View.VISIBLE);
        }else{
            pageIndicator.setVisibility(View.GONE);
        }
        // Old fragments are cleared before the new ones are added, and both the adapter and the
        // indicator are notified so the page count matches.
        pagerAdapter.clearFragments();
        pagerAdapter.addFragments(bannerList);
        pagerAdapter.notifyDataSetChanged();
        pageIndicator.notifyDataSetChanged();
    }

    /**
     * Every section rebuilds its dynamic rows from scratch and is shown only when its list is
     * non-empty. Gift products show the word "gift" as the price; other products show "￥" and the
     * cost when the cost is above zero, otherwise an empty price.
     */
    private void bindProductDetail(ProductDetailInfo product) {
        productIntro.setText(product.getProductIntros());
        if(product.getProductType() == ProductType.GIFT){
            price.setText("赠品");
        }else{
            price.setText(product.getCurrentCost() > 0 ? "￥" + product.getCurrentCost() : "");
        }
        saleNum.setText(product.getSaleNum() + "");
        commentTitle.setText("评价(" + product.getCommentsCount() + ")");
        // addRule replaces the BELOW anchor: with no dark title, the extra title block sits under
        // the collect layout; otherwise it sits under the dark title.
        if(TextUtils.isEmpty(product.getExtraTitleDark())){
            ((RelativeLayout.LayoutParams)extraTitleLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.layout_collect);
            extraTitleDark.setVisibility(View.GONE);
        }else{
            ((RelativeLayout.LayoutParams)extraTitleLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.tv_extra_title_dark);
            extraTitleDark.setVisibility(View.VISIBLE);
        }
        extraTitleDark.setText(product.getExtraTitleDark());
        extraTitleLight.setText(product.getExtraTitleLight());
        
        awardGold.setText(String.valueOf(product.getAwardGold()));
        awardIntegral.setText(String.valueOf(product.getAwardIntegral()));
        
        // The deduction is gold times the gold-to-money ratio, to two decimals. Example: 100 gold
        // at a ratio of 0.01 reads "可用100金豆折抵1.00元".
        if(product.getGold() > 0){
            deductionLayout.setVisibility(View.VISIBLE);
            deductionIntro.setText("可用" + product.getGold() + "金豆折抵"+ new DecimalFormat("0.00").format(product.getGold() * product.getGoldToMoneyRatio()) + "元");
        }else{
            deductionLayout.setVisibility(View.GONE);
        }
        // A fresh icon array matches the new gift rows. The first gift starts selected, and its
        // title fills the summary line.
        if(product.getProductGiftInfos().size() > 0){
            giftItemLayout.removeAllViews();

            View giftItem;
            giftCheckIcons = new ImageView[product.getProductGiftInfos().size()];
            for(int i = 0; i < product.getProductGiftInfos().size(); i++){
                giftItem = layoutInflater.inflate(R.layout.product_gift_item, giftItemLayout, false);
                giftItem.setOnClickListener(this);
                giftItem.setTag(product.getProductGiftInfos().get(i));
                ((TextView)giftItem.findViewById(R.id.tv_gift_intro)).setText(product.getProductGiftInfos().get(i).getTitle());
                giftCheckIcons[i] = (ImageView)giftItem.findViewById(R.id.iv_check);
                if(i == 0){
                    giftCheckIcons[i].setImageResource(R.drawable.ic_product_gift_selected);
                    selectedGiftView = giftItem;
                }else{
                    giftCheckIcons[i].setImageResource(R.drawable.ic_product_gift_unselected);
                }
                giftItemLayout.addView(giftItem);
            }
            
            giftIntro.setText(product.getProductGiftInfos().get(0).getTitle());
            giftLayout.setVisibility(View.VISIBLE);
        }else{
            giftLayout.setVisibility(View.GONE);
        }
        
        // The layout's last child is kept as a footer: it is removed with the old items and added
        // back after the new promotion rows.
        if(product.getProductPromotionInfos().size() >= 1){
            promotionLayout.setVisibility(View.VISIBLE);
            View footer = promotionLayout.getChildAt(promotionLayout.getChildCount() - 1);
            promotionLayout.removeAllViews();
            for(int i = 0; i < product.getProductPromotionInfos().size(); i++){
                View view = layoutInflater.inflate(R.layout.product_promotion_item, promotionLayout, false);
                ((TextView)view.findViewById(R.id.tv_promotion_name)).setText(product.getProductPromotionInfos().get(i).getName());
                ((TextView)view.findViewById(R.id.tv_promotion_intro)).setText(product.getProductPromotionInfos().get(i).getTitle());
                promotionLayout.addView(view);
            }
            //put footer back
            promotionLayout.addView(footer);
        }else{
            promotionLayout.setVisibility(View.GONE);
        }
        
        // The sales block is hidden only when there are no gifts and no promotions at all.
        if(product.getProductGiftInfos().size() < 1 && product.getProductPromotionInfos().size() < 1){
            salesLayout.setVisibility(View.GONE);
        }else{
            salesLayout.setVisibility(View.VISIBLE);
        }
        
        // Options are laid out two per row: an even index starts a new horizontal row, with a 10
        // dp top margin except for the first row, and an odd index joins the last row with a 15 dp
        // left margin. Example: five varieties give rows [0,1], [2,3] and [4].
        if(product.getProductVarietiesInfos().size() > 0){
            varietiesLayout.setVisibility(View.VISIBLE);
            optionsLayout.removeAllViews();
            LinearLayout rowLayout;
            TextView option;
            for(int i = 0; i < product.getProductVarietiesInfos().size(); i++){
                if(i % 2 == 0){
                    rowLayout = new LinearLayout(context);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // The row is added before its margin is set, because addView gives it the
                    // LinearLayout params that the cast below needs.
                    optionsLayout.addView(rowLayout);
                    if(i != 0){
                        ((LinearLayout.LayoutParams)rowLayout.getLayoutParams()).topMargin = Tools.dpToPx(context, 10);
                    }
                }else{
                    rowLayout = (LinearLayout) optionsLayout.getChildAt(optionsLayout.getChildCount() - 1);
                }
                option = (TextView) layoutInflater.inflate(R.layout.product_detail_kind_menu, rowLayout, false);
                option.setText(product.getProductVarietiesInfos().get(i).getName());
                option.setTag(product.getProductVarietiesInfos().get(i));
                option.setOnClickListener(this);
                rowLayout.addView(option);
                // The option matching the product currently shown starts highlighted and becomes
                // the reference for later variety taps.
                if(((FragmentProductDetailActivity)getActivity()).productId == product.getProductVarietiesInfos().get(i).getProductId()){
                    option.setBackgroundResource(R.drawable.bg_product_detail_kind_selected);
                    option.setTextColor(getResources().getColor(R.color.white));
                    selectedVariety = option;
                }
                if(i % 2 != 0){
                    ((LinearLayout.LayoutParams)option.getLayoutParams()).leftMargin = Tools.dpToPx(context, 15);
                }
            }
        }else{
            varietiesLayout.setVisibility(View.GONE);
        }
        
        // Each note shows as a name with a full-width colon, next to its value.
        if(product.getProductBuyNotes().size() > 0){
            buyKnowLayout.setVisibility(View.VISIBLE);
            buyNotesLayout.removeAllViews();
            for(ProductBuyNotes notes : product.getProductBuyNotes()){
                View view = layoutInflater.inflate(R.layout.product_buy_notes_item, buyNotesLayout, false);
                ((TextView)view.findViewById(R.id.tv_name)).setText(notes.getName() + "：");
                ((TextView)view.findViewById(R.id.tv_value)).setText(notes.getValue());
                buyNotesLayout.addView(view);
            }
        } else{
            buyKnowLayout.setVisibility(View.GONE);
        }

        // Only the first expert is shown, with the portrait loaded through the shared portrait
        // image options.
        if(product.getProductExperts().size() > 0){
            expertLayout.setVisibility(View.VISIBLE);
            ProductExpert expert = product.getProductExperts().get(0);
            expertComment.setText(expert.getComment());
            expertName.setText(expert.getNickname());
            ImageLoader.getInstance().displayImage(expert.getFace(), expertPortrait, BitmapUtil.getPortraitOptions());
        } else{
            expertLayout.setVisibility(View.GONE);
        }
        
        // The arrow depends on the first coupon only. With an empty URL it stays INVISIBLE, so it
        // keeps its space, and loses its listener.
        if(product.getProductCouponInfos().size() > 0){
            couponItemLayout.removeAllViews();
            couponLayout.setVisibility(View.VISIBLE);
            
            if(TextUtils.isEmpty(product.getProductCouponInfos().get(0).getUrl())){
                couponArrow.setVisibility(View.INVISIBLE);
                couponArrow.setOnClickListener(null);
            }else{
                couponArrow.setVisibility(View.VISIBLE);
                couponArrow.setTag(product.getProductCouponInfos().get(0));
                couponArrow.setOnClickListener(this);
            }
            
            // Each coupon image carries its coupon as a tag for the claim click. Images after the
            // first are separated by a 7 dp left margin.
            for(int i = 0; i < product.getProductCouponInfos().size(); i++){
                ProductCouponInfo coupon = product.getProductCouponInfos().get(i);
                ImageView image = (ImageView) layoutInflater.inflate(R.layout.product_coupon, couponItemLayout, false);
                image.setTag(coupon);
                image.setOnClickListener(this);
                ImageLoader.getInstance().displayImage(coupon.getPicture(), image);
                couponItemLayout.addView(image);
                if(i > 0){
                    ((LinearLayout.LayoutParams)image.getLayoutParams()).leftMargin = Tools.dpToPx(context, 7);
                }
            }
        }else{
            couponLayout.setVisibility(View.GONE);
        }
    }
}
