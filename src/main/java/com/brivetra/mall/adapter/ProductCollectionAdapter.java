/*
 * Shows a product collection with one mall_product_item row per ProductCollectionInfo in the
 * caller's list. getView takes the ProductItemHolder from a recycled row's tag, or else inflates a
 * new row and looks up its text, label and picture views once. It then writes the title, sale
 * price, sale count text and keyword, and loads the title picture through the shared Universal
 * Image Loader instance. The discount label in the labels layout ends hidden on every bind.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.po.ProductCollectionInfo;
import com.zl.smartmall.library.util.Tools;

import java.util.List;

public class ProductCollectionAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Kept as given by the caller; every element must be a ProductCollectionInfo, because getView
     * casts to that type.
     */
    private List products;

    private Context context;

    private DisplayImageOptions imageOptions;

    private int itemWidth;

    public ProductCollectionAdapter(List products, Context context) {
        this.products = products;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        imageOptions = createImageOptions();
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // Screen width minus 16dp on each side, halved by integer division, so an odd remainder
        // drops one pixel.
        itemWidth = (wm.getDefaultDisplay().getWidth() - Tools.dpToPx(this.context, 16 * 2)) / 2;
    }

    /**
     * 获取显示图片的 {@link DisplayImageOptions } 对象
     */
    private DisplayImageOptions createImageOptions() {
        // The same list background drawable stands in while loading, for an empty URI and on
        // failure; images are cached in memory and on disk and drawn without rounding.
        return new DisplayImageOptions.Builder().showImageOnFail(R.drawable.drawable_productlist_list_pic_bg)
                .showImageForEmptyUri(R.drawable.drawable_productlist_list_pic_bg)
                .showImageOnLoading(R.drawable.drawable_productlist_list_pic_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductItemHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row's own XML layout params are dropped.
            convertView = inflater.inflate(R.layout.mall_product_item, null);
            holder = new ProductItemHolder();
            
            holder.introView = (TextView) convertView.findViewById(R.id.tv_product_intro);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_current_cost);
            holder.saleNumView = (TextView) convertView.findViewById(R.id.tv_sale_num);
            holder.discountView = (TextView) convertView.findViewById(R.id.tv_discount);
            holder.sortView = (TextView) convertView.findViewById(R.id.tv_sort);
            holder.labelsLayout = (LinearLayout) convertView.findViewById(R.id.layout_labels);
            holder.picView = (ImageView) convertView.findViewById(R.id.iv_product);

            // The holder rides on the row, so findViewById runs only when a row is first inflated.
            convertView.setTag(holder);
        }
        else {
            // A recycled row already holds all seven view references and skips the lookups.
            holder = (ProductItemHolder) convertView.getTag();
        }
        ProductCollectionInfo info = (ProductCollectionInfo) products.get(position);
        holder.introView.setText(info.getTitle());
        // Adding an empty string turns the price into text before setText, whatever type the price
        // has.
        holder.priceView.setText(info.getSalePrice() + "");
        // The sale count is followed by a fixed suffix, so 12 shows as 12 and then the suffix.
        holder.saleNumView.setText(info.getSaleNum() + "人觉得值");
        holder.sortView.setText(info.getKeyWord());
        // Universal Image Loader ties the load to this ImageView, so a recycled row ends up with
        // the picture for its new position.
        ImageLoader.getInstance().displayImage(info.getTitlePic(), holder.picView, imageOptions);
        // 如果折扣为10，不显示折扣
        TextView tv = (TextView) holder.labelsLayout.getChildAt(2);
        // The third child of the labels layout is taken as the discount label; the ratio of sale
        // price to tag price is computed, and both branches below hide the label.
        double ratio = Tools.computeRatio(Double.valueOf(info.getSalePrice()), Double.valueOf(info.getTagPrice()));
        if (ratio == 10) {
            tv.setVisibility(View.GONE);
        }
        else {
            // 其他情况也不显示折扣
            tv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds one row's looked-up views so rebinding needs no view searches.
     */
    class ProductItemHolder {
        public TextView introView;
        public TextView priceView;
        public TextView saleNumView;
        public TextView discountView;
        public TextView sortView;
        public ImageView picView;
        public LinearLayout labelsLayout;
    }

}
