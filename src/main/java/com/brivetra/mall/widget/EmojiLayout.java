/*
 * Hosts an emoji picker with five tabs, each pairing a ViewPager with a page indicator. A tab
 * button shows its pair, hides the others and records the choice in selectedTab. onFinishInflate
 * finds the views, wires the listeners and builds the smile tab's nine grid pages from the
 * FaceResourceIds sets. A tapped grid cell reports its drawable resource id through
 * OnEmojiClickListener, and the delete button reports a delete; with no listener set, both are
 * ignored. Page changes from every pager arrive at onPageSelected, which redraws the indicator of
 * the selected tab.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.brivetra.mall.R;
import com.brivetra.mall.util.FaceResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示表情控件
 */
public class EmojiLayout extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private Context context;

	private Button smileButton;// 微笑按钮
	private Button bellButton;// 闹钟按钮
	private Button flowerButton;// 花按钮
	private Button carButton;// 汽车按钮
	private Button numberButton;// 数字按钮
	private Button deleteButton;// 删除按钮

	private ViewPager smilePager;// 微笑页
	private ViewPager bellPager;// 闹钟页
	private ViewPager flowerPager;// 花页
	private ViewPager carPager;// 汽车页
	private ViewPager numberPager;// 数字页

	/**
	 * The smile tab uses PageIndicator, a different type from the EmojiPageIndicator used by the
	 * other four tabs.
	 */
	private PageIndicator smileIndicator;// 微笑分页指示器
	private EmojiPageIndicator bellIndicator;// 闹钟分页指示器view
	private EmojiPageIndicator flowerIndicator;// 花分页指示器view
	private EmojiPageIndicator carIndicator;// 汽车分页指示器view
	private EmojiPageIndicator numberIndicator;// 数字分页指示器view

	/**
	 * Defaults to 0, so until a tab button is clicked, page changes redraw the bell indicator.
	 */
	private int selectedTab;// 0-闹钟 1-汽车 2-花 3-数字 4-微笑

	public EmojiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public EmojiLayout(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		bellIndicator = (EmojiPageIndicator) findViewById(R.id.bell_indicator);
		carIndicator = (EmojiPageIndicator) findViewById(R.id.car_indicator);
		flowerIndicator = (EmojiPageIndicator) findViewById(R.id.flower_indicator);
		numberIndicator = (EmojiPageIndicator) findViewById(R.id.number_indicator);
		smileIndicator = (PageIndicator) findViewById(R.id.smile_indicator);

		// 微笑
		smileButton = (Button) findViewById(R.id.btn_smile);
		smileButton.setOnClickListener(this);

		// 闹钟
		bellButton = (Button) findViewById(R.id.btn_bell);
		bellButton.setOnClickListener(this);

		// 花朵
		flowerButton = (Button) findViewById(R.id.btn_flower);
		flowerButton.setOnClickListener(this);

		// 小车
		carButton = (Button) findViewById(R.id.btn_car);
		carButton.setOnClickListener(this);

		// 数字
		numberButton = (Button) findViewById(R.id.btn_number);
		numberButton.setOnClickListener(this);

		// 删除
		deleteButton = (Button) findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(this);

		bellPager = (ViewPager) findViewById(R.id.pager_bell);
		carPager = (ViewPager) findViewById(R.id.pager_car);
		flowerPager = (ViewPager) findViewById(R.id.pager_flower);
		numberPager = (ViewPager) findViewById(R.id.pager_number);
		smilePager = (ViewPager) findViewById(R.id.pager_smail);

		// All five pagers share this listener, so onPageSelected tells them apart only through
		// selectedTab.
		bellPager.setOnPageChangeListener(this);
		carPager.setOnPageChangeListener(this);
		flowerPager.setOnPageChangeListener(this);
		numberPager.setOnPageChangeListener(this);
		smilePager.setOnPageChangeListener(this);

		// Runs last because it fills smilePager, which must already have been looked up.
		initEmoji();
	}
	
	private void initEmoji() {
		// Nine pages, one per emoji set, are built once and handed to the smile pager's adapter,
		// which reuses these same views.
		List<View> emojiPages = new ArrayList<View>();
		View emojiPage;
		GridView gridView;
		int[] emojiSet = null;
		
		for (int i = 0; i < 9; i++) {
			// Inflated without a parent; the adapter adds each page to the pager when that page is
			// instantiated.
			emojiPage = LayoutInflater.from(context).inflate(R.layout.emoji_page_view, null);
			gridView = (GridView) emojiPage.findViewById(R.id.emoji_gd);
			
			switch (i) {
				case 0:
					emojiSet = FaceResourceIds.emojiSet1;
					break;
				case 1:
					emojiSet = FaceResourceIds.emojiSet2;
					break;
				case 2:
					emojiSet = FaceResourceIds.emojiSet3;
					break;
				case 3:
					emojiSet = FaceResourceIds.emojiSet4;
					break;
				case 4:
					emojiSet = FaceResourceIds.emojiSet5;
					break;
				case 5:
					emojiSet = FaceResourceIds.emojiSet6;
					break;
				case 6:
					emojiSet = FaceResourceIds.emojiSet7;
					break;
				case 7:
					emojiSet = FaceResourceIds.emojiSet8;
					break;
				case 8:
					emojiSet = FaceResourceIds.emojiSet9;
					break;
				default:
					break;
			}
			
			// A final copy is needed for the click listener below, because emojiSet is reassigned
			// on every pass. This way each page's listener keeps its own set.
			final int[] pageEmojiSet = emojiSet;
			ArrayList<HashMap<String, Object>> pageEmojiSource =  new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> emojiResource;
			
			for (int j = 0; j < emojiSet.length; j++) {
				emojiResource = new HashMap<String, Object>();
				// Each cell's data is the drawable resource id as an Integer, which SimpleAdapter
				// binds to the ImageView as an image resource.
				emojiResource.put("emoji", emojiSet[j]);
				pageEmojiSource.add(emojiResource);
			}
			
			gridView.setAdapter(new SimpleAdapter(context, pageEmojiSource, R.layout.emoji_item, new String[] {"emoji"}, new int[] {R.id.image_iv}));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (emojiClickListener != null) {
						// The grid position indexes the same array that built the adapter, so cell
						// k reports pageEmojiSet[k].
						emojiClickListener.onEmojiClick(pageEmojiSet[position]);
					}
				}
			});
			
			emojiPages.add(emojiPage);
		}
		
		smilePager.setAdapter(new EmojiAdapter(emojiPages));
	}
	
	private class EmojiAdapter extends PagerAdapter {
		/**
		 * Page views in pager order; the adapter never modifies this list.
		 */
		private List pages;
		
		public EmojiAdapter(List pages) {
			this.pages = pages;
		}

		/**
		 * Uses the View-based PagerAdapter callbacks, and removes the page view that
		 * instantiateItem added.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)pages.get(position));
		}

		@Override
		public void finishUpdate(View container) {
			
		}

		@Override
		public int getCount() {
			// Reports zero pages when no list was given.
			return pages != null ? pages.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView((View)pages.get(position), 0);
	        return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved or restored.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
			
		}
	}
	
	/**
	 * Picker callbacks: either a delete press or the drawable resource id of a tapped emoji.
	 */
	public interface OnEmojiClickListener {
		void onEmojiDeleteClick();
		void onEmojiClick(int emojiId);
	}
	
	/**
	 * May be null, in which case emoji taps and delete taps are dropped.
	 */
	OnEmojiClickListener emojiClickListener;
	
	public void setOnEmojiClickListener(OnEmojiClickListener listener) {
		emojiClickListener = listener;
	}

	public Button getSmile() {
		return smileButton;
	}

	public Button getBell() {
		return bellButton;
	}

	public Button getFlower() {
		return flowerButton;
	}

	public Button getCar() {
		return carButton;
	}

	public Button getNumber() {
		return numberButton;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The smile tab binds its PageIndicator to the pager and refreshes it, instead of
			// drawing dots with a position. The pager also scrolls smoothly back to page 0.
			case R.id.btn_smile:
                bellPager.setVisibility(View.GONE);
                carPager.setVisibility(View.GONE);
                flowerPager.setVisibility(View.GONE);
                numberPager.setVisibility(View.GONE);
                smilePager.setVisibility(View.VISIBLE);
                
                // Only the smile button's background changes with selection; every other tab
                // resets it to normal.
                smileButton.setBackgroundResource(R.drawable.smail_select);
                smilePager.setCurrentItem(0, true);
                
                smileIndicator.setViewPage(smilePager);
                smileIndicator.notifyDataSetChanged();
                smileIndicator.setVisibility(View.VISIBLE);
                
                bellIndicator.setVisibility(View.GONE);
                flowerIndicator.setVisibility(View.GONE);
                numberIndicator.setVisibility(View.GONE);
                carIndicator.setVisibility(View.GONE);
                
                // Recorded so that onPageSelected redraws this tab's indicator, following the
                // mapping noted on selectedTab.
                selectedTab = 4;
				break;
				
			case R.id.btn_flower:
                bellPager.setVisibility(View.GONE);
                carPager.setVisibility(View.GONE);
                flowerPager.setVisibility(View.VISIBLE);
                numberPager.setVisibility(View.GONE);
                smilePager.setVisibility(View.GONE);
                
                smileButton.setBackgroundResource(R.drawable.smail_normal);
                // Each non-smile tab jumps to page 0 and draws its indicator with a fixed page
                // count: flower 6, bell 11, car 5, number 10.
                flowerPager.setCurrentItem(0);
                flowerIndicator.drawPageIndicator(0, 6);
                
                smileIndicator.setVisibility(View.GONE);
                bellIndicator.setVisibility(View.GONE);
                flowerIndicator.setVisibility(View.VISIBLE);
                numberIndicator.setVisibility(View.GONE);
                carIndicator.setVisibility(View.GONE);
                
                selectedTab = 2;
				break;
			
			case R.id.btn_bell:
                bellPager.setVisibility(View.VISIBLE);
                carPager.setVisibility(View.GONE);
                flowerPager.setVisibility(View.GONE);
                numberPager.setVisibility(View.GONE);
                smilePager.setVisibility(View.GONE);
                
                smileButton.setBackgroundResource(R.drawable.smail_normal);
                bellPager.setCurrentItem(0);
                bellIndicator.drawPageIndicator(0, 11);
                
                smileIndicator.setVisibility(View.GONE);
                bellIndicator.setVisibility(View.VISIBLE);
                flowerIndicator.setVisibility(View.GONE);
                numberIndicator.setVisibility(View.GONE);
                carIndicator.setVisibility(View.GONE);
                
                selectedTab = 0;
				break;
				
			case R.id.btn_car:
                bellPager.setVisibility(View.GONE);
                carPager.setVisibility(View.VISIBLE);
                flowerPager.setVisibility(View.GONE);
                numberPager.setVisibility(View.GONE);
                smilePager.setVisibility(View.GONE);
                
                smileButton.setBackgroundResource(R.drawable.smail_normal);
                carPager.setCurrentItem(0);
                carIndicator.drawPageIndicator(0, 5);
                
                smileIndicator.setVisibility(View.GONE);
                bellIndicator.setVisibility(View.GONE);
                flowerIndicator.setVisibility(View.GONE);
                numberIndicator.setVisibility(View.GONE);
                carIndicator.setVisibility(View.VISIBLE);
                
                selectedTab = 1;
				break;
				
			case R.id.btn_number:
                bellPager.setVisibility(View.GONE);
                carPager.setVisibility(View.GONE);
                flowerPager.setVisibility(View.GONE);
                numberPager.setVisibility(View.VISIBLE);
                smilePager.setVisibility(View.GONE);
                
                smileButton.setBackgroundResource(R.drawable.smail_normal);
                numberPager.setCurrentItem(0);
                numberIndicator.drawPageIndicator(0, 10);
                
                smileIndicator.setVisibility(View.GONE);
                bellIndicator.setVisibility(View.GONE);
                flowerIndicator.setVisibility(View.GONE);
                numberIndicator.setVisibility(View.VISIBLE);
                carIndicator.setVisibility(View.GONE);
                
                selectedTab = 3;
				break;
				
			// Delete is passed to the listener without touching the pagers or selectedTab.
			case R.id.btn_delete:
				if (emojiClickListener != null) {
					emojiClickListener.onEmojiDeleteClick();
				}
				
				break;
				
			default:
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// arg0 is the newly selected page index. The page counts here must stay equal to those in
		// onClick so the dot row keeps its length while paging.
		switch (selectedTab) {
			case 4:
				// The smile indicator is re-bound and refreshed instead of being passed the
				// position.
				smileIndicator.setViewPage(smilePager);
				smileIndicator.notifyDataSetChanged();
				break;
			case 2:
				flowerIndicator.drawPageIndicator(arg0, 6);
				break;
			case 0:
				bellIndicator.drawPageIndicator(arg0, 11);
				break;
			case 1:
				carIndicator.drawPageIndicator(arg0, 5);
				break;
			case 3:
				numberIndicator.drawPageIndicator(arg0, 10);
				break;
			default:
				break;
		}
	}
	
}
