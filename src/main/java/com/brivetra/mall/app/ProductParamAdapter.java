package com.brivetra.mall.app;

import android.content.Context;

import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AbstractHolderAdapter;
import com.brivetra.mall.adapter.AdapterHelper;

import java.util.List;
import java.util.Map;

/**
 * 商品详情页面下产品参数页面列表视图适配器
 * 
 */
class ProductParamAdapter extends AbstractHolderAdapter {

    final ProductParamFragment fragment;
    /**
     * 类构造函数
     * 
     * @param fragment
     *            商品详情下的产品参数页面
     * @param context
     *            当前环境
     * @param resource
     *            item资源文件的ID
     * @param items
     *            产品参数对象集合
     */
    ProductParamAdapter(ProductParamFragment fragment, Context context, int resource, List items) {
        super(context, resource, items);
        this.fragment = fragment;
    }

    /**
     * 为列表视图item项赋值
     */
    @Override
    protected void bindItemView(AdapterHelper helper, Object item) {
        // Each row item must be a Map.
        bindParam(helper, (Map) item);
    }

    /**
     * 绑定产品参数对象到列表视图item样式
     * 
     * @param item
     *            产品参数对象
     */
    protected void bindParam(AdapterHelper helper, Map item) {
        // Reads the "name" and "val" entries as Strings. A value of another type fails the cast,
        // and a missing key passes null to setText.
        helper.setText(R.id.tv_key, (String) item.get("name")).setText(R.id.tv_value, (String) item.get("val"));
    }
}
