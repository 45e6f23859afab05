/*
 * Home page action bar whose background fades in as a list scrolls. Registered as an
 * AbsListView.OnScrollListener, onScroll turns the first child's top offset into a scroll distance
 * and passes it to changeActionbarBackgroundColor, which picks a colour from the mallcolors array.
 * scrollRange, set in onFinishInflate from the display width, is the distance at which the fade
 * ends. Both search views open ShoppingSearchActivity.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.app.ShoppingSearchActivity;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;

/**
 * 
 * @ClassName: HomePageActionbar
 * @Description: 首页actionbar
 * 
 */
public class HomePageActionbar extends RelativeLayout implements View.OnClickListener, AbsListView.OnScrollListener {

	private final static String TAG = HomePageActionbar.class.getSimpleName();

	private TextView searchText;

	/** 完全不透明时候的滚动距离 **/
	private int scrollRange;

	public HomePageActionbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HomePageActionbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomePageActionbar(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Three fifths of the display width; a 1080 px wide screen gives 1080 / 5 * 3 = 648. The
		// integer division happens first, so any remainder of the width divided by 5 is dropped.
		scrollRange = wm.getDefaultDisplay().getWidth() / 5 * 3;
		searchText = (TextView) findViewById(R.id.tv_search_content);
		findViewById(R.id.rl_assort_search).setOnClickListener(this);
		findViewById(R.id.iv_voice_search).setOnClickListener(this);
		setBackgroundColor(getResources().getColor(R.color.bg_homepage_actionbar));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_assort_search:
		case R.id.iv_voice_search:
			getContext().startActivity(new Intent(getContext(), ShoppingSearchActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 根据当前页面的滚动位置来动态改变actionbar的背景色
	 * 
	 * @param scrollY
	 *            滚动位置
	 * @param firstVisibleItem
	 *            第一个可见的元素
	 */
	public void changeActionbarBackgroundColor(int scrollY, int firstVisibleItem) {
		int offsetY = Tools.dpToPx(getContext(), 48.0f);
		// Once the list is past its second item, the bar keeps the last colour of the array
		// whatever the pixel offset.
		if (firstVisibleItem > 1) {
			TypedArray colors = getResources().obtainTypedArray(R.array.mallcolors);
			try {
				setBackgroundColor(colors.getColor(colors.length() - 1, 0));
			} finally {
				colors.recycle();
			}
		} else if (scrollY < offsetY) {
			// 完全透明
			setBackgroundColor(getResources().getColor(R.color.transparent));
		} else {
			// 透明度渐变的幅度
			int step = (scrollRange - offsetY) / 15;
			// 当前的透明度
			int n = (scrollY - offsetY) / step;

			// Example: scrollRange 648 and offsetY 144 give step (648 - 144) / 15 = 33, and
			// scrollY 300 gives n = (300 - 144) / 33 = 4, so colour index 4 is used. From n = 15
			// on, the colour is left as it was.
			TypedArray colors = getResources().obtainTypedArray(R.array.mallcolors);
			try {
				if (n < 15) {
					setBackgroundColor(colors.getColor(n, 0));
				}
			} finally {
				colors.recycle();
			}
		}

		CrashHandler.logDebug(TAG, "scrollY = " + scrollY);
		CrashHandler.logDebug(TAG, "scrollHight = " + scrollRange);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View firstView = view.getChildAt(0);

		// 没有子元素时按未滚动处理，背景透明
		if (firstView == null) {
			changeActionbarBackgroundColor(0, 1);
		} else {
			// The first child's top is zero or negative when it is partly scrolled off, so its
			// negation is the scrolled pixel distance within that item.
			changeActionbarBackgroundColor(-firstView.getTop(), firstVisibleItem);
		}
	}

	public void setSearchText(String text) {
		searchText.setText(text);
	}
}
