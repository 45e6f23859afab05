/*
 * Shows one dot per ViewPager page and highlights the current one. setViewPage installs the
 * internal PageListener on the pager; notifyDataSetChanged rebuilds the dots from the adapter's
 * count and marks the pager's current item; each page selection moves the highlight and forwards
 * the event to the listener from setOnPageChangeListener. setViewPage must come before
 * notifyDataSetChanged, and notifyDataSetChanged must have created dots before any page is
 * selected, since the selection handler reads currentDot.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivetra.mall.R;
import com.zl.smartmall.library.util.CrashHandler;

public class PageIndicator extends LinearLayout {
    
    private static final String TAG = PageIndicator.class.getSimpleName();
    
    private int dotWidth;
    private int dotHeight;
    private int dotMargin;
    private int selectedResId;
    private int unselectedResId;
    
    private LinearLayout.LayoutParams dotLayoutParams;
    private OnPageChangeListener pageChangeListener;
    private ViewPager viewPager;
    private PageListener pageListener;
    /**
     * The highlighted dot; unset until notifyDataSetChanged finds at least one page.
     */
    private ImageView currentDot;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Defaults are 9dp square dots with 5dp margins, e.g. at density 2.0 that is 18px dots and
     * 10px margins (the int cast truncates). Any styled attribute then overrides its default.
     */
    private void init(Context context, AttributeSet attrs) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        selectedResId = R.drawable.advert_indicator_selected;
        unselectedResId = R.drawable.advert_indicator_unselected;
        dotWidth = dotHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0f, dm);
        dotMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, dm);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator);
        try {
            dotWidth = (int)a.getDimension(0, dotWidth);
            dotHeight = (int)a.getDimension(1, dotHeight);
            dotMargin = (int)a.getDimension(2, dotMargin);
            // Index 4 supplies the selected drawable and index 3 the unselected one.
            selectedResId = a.getResourceId(4, selectedResId);
            unselectedResId = a.getResourceId(3, unselectedResId);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            a.recycle();
        }
        // All dots share this one LayoutParams object.
        dotLayoutParams = new LayoutParams(dotWidth, dotHeight);
        pageListener = new PageListener();
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Does nothing if the adapter is null; otherwise every old dot is removed and one unselected
     * dot added per page.
     */
    public void notifyDataSetChanged() {
        if (viewPager.getAdapter() != null) {
            removeAllViews();
            int count = this.viewPager.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                ImageView child = new ImageView(getContext());
                child.setLayoutParams(dotLayoutParams);
                child.setImageResource(unselectedResId);
                LayoutParams childLayoutParams = (LayoutParams)child.getLayoutParams();
                // Both side margins are dotMargin, so adjacent dots are spaced 2 * dotMargin
                // apart, e.g. 20px at the 10px default above.
                childLayoutParams.rightMargin = childLayoutParams.leftMargin = dotMargin;
                addView(child);
            }
            CrashHandler.logDebug(TAG, "viewpage count = " + count);
            CrashHandler.logDebug(TAG, "current item " + viewPager.getCurrentItem());
            // Highlights only when a dot exists for the current item, e.g. 3 pages with current
            // item 1 marks the second dot.
            if (count > 0 && viewPager.getCurrentItem() < count) {
                currentDot = (ImageView)getChildAt(viewPager.getCurrentItem());
                currentDot.setImageResource(selectedResId);
            }
        }
    }

    private class PageListener implements OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Clears the old dot before marking the new one, keeping one highlighted dot; position
            // must index an existing child.
            currentDot.setImageResource(unselectedResId);
            currentDot = (ImageView)getChildAt(position);
            currentDot.setImageResource(selectedResId);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }
    
    /**
     * This replaces whatever page listener the pager had; other code should register through
     * setOnPageChangeListener so it still receives events.
     */
    public void setViewPage(ViewPager viewPage) {
        this.viewPager = viewPage;
        this.viewPager.setOnPageChangeListener(pageListener);
    }
}
