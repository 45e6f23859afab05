/*
 * Builds home page menu rows directly inside its root view group instead of through an adapter. On
 * the first onCreateView the layout is inflated once, and initViews adds a row for each item given
 * earlier through setItems. Later addItems calls with isNeedAdd true append to both items and the
 * view. Each row is tagged with its HomepageMenuInfo and shares one HomepageClickListener.
 * viewType chooses between a sale date range (1) and a sale status badge (any other value).
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.util.BitmapUtil;
import com.brivetra.mall.util.TimeSaleUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.po.HomepageMenuInfo;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class HomeColumnMenuFragment extends Fragment {
    private static final String TAG = HomeColumnMenuFragment.class.getSimpleName();

    /**
     * Inflated once and kept when the view is recreated; onCreateView returns it again instead of
     * inflating a new one.
     */
    private View rootView;

    private LayoutInflater inflater;

    /**
     * Menu items shown so far. addItems casts each element to HomepageMenuInfo when it builds
     * rows.
     */
    @SuppressWarnings("rawtypes")
	private List items;

    private Context context;

    /**
     * 1 selects the date range display. It is read per row while rows are built, so changing it
     * later does not alter existing rows.
     */
    public int viewType;

   private HomepageClickListener clickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.logDebug(TAG, TAG + " onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CrashHandler.logDebug(TAG, TAG + " onCreateView");

        // Reusing rootView keeps the rows added before and keeps them from being added twice.
        // onDestroyView detaches it from its old parent so it can be attached again.
        if (rootView == null) {
            CrashHandler.logDebug(TAG, "convertView is null, init the whole elements");
            rootView = inflater.inflate(R.layout.fragment_home_page_column_menu, container, false);

            initViews(inflater);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CrashHandler.logDebug(TAG, TAG + " onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CrashHandler.logDebug(TAG, TAG + " onDestroyView");
        ((ViewGroup) rootView.getParent()).removeView(rootView);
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

    private void initViews(LayoutInflater inflater) {
        context = getActivity().getApplicationContext();

        this.inflater = inflater;
        clickListener = new HomepageClickListener( context,  true);

        // Falls back to an empty list when setItems was never called, so later addItems calls can
        // append to it.
        items =items ==null?new ArrayList():items;
        // isNeedAdd is false because these menus are already in items; only their views are built.
        addItems(items,false);
    }

    /**
     * Needs initViews to have run first, because it uses the saved inflater, rootView and
     * clickListener.
     */
    public void addItems(List menus,boolean isNeedAdd) {
        if(isNeedAdd){
            items.addAll(menus);
        }

        for (Object menuObj : menus) {
            HomepageMenuInfo menu = (HomepageMenuInfo) menuObj;
            View view = this.inflater.inflate(R.layout.home_page_latest_sale_item, (ViewGroup) rootView, false);
            view.setTag(menu);
            view.setOnClickListener(clickListener);

            Button button = (Button) view.findViewById(R.id.tv_time_sale_label);
            TextView currentCost = (TextView) view.findViewById(R.id.tv_highlight);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView time = (TextView) view.findViewById(R.id.tv_date);
            ImageView picture = (ImageView) view.findViewById(R.id.iv_picture);
            View layer = view.findViewById(R.id.layer);

            currentCost.setText(menu.getHighlight());
            title.setText(menu.getTitle());
            // Only the first picture URL is displayed; with no URLs the image view is left as
            // inflated.
            if (menu.getPicUrls().size() > 0) {
                ImageLoader.getInstance().displayImage((String) menu.getPicUrls().get(0), picture, BitmapUtil.getDisplayOptions());
            }

            // view type 1 shows the sale date range, others the sale status
            if (viewType == 1) {
                 bindSaleDate( time,  menu);
            } else {
                bindSaleStatus( time, button, layer, menu);
            }

            ((ViewGroup) rootView).addView(view);
        }
    }

    private void bindSaleDate(TextView time, HomepageMenuInfo menu) {
        String date = TimeSaleUtil.formatRange(getActivity(), menu.getStartTime(), menu.getEndTime());
        time.setText(date);
    }

    /**
     * The ended-sale text picks the end icon and background; every other status uses the start
     * ones. The icon is given 24dp square bounds because setCompoundDrawables draws with the
     * bounds set here.
     */
    private void bindSaleStatus(TextView time, Button status, View layer, HomepageMenuInfo menu) {
        String text = TimeSaleUtil.saleStatus(context, menu.getStartTime(), menu.getEndTime());
        status.setText(text);
        Drawable icon;
        if ("已结束售卖".equals(text)) {
            icon = getResources().getDrawable(R.drawable.ic_time_sale_timer_end);
            icon.setBounds(0, 0, Tools.dpToPx(context, 24.0F), Tools.dpToPx(context, 24.0F));
            status.setCompoundDrawables(icon, null, null, null);
            status.setBackgroundResource(R.drawable.bg_time_sale_timer_end);
        } else {
            icon = getResources().getDrawable(R.drawable.ic_time_sale_timer_start);
            icon.setBounds(0, 0, Tools.dpToPx(context, 24.0F), Tools.dpToPx(context, 24.0F));
            status.setCompoundDrawables(icon, null, null, null);
            status.setBackgroundResource(R.drawable.bg_time_sale_timer_start);
        }

        status.setVisibility(View.VISIBLE);
        layer.setVisibility(View.VISIBLE);
    }

    /**
     * Takes effect only before the view is created, because initViews builds rows from it. After
     * that, addItems must be used.
     */
    public void setItems(List<HomepageMenuInfo> items) {
        this.items = items;
    }
}
