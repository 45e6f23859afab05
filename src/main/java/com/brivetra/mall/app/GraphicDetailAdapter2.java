/*
 * Binds product graphic detail items into list rows for ProductDetail_backup. Each of the image,
 * title and intro views is hidden when its field is null or empty, and otherwise filled and shown.
 * Images load with the screen's imageOptions.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AbstractHolderAdapter;
import com.brivetra.mall.adapter.AdapterHelper;
import com.zl.smartmall.library.po.ProductDetailGraphicDetailInfo;

import java.util.List;

class GraphicDetailAdapter2 extends AbstractHolderAdapter {

    final ProductDetail_backup detail;

    GraphicDetailAdapter2(ProductDetail_backup detail, Context context, int layoutResId, List<ProductDetailGraphicDetailInfo> data) {
        super(context, layoutResId, data);
        this.detail = detail;
    }

    @Override
    protected void bindItemView(AdapterHelper helper, Object item) {
        // The base adapter passes items as Object. The cast relies on the list holding only
        // ProductDetailGraphicDetailInfo, which is the type the constructor takes.
        bindItem(helper, (ProductDetailGraphicDetailInfo) item);
    }

    protected void bindItem(AdapterHelper helper, ProductDetailGraphicDetailInfo item) {
        // 图片
        if (TextUtils.isEmpty(item.getUrl())) {
            helper.getView(R.id.iv_graphic).setVisibility(View.GONE);
        } else {
            helper.setImageUrl(R.id.iv_graphic, item.getUrl(), detail.imageOptions);
            // Setting VISIBLE in each filled branch matters when a row view is bound again: a view
            // hidden for an earlier item would otherwise stay hidden.
            helper.getView(R.id.iv_graphic).setVisibility(View.VISIBLE);
        }
        // 标题
        if (TextUtils.isEmpty(item.getTitle())) {
            helper.getView(R.id.tv_title).setVisibility(View.GONE);
        } else {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.getView(R.id.tv_title).setVisibility(View.VISIBLE);
        }
        // 简介
        if (TextUtils.isEmpty(item.getIntro())) {
            helper.getView(R.id.tv_intro).setVisibility(View.GONE);
        } else {
            helper.setText(R.id.tv_intro, item.getIntro());
            helper.getView(R.id.tv_intro).setVisibility(View.VISIBLE);
        }
    }
}
