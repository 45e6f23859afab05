/*
 * Shows the image URLs from the "images" extra full screen in a ViewPager, opening at the
 * "position" extra, with an "n/total" label kept in step with the page. Page views come from
 * photo_preview_item and are reused: destroyItem removes a view, releases its images and stores it
 * in recycledViews, and instantiateItem takes a stored view before inflating a new one. Each URL
 * goes through BitmapUtil.convertUrl once and is written back into the array, then loaded by
 * ImageLoader with listeners that drive the page's text view. onDestroy releases whatever images
 * the pager still holds.
 */
package com.brivetra.mall.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.util.BitmapUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 高清大图预览
 */
public class HDImagePreview extends Activity implements ViewPager.OnPageChangeListener {

	private int position;
	private String[] imageUrls;
	private TextView pageIndicator;
    private ViewPager viewPager;
    /**
     * Page views waiting for reuse; filled only by destroyItem.
     */
    private List recycledViews;
    private DisplayImageOptions displayOptions;
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hd_image_preview);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        // The "images" extra must be present, since its length is read right away.
        imageUrls = getIntent().getStringArrayExtra("images");
        position = getIntent().getIntExtra("position", 0);
        displayOptions = buildDisplayOptions();
        // The length is just an initial capacity; the list starts empty.
        recycledViews = new ArrayList(imageUrls.length);

        pageIndicator = (TextView) findViewById(R.id.txt_page);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new ImagePagerAdapter());
        // The page is set before the listener is attached, so the label is filled by hand below;
        // position 0 of 5 images reads "1/5".
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(this);

        pageIndicator.setText((position + 1) + "/" + imageUrls.length);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapUtil.releaseImages(viewPager);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        CrashHandler.logDebug("HDImagePreview", "图片预览对象回收了");
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

    private DisplayImageOptions buildDisplayOptions() {
        // Loading, empty and failed images all show transparent; bitmaps decode at 4 bytes per
        // pixel and are shrunk by a whole-number sample size.
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.color.transparent)
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(R.color.transparent)
                .build();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // The page index is zero-based, so page 2 of 4 shows "3/4".
        pageIndicator.setText((arg0 + 1) + "/" + imageUrls.length);
    }

    class ImagePagerAdapter extends PagerAdapter {
        private ImagePagerAdapter() {
        }

        public int getCount() {
            return imageUrls.length;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View recyledView;
            if (recycledViews.size() > 0) {
                // Taking from the end avoids shifting the list.
                recyledView = (View)recycledViews.remove(recycledViews.size() - 1);
            } else {
                recyledView = LayoutInflater.from(HDImagePreview.this).inflate(R.layout.photo_preview_item, null);
            }
            final ImageView iv_photo = (ImageView) recyledView.findViewById(R.id.iv_photo);
            final TextView txtRate = (TextView) recyledView.findViewById(R.id.txt_rate);
            // Conversion happens once per index; the converted URL replaces the original, so later
            // visits to that page skip it.
            if (!BitmapUtil.isConvertedUrl(imageUrls[position])) {
                imageUrls[position] = BitmapUtil.convertUrl(imageUrls[position]);
            }
            ImageLoader.getInstance().displayImage(imageUrls[position],
                    iv_photo,
                    displayOptions,
                    new ImageLoadingVisibilityListener(this, txtRate),
                    new ImageProgressListener(this, txtRate));
            // The view must be added and returned itself, because isViewFromObject matches pages
            // by identity.
            container.addView(recyledView);
            return recyledView;
        }

        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        public void destroyItem(ViewGroup container, int position, Object obj) {
            View view = (View) obj;
            container.removeView(view);
            // Images are released before the view is stored, so a reused view never shows the
            // previous page's picture.
            BitmapUtil.releaseImages(view);
            recycledViews.add(view);
        }
    }
}
