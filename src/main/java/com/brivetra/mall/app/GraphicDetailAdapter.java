/*
 * List adapter for the product description tab that shows each ProductDetailGraphicDetailInfo as
 * an optional image, title and intro text. It reads screenWidth and imageOptions from the owning
 * ProductDetailGraphicFragment, so that fragment must set both before the list binds any rows.
 * Each part is hidden when its text is empty and shown otherwise.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AbstractHolderAdapter;
import com.brivetra.mall.adapter.AdapterHelper;
import com.zl.smartmall.library.po.ProductDetailGraphicDetailInfo;
import com.zl.smartmall.library.util.Tools;

import java.util.List;

/**
 * 商品详情页面下产品介绍页面列表视图适配器
 * 
 */
class GraphicDetailAdapter extends AbstractHolderAdapter {

    final ProductDetailGraphicFragment fragment;

    /**
     * 类构造函数
     * 
     * @param fragment
     *            商品详情下的产品介绍页面
     * @param context
     *            当前环境
     * @param resource
     *            item资源文件的ID
     * @param items
     *            图文介绍对象集合
     */
    GraphicDetailAdapter(ProductDetailGraphicFragment fragment, Context context, int resource, List items) {
        super(context, resource, items);
        this.fragment = fragment;
    }

    /**
     * 为列表视图item项赋值
     */
    @Override
    protected void bindItemView(AdapterHelper helper, Object item) {
        // Items are cast without a check, so the list must hold only
        // ProductDetailGraphicDetailInfo objects.
        bindGraphic(helper, (ProductDetailGraphicDetailInfo) item);
    }

    /**
     * 绑定图文介绍对象到列表视图item样式
     * 
     * @param item
     *            图文介绍对象
     */
    protected void bindGraphic(AdapterHelper helper, ProductDetailGraphicDetailInfo item) {
        // Each branch sets visibility both ways because the list reuses row views, and a part
        // hidden for one item would otherwise stay hidden for the next.
        if (TextUtils.isEmpty(item.getUrl())) {
            helper.getView(R.id.iv_graphic).setVisibility(View.GONE);
        } else {
            // The image slot is resized from the item's width and height against the screen width
            // before the image loads. The first element of the returned array becomes the layout
            // width and the second becomes the height.
            int[] array = Tools.calculateScaledSize(item.getWidth(), item.getHeight(), fragment.screenWidth);
            ViewGroup.LayoutParams lp = helper.getView(R.id.iv_graphic).getLayoutParams();
            lp.width = array[0];
            lp.height = array[1];
            helper.setImageUrl(R.id.iv_graphic, item.getUrl(), fragment.imageOptions);
            helper.getView(R.id.iv_graphic).setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(item.getTitle())) {
            helper.getView(R.id.tv_title).setVisibility(View.GONE);
        } else {
            helper.setText(R.id.tv_title, item.getTitle());
            helper.getView(R.id.tv_title).setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.getIntro())) {
            helper.getView(R.id.tv_intro).setVisibility(View.GONE);
        } else {
            helper.setText(R.id.tv_intro, item.getIntro());
            helper.getView(R.id.tv_intro).setVisibility(View.VISIBLE);
        }

    }
}
