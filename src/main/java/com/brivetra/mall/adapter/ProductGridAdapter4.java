/*
 * Lays out products two to a grid row and adds a footer cell after them. When the product count is
 * odd, a placeholder cell fills the empty slot so the footer starts on its own row. getCount adds
 * one or two cells to the list size, and getView uses the position to return the shared footer,
 * the shared placeholder or a product cell. A product cell reuses its GridViewHolder unless the
 * recycled view is the footer or the placeholder. It then gets its title, a two-decimal price,
 * keyword, picture, picture height and margins that depend on its column. Clicks on the keyword
 * view go through TagClickListener2 to onTagClickListener.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.widget.FooterView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.po.ProductCollectionInfo;
import com.zl.smartmall.library.util.Tools;

import java.text.DecimalFormat;
import java.util.List;

public class ProductGridAdapter4 extends BaseAdapter {

    private Context context;

    private List products;

    private LayoutInflater inflater;

    private DisplayImageOptions imageOptions;

    /**
     * One instance is created lazily and returned for the footer position every time;
     * setFooterView can swap it.
     */
    private FooterView footerView;
    /**
     * Inflated on the first request for the odd-count slot and reused after that.
     */
    private View placeholderView;

    /** 商品图片的高度 */
    private int itemHeight;

    /** 底部 FooterView 的宽度 */
    private int footerWidth;

    /**
     * Left package-private so TagClickListener2 can read it; while it is null, keyword clicks do
     * nothing.
     */
    OnTagClickListener onTagClickListener;

    public ProductGridAdapter4(List products, Context context) {
        this.products = products;
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageOptions = createImageOptions();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth(); // 屏幕宽度
        // If 17dp comes to 51px on a 1080px screen, the picture height is (1080 - 51) / 2 = 514
        // after integer division.
        itemHeight = (screenWidth - Tools.dpToPx(context, 17)) / 2;
        footerWidth = screenWidth - Tools.dpToPx(context, 20);
        // The footer is built here, after inflater and footerWidth are set, because
        // createFooterView needs both.
        createFooterView();
    }

    public void setFooterView(FooterView view) {
        // A footer passed in here is returned as it is, because createFooterView only builds and
        // sizes a footer while the field is null.
        this.footerView = view;
    }

    /**
     * 获取显示图片的 {@link DisplayImageOptions } 对象
     */
    private DisplayImageOptions createImageOptions() {
        return new DisplayImageOptions.Builder().showImageOnFail(R.drawable.drawable_recent_white)
                .showImageForEmptyUri(R.drawable.drawable_recent_white)
                .showImageOnLoading(R.drawable.drawable_recent_white)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        // 奇数的时候，需要添加一个序列
        if (products.size() % 2 == 0) {
            // 底部需要添加一个FootView
            return products.size() + 1;
        }
        // 4 products give 5 cells (0-3 products, 4 footer); 5 give 7 (0-4 products, 5 placeholder,
        // 6 footer); 0 products give only the footer.
        return products.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Reads the product list directly by position.
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 底部需要添加一个FootView
        if (products.size() % 2 == 0) {
            // With an even count, the footer sits right after the last product.
            if (position == products.size()) {
                convertView = createFooterView();
                return convertView;
            }
        }
        else {
            // With an odd count, the footer comes after the placeholder slot at products.size().
            if (position == products.size() + 1) {
                convertView = createFooterView();
                return convertView;
            }
        }
        // 奇数的时候，需要添加一个序列
        if (products.size() % 2 != 0 && position == products.size()) {
            // 创建一个空的View
            if (placeholderView == null) {
                // The placeholder is built from the product cell layout, with its picture height
                // set to itemHeight so it matches the cell beside it. Its cover view is shown and
                // no data is bound to it.
                placeholderView = inflater.inflate(R.layout.productlist_grid_item, null);
                ImageView imageView = (ImageView) placeholderView.findViewById(R.id.iv_pic);
                // 设置图片的高度
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                lp.height = itemHeight;
                placeholderView.findViewById(R.id.cover).setVisibility(View.VISIBLE);
            }
            return placeholderView;
        }
        GridViewHolder holder;
        // The footer and placeholder can come back as convertView and carry no GridViewHolder, so
        // a new product cell is inflated instead.
        if (convertView == null || convertView == footerView || convertView == placeholderView) {
            convertView = inflater.inflate(R.layout.productlist_grid_item, null);
            holder = new GridViewHolder();
            convertView.setTag(holder);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            holder.assortView = (TextView) convertView.findViewById(R.id.tv_assort);
            holder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.groundLayout = (RelativeLayout) convertView.findViewById(R.id.rl_ground);
        }
        else {
            holder = (GridViewHolder) convertView.getTag();
        }
        ProductCollectionInfo item = (ProductCollectionInfo) products.get(position);
        holder.titleView.setText(item.getTitle());
        // 设置小数点
        DecimalFormat df = new DecimalFormat(".00");
        // The ".00" pattern always gives two decimals but no required integer digit: 12.5 shows as
        // 12.50 and 0.5 as .50.
        holder.priceView.setText(df.format(item.getSalePrice()) + "");
        holder.assortView.setText(item.getKeyWord());
        // 显示图像
        ImageLoader.getInstance().displayImage(item.getTitlePic(), holder.picView, imageOptions);

        // 设置imageView的高度
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.picView.getLayoutParams();
        // The height is set again on every bind so each cell, recycled or new, keeps itemHeight.
        lp.height = itemHeight;

        // 需要设置监听事件
        holder.assortView.setOnClickListener(new TagClickListener2(this));

        // 对布局进行设置
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) holder.groundLayout.getLayoutParams();
        // With two columns, even positions fall in the left column: 5dp outer, 2.5dp inner and 3dp
        // top and bottom. Odd positions mirror this, so the gap between columns totals 5dp.
        if (position % 2 == 0) {
            rlp.leftMargin = Tools.dpToPx(context, 5);
            rlp.rightMargin = Tools.dpToPx(context, 2.5f);
            rlp.topMargin = Tools.dpToPx(context, 3);
            rlp.bottomMargin = Tools.dpToPx(context, 3);
        }
        else {
            rlp.leftMargin = Tools.dpToPx(context, 2.5f);
            rlp.rightMargin = Tools.dpToPx(context, 5);
            rlp.topMargin = Tools.dpToPx(context, 3);
            rlp.bottomMargin = Tools.dpToPx(context, 3);
        }
        return convertView;
    }

    /**
     * The footer gets AbsListView.LayoutParams because the grid places it as a child directly, and
     * its width is footerWidth while its height wraps its content.
     */
    private View createFooterView() {
        if (footerView == null) {
            footerView = (FooterView) inflater.inflate(R.layout.footer_view, null);
            // 为footerView添加布局属性
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(footerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            footerView.setLayoutParams(params);
        }
        return footerView;
    }

    /**
     * Holds one product cell's views, including the layout whose margins are set by column.
     */
    class GridViewHolder {
        public TextView titleView;
        public TextView priceView;
        public TextView assortView;
        public ImageView picView;
        public RelativeLayout groundLayout;
    }

    /**
     * Receives the tag of the keyword view that was clicked.
     */
    public static interface OnTagClickListener {
        public void onTagClick(String tag);
    }
}
