/*
 * Supplies the rows of a product detail list from BaseModel entries, and each entry's getType()
 * picks its row layout. A type 0 row is inflated from the product header layout. Its views are
 * looked up once into a HeaderHolder, which is stored as the row's tag, and bindData then fills
 * them. bindData writes the intro and price text and builds a new fragment pager with one banner
 * per product picture, linked to a page indicator. Entries are added with addItem and removed with
 * clear.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.model.BaseModel;
import com.brivetra.mall.model.ProductDetail;
import com.brivetra.mall.widget.PageIndicator;
import com.zl.smartmall.library.po.PictureInfo;

import java.util.ArrayList;
import java.util.List;

public class HeaderAdapter extends BaseAdapter {

    private Context context;

    /**
     * Filled only through addItem, which takes only BaseModel, so the cast in getItemViewType
     * holds for every entry.
     */
    private List items;

    private LayoutInflater inflater;

    public HeaderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList();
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
    public int getItemViewType(int position) {
        // The row type comes from the model itself rather than from its position.
        BaseModel model = (BaseModel) items.get(position);
        return model.getType();
    }

    @Override
    public int getViewTypeCount() {
        // ListView sizes its pool of recycled views from this count, so every getType() value must
        // lie between 0 and 5.
        return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            switch (getItemViewType(position)) {
            case 0:
                HeaderHolder holder = null; 
                // Passing the parent with attachToRoot false gives the row the parent's kind of
                // layout params without adding it to the parent yet.
                convertView = inflater.inflate(R.layout.product_head_item, parent, false);
                holder = new HeaderHolder();
                initViews(convertView, holder);
                convertView.setTag(holder);
                bindData(holder, (ProductDetail) getItem(position));
                break;
            }
        }
        else {
            // A recycled row is rebound only when its tag is a HeaderHolder; the shared HeaderItem
            // type lets the tag be read before that check.
            HeaderItem item = (HeaderItem) convertView.getTag();
            if (item instanceof HeaderHolder) {
                bindData((HeaderHolder) item, (ProductDetail) getItem(position));
            }
        }
        return convertView;
    }

    public void addItem(BaseModel model) {
        items.add(model);
    }

    public void clear() {
        items.clear();
    }

    private void initViews(View root, HeaderHolder holder) {
        holder.introView = (TextView) root.findViewById(R.id.tv_product_intro);
        holder.priceView = (TextView) root.findViewById(R.id.tv_price);
        holder.viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        holder.indicator = (PageIndicator) root.findViewById(R.id.page_indicator);
        // The indicator is linked to the pager once per inflated row, and later pager adapters
        // reach it through its notifyDataSetChanged call.
        holder.indicator.setViewPage(holder.viewPager);
    }

    private void bindData(HeaderHolder holder, ProductDetail item) {
        holder.introView.setText(item.getIntro());
        // The yuan sign is put in front of the price, so a price of 59.9 shows as ￥59.9.
        holder.priceView.setText("￥" + item.getPrice());
        // One AdvertFragment per picture URL, in the order of the pictures, each created with null
        // as its first argument.
        List bannerViews = new ArrayList();
        for (int i = 0; i < item.getPictures().size(); i++) {
            bannerViews.add(AdvertFragment.newInstance(null, (((PictureInfo) item.getPictures().get(i))).getUrl()));
        }
        // The indicator is shown only for two or more pictures; with one picture or none it is
        // GONE and takes no space.
        if (item.getPictures().size() > 1) {
            holder.indicator.setVisibility(View.VISIBLE);
        }
        else {
            holder.indicator.setVisibility(View.GONE);
        }
        // A new adapter is built on every bind from the activity's support fragment manager, so
        // the context must be a FragmentActivity or this cast throws ClassCastException.
        FragmentAdapter fa = new FragmentAdapter(((FragmentActivity)context).getSupportFragmentManager());
        fa.addFragments(bannerViews);
        holder.viewPager.setAdapter(fa);
        fa.notifyDataSetChanged();
        holder.indicator.notifyDataSetChanged();
    }

    interface HeaderItem {

    }

    static class HeaderHolder implements HeaderItem {
        TextView introView;
        TextView priceView;
        ViewPager viewPager;
        PageIndicator indicator;
    }

}
