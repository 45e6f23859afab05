/*
 * Shows ProductListInfo entries from the caller's list in productlist_grid_item cells. The views
 * of each cell are found once and kept in a ProductListHolder set as its tag. Every bind writes
 * the name, a two-decimal price and the assort name, loads the picture with rounded corners
 * through Universal Image Loader, and sets the picture height to itemWidth.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zl.smartmall.library.po.ProductListInfo;
import com.zl.smartmall.library.util.Tools;

import java.text.DecimalFormat;
import java.util.List;

public class ProductListAdapter4 extends BaseAdapter {

    private Context context;

    /**
     * The caller's list is kept as given; every element must be a ProductListInfo for the cast in
     * getView.
     */
    private List items;

    private LayoutInflater inflater;

    private DisplayImageOptions imageOptions;

    private int itemWidth;

    public ProductListAdapter4(List items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        imageOptions = createImageOptions();
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // If 32dp comes to 96px on a 1080px screen, this is (1080 - 96) / 2 = 492, which is then
        // used as the picture height.
        itemWidth = (wm.getDefaultDisplay().getWidth() - Tools.dpToPx(this.context, 16 * 2)) / 2;
    }

    /**
     * 获取显示图片的 {@link DisplayImageOptions } 对象
     */
    private DisplayImageOptions createImageOptions() {
        // One white drawable covers loading, an empty URI and failure; images are cached in memory
        // and on disk with 2 pixel rounded corners.
        return new DisplayImageOptions.Builder().showImageOnFail(R.drawable.drawable_recent_white)
                .showImageForEmptyUri(R.drawable.drawable_recent_white)
                .showImageOnLoading(R.drawable.drawable_recent_white)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(2))
                .build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductListHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so layout params set on the root in XML are dropped.
            convertView = inflater.inflate(R.layout.productlist_grid_item, null);
            holder = new ProductListHolder();
            convertView.setTag(holder);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            holder.assortView = (TextView) convertView.findViewById(R.id.tv_assort);
            holder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
        }
        else {
            // A recycled cell already holds its four view references.
            holder = (ProductListHolder) convertView.getTag();
        }
        ProductListInfo item = (ProductListInfo) items.get(position);
        holder.titleView.setText(item.getName());
        // 设置小数点
        DecimalFormat df = new DecimalFormat(".00");
        // With the ".00" pattern, 8 shows as 8.00 and 0.25 as .25, with no leading zero.
        holder.priceView.setText(df.format(item.getPrice()) + "");
        holder.assortView.setText(item.getAssortName());
        // 显示图像
        ImageLoader.getInstance().displayImage(item.getPic(), holder.picView, imageOptions);

        // 设置imageView的高度
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.picView.getLayoutParams();
        // Set on every bind so a recycled cell keeps the same picture height.
        lp.height = itemWidth;

        return convertView;
    }

    class ProductListHolder {
        public TextView titleView;
        public TextView priceView;
        public TextView assortView;
        public ImageView picView;
    }

}
