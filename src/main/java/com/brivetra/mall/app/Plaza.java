/*
 * Runs the app's main tabbed screen: four fragments sit in a pager that users switch only through
 * the bottom tab bar, broadcasts and registry events. Tapping a tab, a registry event or a swipe
 * broadcast moves the pager, and onPageSelected then swaps tab icons, sets the title and posts
 * registry event 6 or 7. Broadcasts carrying tab image info go through MainHandler to
 * applyTabImages. That method replaces the icon arrays only when every image is cached on disk.
 * The screen also shows unread and cart badges, asks for a second back press before exiting, and
 * passes activity results to a picture picker.
 */
package com.brivetra.mall.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetra.mall.R;
import com.brivetra.mall.im.MessageChannel;
import com.brivetra.mall.im.PicturePicker;
import com.brivetra.mall.im.Session;
import com.brivetra.mall.util.ObserverRegistry;
import com.brivetra.mall.util.ToastUtil;
import com.brivetra.mall.widget.NoSlideViewPager;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.os.NetworkApi;
import com.zl.smartmall.library.po.BaseUrlInfo;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class Plaza extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener,Observer {
	private static final String logTag = Plaza.class.getSimpleName();
	public NoSlideViewPager viewPager;
	private TextView messageBadge;
	private TextView cartCountView;
	private RelativeLayout actionBarLayout;
	private TextView titleView2;
	/**
	 * Position of the tab whose icon is drawn as selected. selectTab reads it to reset the old
	 * icon before overwriting it, so it must stay a valid index into menuIcons.
	 */
	private int currentTab;
	private ImageView versionBadge;
	/**
	 * Parallel to selectedIcons and indexed by pager position. applyTabImages overwrites entries
	 * in place, so later tab switches use the downloaded images.
	 */
	private Drawable[] normalIcons;
	private Drawable[] selectedIcons;
	private SwipeReceiver swipeReceiver;
	private TabImageReceiver tabImageReceiver;
	private ImageView[] menuIcons;
	private String[] tabTitles;
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long lastBackPressTime;
	TabPagerAdapter pagerAdapter;
	MainHandler mainHandler;
	
	protected ExchangeProductPanel exchangeProductPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Window features must be requested before content is set, so this call comes ahead of
	    // super.onCreate and setContentView.
	    getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plaza);
		// Subscribes under key 2 so update() receives registry events; onDestroy removes the
		// subscription with the same key.
		ObserverRegistry.getInstance().register(2, this);
		mainHandler = new MainHandler(this);
		normalIcons = new Drawable[] {
				getResources().getDrawable(R.drawable.ic_menu_mall_default),
				getResources().getDrawable(R.drawable.ic_menu_classify_default),
				getResources().getDrawable(R.drawable.ic_menu_shopping_cart_default),
				getResources().getDrawable(R.drawable.ic_menu_personal_default) };

		selectedIcons = new Drawable[] {
				getResources().getDrawable(R.drawable.ic_menu_mall_selected),
				getResources().getDrawable(R.drawable.ic_menu_classify_selected),
				getResources().getDrawable(R.drawable.ic_menu_shopping_cart_selected),
				getResources().getDrawable(R.drawable.ic_menu_personal_selected) };

		// Indexed like the pager, so position n shows tabTitles[n] as its title.
		tabTitles = new String[] { "购健康", "分类", "购物车", "个人中心" };

		swipeReceiver = new SwipeReceiver();
		// Both receivers stay registered for the activity's lifetime and are unregistered in
		// onDestroy.
		registerReceiver(swipeReceiver, new IntentFilter(
				"com.brivetra.mall.action.ACTION_SWIPE_CLASSIFY"));
		tabImageReceiver = new TabImageReceiver();
		registerReceiver(tabImageReceiver, new IntentFilter(
				"com.zl.smartmall.library.action.ACTION_TAB_IAMGE_LOAD_OK"));

		// The alpha byte 00 makes the action bar fill fully transparent.
		actionBar.setBackgroundDrawable((new ColorDrawable(Color
				.parseColor("#00dddddd"))));
		actionBar.setStackedBackgroundDrawable((new ColorDrawable(Color
				.parseColor("#00dddddd"))));
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.fragment_mall_actionbar);
		actionBar.hide();
		showTitle(tabTitles[0], true); 
		cartCountView = (TextView) findViewById(R.id.tv_shoppingcart_count);

		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager = (NoSlideViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// With a limit of 4, above the three neighbours any of the four pages can have, every
		// fragment stays alive while tabs switch.
		viewPager.setOffscreenPageLimit(4);

		menuIcons = new ImageView[] { (ImageView) findViewById(R.id.iv_menu_mall),
				(ImageView) findViewById(R.id.iv_menu_participation),
				(ImageView) findViewById(R.id.iv_menu_shopping_cart),
				(ImageView) findViewById(R.id.iv_menu_personal)
		};

		actionBarLayout = (RelativeLayout) findViewById(R.id.rl_myactionbar);
		titleView2 = (TextView) findViewById(R.id.tv_myactionbar_title);
		actionBarLayout.setVisibility(View.GONE);
		versionBadge = (ImageView) findViewById(R.id.iv_msg_version);
		messageBadge = (TextView) findViewById(R.id.tv_message_badge);
		findViewById(R.id.action_view_message).setOnClickListener(this);

		View layoutMall = findViewById(R.id.layout_menu_mall);
		// Each tab layout stores its pager position as its tag; onClick reads the tag back as an
		// Integer.
		layoutMall.setTag(0);
		layoutMall.setOnClickListener(this);

		View layoutParticipation = findViewById(R.id.layout_menu_participation);
		layoutParticipation.setTag(1);
		layoutParticipation.setOnClickListener(this);

		View layoutShoppingCart = findViewById(R.id.layout_menu_shopping_cart);
		layoutShoppingCart.setTag(2);
		layoutShoppingCart.setOnClickListener(this);

		View layoutSelfCenter = findViewById(R.id.layout_menu_personal);
		layoutSelfCenter.setTag(3);
		layoutSelfCenter.setOnClickListener(this);
		// Extra page_index picks the starting tab and defaults to 0, the home tab.
		int index = getIntent().getIntExtra("page_index", 0);
		viewPager.setCurrentItem(index);
		
		NetworkApi.checkInDaily(getApplicationContext());
		// The base URL loader runs on the shared thread pool, off the main thread.
		ThreadPoolManager.getInstance().execute(new PlazaBaseUrlLoader(this));
		//加载未读消息
		if(AccountManager.getInstance().getUserInfo()!=null){
			subscribeUserInfo();
		}
		
		exchangeProductPanel = (ExchangeProductPanel) this.findViewById(R.id.exchangeproductpanel);
		// This is the cart fragment the pager shows at position 2, restored or newly added, so the
		// panel's listener is that fragment.
		this.pagerAdapter.startUpdate(viewPager);
		// Wrapping instantiateItem in startUpdate and finishUpdate commits the adapter's pending
		// fragment transaction, so the returned cart fragment is attached before the panel holds
		// it.
		ShoppingCartFragment scf = (ShoppingCartFragment) this.pagerAdapter.instantiateItem(viewPager, 2);
		this.pagerAdapter.finishUpdate(viewPager);
		exchangeProductPanel.setExchangeProductSelectListner(scf);
		
		// chatListener is set by a field initializer, so it is already assigned when this config
		// captures it. The config takes effect only when registerChatListener runs.
		chatManager = new PicturePicker(this);
		chatConfig = new PicturePicker.PickerConfig()
		.setCropEnabled(true)
		.setDecodeBitmap(true)
		.setCropConfig(new PicturePicker.CropConfig(1, 1, 480, 480))
		.setCallback(chatListener);
	}

	private void subscribeUserInfo(){
		// Posting defers the unread loader to the main thread's queue, after onCreate returns.
		mainHandler.post(new PlazaUnreadCountLoader(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUnreadBadge();
	}

	/**
	 * The version badge shows if either the stored unread IM count is above 0 or a new version is
	 * flagged. For example, a count of 0 with the flag false hides it. onResume and handler
	 * message 2 call this.
	 */
	protected void refreshUnreadBadge() {
		int messageCount = PreferenceHelper.getInt("unread_im_count",
				0);
		boolean hasNewVersion = PreferenceHelper.getBoolean(
				"key_has_new_version", false);

		if (messageCount > 0 || hasNewVersion) {
			versionBadge.setVisibility(View.VISIBLE);
		} else {
			versionBadge.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverRegistry.getInstance().unregister(2, this);
		unregisterReceiver(swipeReceiver);
		unregisterReceiver(tabImageReceiver);
		// After this, MainHandler drops any messages still queued, so none reach the destroyed
		// activity.
		mainHandler.clearActivity();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Event 6 goes out only when the home tab is showing, matching onPageSelected. onStop
		// always sends event 7.
		if(viewPager.getCurrentItem() == 0){
			ObserverRegistry.getInstance().notifyEvent(6);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		ObserverRegistry.getInstance().notifyEvent(7);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		CrashHandler.logDebug(logTag, logTag + " onNewIntent");
		// The index also indexes tabTitles, so it must be 0 to 3. selectTab runs directly because
		// setCurrentItem raises onPageSelected only when the page changes.
		int index = intent.getIntExtra("page_index", 0);
		selectTab(index);
		showTitle(tabTitles[index], true);
		viewPager.setCurrentItem(index, false);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open exchange panel. Otherwise, a press within 1000 ms of the
			// last toast finishes the activity. With presses at 5000 and 5600 ms, the gap of 600
			// finishes. A press at 6200 instead gives a gap of 1200 and shows the toast again.
			// Back is always consumed.
			if(exchangeProductPanel.getVisibility() == View.VISIBLE)
				exchangeProductPanel.dismiss();
			else if (System.currentTimeMillis() - lastBackPressTime > 1000) {
				ToastUtil.show(this, "再按一次退出程序",Toast.LENGTH_SHORT);
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Every tab change, whether from a click, a broadcast or the registry, comes through here
		// to update icons, title and the home-tab event.
		selectTab(position);
		showTitle(tabTitles[position], true);
		if (position == 0) {
			ObserverRegistry.getInstance().notifyEvent(6);
		} else {
			ObserverRegistry.getInstance().notifyEvent(7);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_view_message:
			// The message badge is hidden as soon as the conversation list is opened.
			messageBadge.setVisibility(View.GONE);
			startActivity(new Intent(getApplicationContext(), Session.class));
			break;
		case R.id.layout_menu_mall:
		case R.id.layout_menu_participation:
		case R.id.layout_menu_classify:
		case R.id.layout_menu_shopping_cart:
		case R.id.layout_menu_personal:
			CrashHandler.logDebug(logTag,"当前 "+currentTab+" v "+v.getTag());
			// The pager moves only when the tapped tab differs from currentTab, so tapping the
			// current tab does nothing.
			if (currentTab != (Integer) v.getTag()) {
				viewPager.setCurrentItem((Integer) v.getTag(), false);
			}
			break;
		default:
			break;
		}
	}

	private void selectTab(int index) {
		// The old icon is reset before the new one is highlighted. If index equals currentTab, the
		// selected drawable wins because it is set second.
		menuIcons[currentTab].setImageDrawable(normalIcons[currentTab]);
		menuIcons[index].setImageDrawable(selectedIcons[index]);
		currentTab = index;
		
		// The home tab gets its own header background and a white title; the other tabs use the
		// default background and grey text.
		if (index == 0) {
			actionBarLayout.setBackgroundResource(R.drawable.bg_actionbar_home);
			titleView2.setTextColor(getResources().getColor(R.color.white));
		} else {
			actionBarLayout.setBackgroundResource(R.drawable.bg_actionbar);
			titleView2.setTextColor(getResources().getColor(R.color.RGB_666666));
		}
		if (index == 4 || index == 1 || index == 0) {
			actionBarLayout.setVisibility(View.GONE);
		} else {
			actionBarLayout.setVisibility(View.GONE);
		}

		if (index == 0) {
			actionBar.hide();
		} else {
			actionBar.hide();
		}
		titleView2.setText(tabTitles[index]);
	}

	/**
	 * A count of 0 hides the badge and counts above 99 are capped. For example, 120 shows "99+"
	 * and 5 shows "5".
	 */
	public void updateCartCount(int totalCount) {
		if (totalCount == 0) {
			cartCountView.setVisibility(View.GONE);
		} else {
			cartCountView.setVisibility(View.VISIBLE);
			if (totalCount > 99)
				cartCountView.setText("99+");
			else
				cartCountView.setText(totalCount + "");
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Registry data is cast to EventMessage. Event 2 jumps to the category tab without
		// animation.
		ObserverRegistry.EventMessage em = (ObserverRegistry.EventMessage) data;
		switch (em.what) {
		case 2:
			viewPager.setCurrentItem(1,false);
			break;
			
		default:
			break;
		}
	}

	/**
	 * All four fragments are created eagerly, and their list order fixes the tab positions.
	 * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for that
	 * position.
	 */
	public static class TabPagerAdapter extends FragmentPagerAdapter {
		private List fragments;

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new ArrayList();
			fragments.add(new HomePageFragment());

			fragments.add(new AssortmentFragment());

			fragments.add(new ShoppingCartFragment());

			fragments.add(new PersonalCenterFragment());
		}

		@Override
		public Fragment getItem(int arg0) {
			return (Fragment) fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			CrashHandler.logDebug(logTag, "FragmentAdapter's instantiateItem");
			return obj;
		}
	}

	class SwipeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A classify-swipe broadcast jumps straight to tab 1 without animation.
			viewPager.setCurrentItem(1, false);
		}

	}

	class TabImageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The parcelable info is handed to MainHandler as message 0, so applyTabImages runs on
			// the main thread.
			BaseUrlInfo info = (BaseUrlInfo) intent.getParcelableExtra("info");
			mainHandler.obtainMessage(0, info)
					.sendToTarget();
		}

	}

	/**
	 * A static class, so queued messages do not keep an implicit reference to the activity. The
	 * explicit reference is cleared in onDestroy.
	 */
	static class MainHandler extends Handler {
		private Plaza activity;

		public MainHandler(Plaza acticty) {
			this.activity = acticty;
		}

		public void clearActivity() {
			activity = null;
		}

		@Override
		public void handleMessage(Message msg) {
			if (activity != null) {
				switch (msg.what) {
				// Messages 0 and 1 both apply tab images. Message 2 refreshes the badge and
				// notifies the message channel.
				case 0:
				case 1:
					BaseUrlInfo info = (BaseUrlInfo) msg.obj;
					activity.applyTabImages(info);
					break;
				case 2:
					activity.refreshUnreadBadge();
					MessageChannel.getInstance().notifyMessageSent(new Object());
				break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	}

	//载入导航
	public void applyTabImages(BaseUrlInfo info) {
		if (info == null)
			return;
		List<String> normalUrls = new ArrayList<String>();
		List<String> selectedUrls = new ArrayList<String>();
		List<Drawable> normalDrawables = new ArrayList<Drawable>();
		List<Drawable> selectedDrawables = new ArrayList<Drawable>();
		// Four URL pairs are collected, one per tab, in this order: main, find, shop, my.
		normalUrls.add(info.getNormal_main());
		normalUrls.add(info.getNormal_find());

		normalUrls.add(info.getNormal_shop());

		normalUrls.add(info.getNormal_my());

		selectedUrls.add(info.getSelected_main());

		selectedUrls.add(info.getSelected_find());

		selectedUrls.add(info.getSelected_shop());

		selectedUrls.add(info.getSelected_my());
		// every normal and selected image must be cached locally, else nothing is applied
		for (int index = 0; index < normalUrls.size(); index++) {
			if (!loadTabImageInto(normalUrls.get(index), normalDrawables)
					|| !loadTabImageInto(selectedUrls.get(index), selectedDrawables)) {
				return;
			}
		}
		// The tab now showing in the pager gets its selected drawable; every other tab gets its
		// normal one.
		for (int index = 0; index < pagerAdapter.getCount(); index++) {
			if (viewPager.getCurrentItem() == index) {
				menuIcons[index]
						.setImageDrawable(selectedDrawables.get(index));
			} else {
				menuIcons[index]
						.setImageDrawable(normalDrawables.get(index));
			}

		}
		// Storing the new drawables here makes later selectTab calls use them instead of the
		// bundled resources.
		for (int i = 0; i < normalIcons.length; i++) {
			normalIcons[i] = normalDrawables.get(i);
			selectedIcons[i] = selectedDrawables.get(i);
		}
	}

	private Drawable loadTabImage(String url) {
		String dir = Tools.getStorageDir(getApplicationContext(),
				"/TabImage");
		// The kept segment starts at the URL's last slash and includes it. For example,
		// "img/a.png" gives dir + "/" + "/a.png". Drawable.createFromPath returns null when the
		// file is missing or cannot be decoded.
		String path = dir + "/" + url.substring(url.lastIndexOf("/"));
		Drawable d = Drawable.createFromPath(path);
		return d;
	}

	/**
	 * A drawable is added to the list only on success. The method returns false for an empty or
	 * null URL or an unreadable file.
	 */
	private boolean loadTabImageInto(String url, List list) {
		boolean flag = false;
		if (!TextUtils.isEmpty(url)) {
			Drawable d = loadTabImage(url);
			if (d != null) {
				list.add(d);
				flag=true;
			}
		}
		return flag;
	}

	private PicturePicker chatManager;
	private PicturePicker.PickerConfig chatConfig;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded so the picker can handle the requests it started.
		if(chatManager!=null)
			chatManager.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Applies the crop-enabled picker config, so it must run before a pick is started.
	 */
	public void registerChatListener() {
		chatManager.setConfig(chatConfig);
	}

	PicturePicker.PickCallback chatListener = new PlazaPickCallback(this);

}
