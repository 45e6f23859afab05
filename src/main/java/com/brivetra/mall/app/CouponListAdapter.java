/*
 * Binds coupon rows for FragmentCoupon3 through AbstractHolderAdapter: each row gets a selection
 * icon, the coupon image and an image height read from the fragment.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AbstractHolderAdapter;
import com.brivetra.mall.adapter.AdapterHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.po.CouponInfo;

import java.util.List;

class CouponListAdapter extends AbstractHolderAdapter {
    final FragmentCoupon3 fragment;

    CouponListAdapter(FragmentCoupon3 fragment, Context context, int resource, List items) {
        super(context, resource, items);
        this.fragment = fragment;
    }

    @Override
    protected void bindItemView(AdapterHelper viewHolder, Object item) {
        CouponInfo row = (CouponInfo) item;
        bindCouponItem(viewHolder, row);
    }

    protected void bindCouponItem(AdapterHelper viewHolder, CouponInfo row) {
        ImageView coupon = (ImageView) viewHolder.getView(R.id.iv_counpon_available_select);
        // Only couponType 0 shows the selection icon; the row is stored as the icon's tag and the
        // fragment is its click listener, so the fragment's onClick can tell which coupon was
        // tapped.
        if (fragment.couponType != 0) {
            coupon.setVisibility(View.GONE);
        } else {
            coupon.setVisibility(View.VISIBLE);
            // The icon follows row.isSelected on every bind, so a recycled view never keeps
            // another coupon's state.
            if (row.isSelected()) {
                coupon.setImageResource(R.drawable.ic_shopping_selected);
            } else {
                coupon.setImageResource(R.drawable.ic_shopping_unselected);
            }
            coupon.setTag(row);
            coupon.setOnClickListener(fragment);
        }

        ImageView couponImage = (ImageView) viewHolder.getView(R.id.iv_coupon_pic);
        ImageLoader.getInstance().displayImage(row.getPic(), couponImage, fragment.imageOptions);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) couponImage.getLayoutParams();
        // Set from fragment.itemWidth on every bind by changing the params object in place.
        layoutParams.height = fragment.itemWidth;
    }
}
