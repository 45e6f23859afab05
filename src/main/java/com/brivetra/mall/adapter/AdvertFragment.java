/*
 * Shows one advert image and routes taps on it. newInstance packs the advert and image URL into
 * the arguments; onCreate builds a single ImageView, tags it with the advert and picks
 * AdvertClickListener when an advert is present or AdvertImageClickListener when it is not.
 * onCreateView loads the URL into that same view and returns it, and onDestroyView detaches it so
 * a later onCreateView can attach it to a new container. createIntent is called by
 * AdvertClickListener to map the advert to an activity.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivetra.mall.R;
import com.brivetra.mall.app.FragmentMallBrandedProductsActivity;
import com.brivetra.mall.app.ProductDetail_backup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zl.smartmall.library.po.AdvertInfo;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.HashMap;

public class AdvertFragment extends Fragment {
	
	private static final String TAG = AdvertFragment.class.getSimpleName();
	private ImageView imageView;
	private DisplayImageOptions displayOptions;
	String imageUrl;
	
	public static AdvertFragment newInstance(AdvertInfo advert, String url) {
		// The advert is stored in a HashMap under "advert", which onCreate unpacks; a null advert
		// is kept as a null entry and selects the image-preview click path.
		HashMap<String, AdvertInfo> adMap = new HashMap<String, AdvertInfo>();
		adMap.put("advert", advert);
		AdvertFragment fragment = new AdvertFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("advert", adMap);
		bundle.putString("advertUrl", url);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.logDebug(TAG, "AdvertFragment onCreate");
		// Kept in a field because AdvertImageClickListener reads imageUrl on click, not only
		// onCreateView.
		imageUrl = getArguments().getString("advertUrl");
		
		displayOptions = createDisplayOptions();
		// Created once per fragment instance rather than per onCreateView, so the same view is
		// returned each time the view hierarchy is rebuilt.
		imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		HashMap<String, AdvertInfo> adMap = (HashMap<String, AdvertInfo>) getArguments().getSerializable("advert");
		final AdvertInfo advert = adMap.get("advert");
		if(advert!=null){
			imageView.setTag(advert);
			imageView.setOnClickListener(new AdvertClickListener(this));
		}
		else{
			imageView.setOnClickListener(new AdvertImageClickListener(this));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container the fragment has no place in a layout, so no view is returned and no
		// image load starts.
		if(container==null){
			CrashHandler.logDebug(TAG, "container为空");
			return null;
		}
		
		ImageLoader.getInstance().displayImage(imageUrl, imageView, displayOptions);
		CrashHandler.logDebug(TAG, "广告url = " + imageUrl);

		return imageView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		CrashHandler.logDebug(TAG, "AdvertFragment onActivityCreated");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		CrashHandler.logDebug(TAG, "Fragment's onDestroyView");
		// The ImageView outlives the view hierarchy; it must leave its old parent here, since a
		// view that still has a parent cannot be added to the next container.
		if(imageView!=null&&imageView.getParent()!=null){
			((ViewGroup)imageView.getParent()).removeView(imageView);
		}
	}
	
	private DisplayImageOptions createDisplayOptions(){
		// Resets the view before each load, caches in memory and on disk, shows a square
		// placeholder while loading and a fail image on errors or empty URLs, and scales to the
		// exact view size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageOnLoading(R.drawable.ic_load_image_square_default)
		.showImageOnFail(R.drawable.ic_load_image_square_fail)
		.showImageForEmptyUri(R.drawable.ic_load_image_square_fail)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return options;
	}
	
	/**
	 * Advert types other than 4 and 2 leave the intent with no component or action, which
	 * AdvertClickListener treats as nothing to open.
	 */
	Intent createIntent(Context context, AdvertInfo ad){
		Intent intent = new Intent();
		switch(ad.getAdvertType()){
		// Type 4 opens ProductDetail_backup, unboxing product_id and shop_id from the value map
		// into int extras.
		case 4:
			intent.setClass(context, ProductDetail_backup.class);
			intent.putExtra("productId", (int)ad.getValueMap().get("product_id"));
			intent.putExtra("shopId", (int)ad.getValueMap().get("shop_id"));
			break;
		// Type 2 opens FragmentMallBrandedProductsActivity with brand_id as an int extra and
		// brand_name as the name extra.
		case 2:
			intent.setClass(context, FragmentMallBrandedProductsActivity.class);
			intent.putExtra("brandId", (int)ad.getValueMap().get("brand_id"));
			intent.putExtra("name", (String)ad.getValueMap().get("brand_name"));
			break;
		}
		return intent;
	}
}
