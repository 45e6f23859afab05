/*
 * Supplies rows backed by the caller's list. Each new row is inflated from mall_product_item and
 * tagged with an empty PlaceholderHolder, and getView binds no item data to it. The row count
 * follows the list as it stands, so changes the caller makes to that list appear once the view
 * refreshes.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.brivetra.mall.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zl.smartmall.library.util.Tools;

import java.util.List;

public class PlaceholderAdapter extends BaseAdapter {

    private Context context;

    /**
     * The caller's list is kept as given, and getCount and getItem read it directly.
     */
    private List items;

    private LayoutInflater inflater;

    private DisplayImageOptions imageOptions;

    private int itemWidth;

    public PlaceholderAdapter(List items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        imageOptions = createImageOptions();
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // Half of the screen width left after 16dp per side; if 32dp comes to 96px on a 1080px
        // screen, this gives (1080 - 96) / 2 = 492.
        itemWidth = (wm.getDefaultDisplay().getWidth() - Tools.dpToPx(this.context, 16 * 2)) / 2;
    }

    /**
     * 获取显示图片的 {@link DisplayImageOptions } 对象
     */
    private DisplayImageOptions createImageOptions() {
        // One white drawable covers loading, an empty URI and failure, images are cached in memory
        // and on disk, and RoundedBitmapDisplayer rounds corners by 2 pixels.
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
        if (convertView == null) {
            // With a null parent, the layout params on the root of the XML are not applied to the
            // inflated row.
            convertView = inflater.inflate(R.layout.mall_product_item, null);
            // The tag lets a recycled row be recognised by its holder when it comes back as
            // convertView.
            convertView.setTag(new PlaceholderHolder());
        }
        else {
            PlaceholderHolder holder = (PlaceholderHolder) convertView.getTag();
        }
        return convertView;
    }

    class PlaceholderHolder {
    }

}
