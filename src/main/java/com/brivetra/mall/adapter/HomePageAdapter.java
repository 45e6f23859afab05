/*
 * Feeds a ListView of home page sections. Each HomepageInfo item picks one of twenty view types,
 * and getView inflates that type's layout once, wraps its child views in a holder, and binds the
 * item's data each time the row is shown. Banner pagers, menu widgets and rotating grid cells
 * register as MarqueeController entries in marqueeTasks. All of them post through the one Handler
 * made in the constructor, so startMarquee and stopMarquee pause and resume them together. The
 * column type builds tab titles and HomeColumnMenuFragment instances; onClick swaps the fragment
 * and updates selectedPage, which getPageMenu reads.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.app.HomeColumnMenuFragment;
import com.brivetra.mall.app.HomepageClickListener;
import com.brivetra.mall.app.MarqueeController;
import com.brivetra.mall.util.BitmapUtil;
import com.brivetra.mall.util.ThemeColors;
import com.brivetra.mall.widget.HomePageIndicatorTitle;
import com.brivetra.mall.widget.HomePageMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zl.smartmall.library.po.HomepageDivideMenuContainerInfo;
import com.zl.smartmall.library.po.HomepageHeadInfo;
import com.zl.smartmall.library.po.HomepageInfo;
import com.zl.smartmall.library.po.HomepageMenuInfo;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页列表适配器
 *
 */
public class HomePageAdapter extends BaseAdapter implements View.OnClickListener {
	private static final String TAG = HomePageAdapter.class.getSimpleName();
	/**跑马灯任务集合*/
	List<MarqueeController> marqueeTasks;
	private LayoutInflater inflater;
	/**
	 * Holds HomepageInfo objects in a raw list. getItemViewType and getView cast each entry, so
	 * addItems must pass only HomepageInfo instances.
	 */
	private List items;
	/**
	 * Must be a FragmentActivity, because the constructor, bindColumns and onClick all cast it to
	 * reach the window manager or the support fragment manager.
	 */
	Context context;
	/**
	 * Shared by every marquee for its delayed posts. This field, clickListener, imageOptions,
	 * displayMetrics and marqueeTasks are also read directly by HomePageMenuAdapter.
	 */
	Handler handler;
	HomepageClickListener clickListener;
	DisplayImageOptions imageOptions;
	/**
	 * Filled with the screen metrics in the constructor. HomePageMenuAdapter reads widthPixels to
	 * size its grid pictures.
	 */
	DisplayMetrics displayMetrics ;
	/**栏目集合*/
	private List<HomeColumnMenuFragment> fragments;
	/**按栏目序号存放的页面数据*/
	private Map<Integer,List<String>> pageMenusMap;
	/**
	 * The index of the selected column, 0 until another is chosen. getPageMenu uses it as the key
	 * into pageMenusMap.
	 */
	public int selectedPage;
	/**
	 * View类型个数
	 */
	@Override
	public int getViewTypeCount() {
		// ListView recycles views per type, so every getViewType value must lie in 0 to 19. The
		// first switch in getView has a case for each of those twenty values.
		return 20;
	}

	/**
	 * 项目 Item 个数
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * 返回第 position 项
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * 项目id
	 */
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever items are cleared or added.
		return position;
	}

	/**
	 * 返回item类型
	 */
	@Override
	public int getItemViewType(int position) {
		return ((HomepageInfo)items.get(position)).getViewType();
	}

	/**
	 * 构造器
	 */
	public HomePageAdapter(Context context){
		this.context = context;
		this.imageOptions = BitmapUtil.getDisplayImageOptions();
		// The cast on the next line needs a FragmentActivity context. It fills the metrics with
		// the current display size.
		this.displayMetrics = new DisplayMetrics();
		((FragmentActivity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Handler() binds to the calling thread's Looper, so the adapter must be built on a thread
		// that has one. The marquee runnables then run on that thread.
		this.handler = new MessageHandler();
		items = new ArrayList<HomepageInfo>();
		inflater = LayoutInflater.from(context);
		fragments = new ArrayList<HomeColumnMenuFragment>();
		// One listener is shared by all menu and title clicks. bindMenus and bindTitle put the
		// clicked view's HomepageMenuInfo or HomepageHeadInfo in its tag.
		this.clickListener = new HomepageClickListener(context, false);
		this.marqueeTasks = new ArrayList<MarqueeController>();
		this.pageMenusMap = new HashMap<Integer, List<String>>();
	}

	/**
	 * 获取View（判断空缓存后填充数据）
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The first switch runs only for a new row and fills the holder. The second runs on every
		// call and binds this position's data into the new or recycled view.
		HomePageHolder holder = null;
		if(view == null){
			switch (getItemViewType(position)) {
				case 0://宣传图
					// The root view of style_01 must itself be a ViewPager; the second switch binds it.
					view = inflater.inflate(R.layout.home_page_style_01, parent, false);
					break;
				// Menu types differ only in layout and in how many HomePageMenu ids they pass.
				// initMenuHolder starts one marquee for each of those menus that has data.
				case 1:
					view = inflater.inflate(R.layout.home_page_style_02, parent, false);
					holder = new MenuHolder();
					initMenuHolder(view, (MenuHolder)holder, ((HomepageInfo)getItem(position)), R.id.home_page_menu_1, R.id.home_page_menu_2 ,R.id.home_page_menu_3, R.id.home_page_menu_4);
					break;
				case 2:
					view = inflater.inflate(R.layout.home_page_style_03, parent, false);
					holder = new MenuHolder();
					initMenuHolder(view,(MenuHolder)holder, ((HomepageInfo)getItem(position)), R.id.home_page_menu_1 ,R.id.home_page_menu_2 , R.id.home_page_menu_3);
					break;
				case 3:
					view = inflater.inflate(R.layout.home_page_style_04, parent, false);
					holder = new MenuHolder();
					initMenuHolder(view, (MenuHolder)holder, ((HomepageInfo)getItem(position)), R.id.home_page_menu_1, R.id.home_page_menu_2 ,R.id.home_page_menu_3, R.id.home_page_menu_4);
					break;
				case 15:
					view = inflater.inflate(R.layout.home_page_style_09, parent, false);
					holder = new MenuHolder();
					initMenuHolder(view, (MenuHolder)holder, ((HomepageInfo)getItem(position)), R.id.home_page_menu_1 ,R.id.home_page_menu_2 ,R.id.home_page_menu_3, R.id.home_page_menu_4, R.id.home_page_menu_5);
					break;
				case 14:
					view = inflater.inflate(R.layout.home_page_style_08, parent, false);
					holder = new MenuHolder();
					initMenuHolder(view, (MenuHolder)holder, ((HomepageInfo)getItem(position)), R.id.home_page_menu_1 ,R.id.home_page_menu_2, R.id.home_page_menu_3);
					break;
				case 13:
					view = inflater.inflate(R.layout.home_page_style_06, parent, false);
					holder = new MenuHolder();
					initMenuHolder(view,(MenuHolder) holder, ((HomepageInfo)getItem(position)), R.id.home_page_menu_1 ,R.id.home_page_menu_2, R.id.home_page_menu_3);
					break;
				case 11:
					view = inflater.inflate(R.layout.home_page_style_05, parent, false);
					holder = new MenuHolder();
					initMenuHolder(view, (MenuHolder)holder, ((HomepageInfo)getItem(position)), R.id.home_page_menu_1 ,R.id.home_page_menu_2);
					break;
				case 8:
					view = inflater.inflate(R.layout.home_page_style_18, parent, false);
					holder = new MenuHolder();
					initMenuHolder(view, (MenuHolder)holder, ((HomepageInfo)getItem(position)), R.id.home_page_menu_1, R.id.home_page_menu_2 ,R.id.home_page_menu_3, R.id.home_page_menu_4, R.id.home_page_menu_5, R.id.home_page_menu_6);
					break;
				case 16:
					view = inflater.inflate(R.layout.home_page_style_11, parent, false);
					holder = new MenuHolder();
					initMenuHolder(view, (MenuHolder)holder, ((HomepageInfo)getItem(position)), R.id.home_page_menu_1, R.id.home_page_menu_2, R.id.home_page_menu_3, R.id.home_page_menu_4);
					break;
				case 17:
					view = inflater.inflate(R.layout.home_page_style_12, parent, false);
					holder = new MenuHolder();
					initMenuHolder(view, (MenuHolder)holder, ((HomepageInfo)getItem(position)), R.id.home_page_menu_1, R.id.home_page_menu_2, R.id.home_page_menu_3);
					break;
				case 18:
					view = inflater.inflate(R.layout.home_page_style_14, parent, false);
					holder = new MenuHolder();
					initMenuHolder(view, (MenuHolder)holder, ((HomepageInfo)getItem(position)), R.id.home_page_menu_1, R.id.home_page_menu_2, R.id.home_page_menu_3);
					break;
				case 19:
					view = inflater.inflate(R.layout.home_page_style_15, parent, false);
					holder = new MenuHolder();
					initMenuHolder(view, (MenuHolder)holder, ((HomepageInfo)getItem(position)), R.id.home_page_menu_1, R.id.home_page_menu_2, R.id.home_page_menu_3);
					break;
				case 6:
					view = inflater.inflate(R.layout.home_page_style_13, parent, false);
					holder = new MenuHolder();
					initMenuHolder(view, (MenuHolder)holder, ((HomepageInfo)getItem(position)), R.id.home_page_menu_1, R.id.home_page_menu_2 ,R.id.home_page_menu_3, R.id.home_page_menu_4);
					break;
				// The column row is bound only here, at inflation. The second switch has no case
				// 7, so a recycled column row keeps the titles and fragments it was first given.
				case 7:
					view = inflater.inflate(R.layout.home_page_style_16, parent, false);
					holder = new ColumnHolder();
					initColumnHolder(view, (ColumnHolder)holder);
					bindColumns((ColumnHolder)holder, ((HomepageInfo)getItem(position)));
					break;
				case 4:
					view = inflater.inflate(R.layout.home_page_style_07, parent, false);
					holder = new GridHolder();
					initGridHolder(view, (GridHolder)holder, ((HomepageInfo)getItem(position)));
					break;
				case 5:
					view = inflater.inflate(R.layout.home_page_style_10, parent, false);
					holder = new PagerHolder();
					initPagerHolder(view, (PagerHolder)holder, ((HomepageInfo)getItem(position)));
					break;
				case 9:
					view = inflater.inflate(R.layout.home_page_style_19, parent, false);
					break;
				// Types 12 and 10 inflate a fixed layout and never bind any data.
				case 12:
					view = inflater.inflate(R.layout.home_page_style_22, parent, false);
					break;
				case 10:
					view = inflater.inflate(R.layout.home_page_style_21, parent, false);
					break;
				default:
					break;
			}
			// Types 0, 9, 10 and 12 leave holder null, so their tag is null and later code works
			// from the view itself.
			view.setTag(holder);
		} else {
			// ListView hands back only views of the same type, so this tag has the holder class
			// that the switch below casts to.
			holder = (HomePageHolder)view.getTag();
		}
		switch (getItemViewType(position)) {
			case 0://宣传图
				bindBanner((ViewPager) (view), ((HomepageInfo)getItem(position)));
				break;
			case 4:
				bindGrid(((GridHolder)holder), ((HomepageInfo)getItem(position)));
				break;
			case 5:
				bindPager(((PagerHolder)holder), ((HomepageInfo)getItem(position)));
				break;
			case 9:
				// Type 9 binds the view inflated above. A reused view already has an adapter, so
				// bindStyle19Banner registers no further controller for it.
				bindStyle19Banner((ViewPager) (view), ((HomepageInfo)getItem(position)));
				break;
			case 1:
			case 2:
			case 3:
			case 6:
			case 8:
			case 11:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
				// This also reattaches tags and the click listener, because a recycled menu row
				// may have shown another item.
				bindMenus(((MenuHolder)holder), ((HomepageInfo)getItem(position)));
				break;
			default:
				break;
		}
		return view;
	}

	/**
	 * 增加首页项目数据
	 */
	public void addItems(List infos){
		// Only appends; nothing in this class calls notifyDataSetChanged after a change.
		items.addAll(infos);
	}

	/**
	 * 清空项目数据
	 */
	public void clearItems(){
		items.clear();
	}
	
	/**
	 * 启动跑马灯
	 */
	public void startMarquee(){
		CrashHandler.logDebug(TAG, "启动跑马灯");
		// marqueeTasks holds banner adapters, menu widgets and rotating grid-cell menus. An entry
		// leaves the list only when its banner is rebound or its grid cell stops rotating.
		for(MarqueeController marquee : marqueeTasks){
			marquee.startMarqueeTask();
		}
	}
	
	/**
	 * 停止跑马灯
	 */
	public void stopMarquee(){
		CrashHandler.logDebug(TAG, "暂停跑马灯");
		for(MarqueeController marquee : marqueeTasks){
			marquee.stopMarqueeTask();
		}
	}

	/**
	 * 适配栏目
	 */
	private void initColumnHolder(View convertView, ColumnHolder holder) {
		holder.fragmentLayout = (FrameLayout)convertView.findViewById(R.id.layout_fragment);
		holder.titleLayout = (LinearLayout)convertView.findViewById(R.id.layout_indicate_title);
	}
	private void initGridHolder(View convertView, GridHolder holder, HomepageInfo info) {
		holder.title = (HomePageIndicatorTitle)convertView.findViewById(R.id.home_page_indicator_title);
		holder.title.setIndicatorColor(ThemeColors.getThemeColor(context));
		holder.gridView = (GridView)convertView.findViewById(R.id.gridview);
	}
	private void initPagerHolder(View convertView, PagerHolder holder, HomepageInfo info) {
		holder.title = (HomePageIndicatorTitle)convertView.findViewById(R.id.home_page_indicator_title);
		holder.title.setIndicatorColor(ThemeColors.getThemeColor(context));
		holder.viewPager = (ViewPager)convertView.findViewById(R.id.viewpager);
	}
	/**
	 * Looks up one HomePageMenu per id, in order, then starts a marquee for each menu that has a
	 * matching HomepageMenuInfo; the shorter of the two lists sets the count. For example, type 11
	 * passes two ids: with five infos only the first two menus start, and with one info only menu
	 * 1 starts. These menus are added to marqueeTasks once, at inflation; later binds only reset
	 * them.
	 */
	private void initMenuHolder(View convertView, MenuHolder holder, HomepageInfo info, int... ids) {
		holder.title = (HomePageIndicatorTitle)convertView.findViewById(R.id.home_page_indicator_title);
		holder.title.setIndicatorColor(ThemeColors.getThemeColor(context));
		holder.menus = new HomePageMenu[ids.length];
		for (int i = 0; i < ids.length; i++) {
			holder.menus[i] = (HomePageMenu)convertView.findViewById(ids[i]);
		}
		for (int j = 0; j < holder.menus.length && j < info.getHomepageMenuInfos().size(); j++) {
			HomepageMenuInfo menuInfo = (HomepageMenuInfo)info.getHomepageMenuInfos().get(j);
			holder.menus[j].initMarquee(menuInfo.getInterval(), handler, menuInfo.getPicUrls());
			holder.menus[j].startMarqueeTask();
			marqueeTasks.add(holder.menus[j]);
		}
	}
	/**
	 * A pager that already has an adapter gets a new one with the new data, and the old one's
	 * marquee is stopped.
	 */
	private void bindBanner(ViewPager viewPager, HomepageInfo info) {
		if (viewPager.getAdapter() == null) {
			CrashHandler.logDebug(TAG, "Style01 viewpager适配器为空");
		} else {
			HomePageBannerAdapter oldAdapter = (HomePageBannerAdapter)viewPager.getAdapter();
			// Stopping and unregistering the old adapter first keeps its task from still paging
			// this pager.
			oldAdapter.stopMarqueeTask();
			marqueeTasks.remove(oldAdapter);
		}
		// The new adapter registers itself as the pager's page-change listener, replacing the old
		// one.
		HomePageBannerAdapter adapter = new HomePageBannerAdapter(context, handler, viewPager, info);
		viewPager.setAdapter(adapter);
		adapter.startMarqueeTask();
		marqueeTasks.add(adapter);
	}
	private void bindGrid(GridHolder holder, HomepageInfo info) {
		bindTitle(holder.title, info.getHomepageHeadInfo());
		if (holder.gridView.getAdapter() == null) {
			CrashHandler.logDebug(TAG, "Style07 gridView适配器为空");
			// The grid adapter starts empty and its items are added. A reused grid takes the
			// else branch, which replaces the adapter's items with the new ones.
			HomePageMenuAdapter adapter = new HomePageMenuAdapter(this, context, R.layout.home_page_style_07_item, new ArrayList<HomepageMenuInfo>());
			holder.gridView.setAdapter(adapter);
			adapter.addAll(info.getHomepageMenuInfos());
		} else {
			CrashHandler.logDebug(TAG, "Style07 gridview重置");
			HomePageMenuAdapter adapter = (HomePageMenuAdapter)holder.gridView.getAdapter();
			adapter.clear();
			adapter.addAll(info.getHomepageMenuInfos());
		}
	}
	private void bindPager(PagerHolder holder, HomepageInfo info) {
		bindTitle(holder.title, info.getHomepageHeadInfo());
		if (holder.viewPager.getAdapter() == null) {
			CrashHandler.logDebug(TAG, "Style10 viewpager适配器为空");
			// A pager with no adapter has nothing to stop, so this path skips the stop-and-remove
			// step in bindBanner.
			HomePageBannerAdapter adapter = new HomePageBannerAdapter(context, handler, holder.viewPager, info);
			holder.viewPager.setAdapter(adapter);
			adapter.startMarqueeTask();
			marqueeTasks.add(adapter);
		} else {
			CrashHandler.logDebug(TAG, "Style10 viewpager重置");
			// The banner adapter builds its pages once, so a reused pager gets a new one.
			bindBanner(holder.viewPager, info);
		}
	}
	/**
	 * 分栏目列表项目
	 */
	private void bindColumns(ColumnHolder holder, HomepageInfo info) {
		// fragments is rebuilt for this row. Index i of fragments matches child i of titleLayout,
		// and onClick relies on that.
		fragments.clear();
		// Only the first menu info is read, and it must be a HomepageDivideMenuContainerInfo
		// holding one entry per column.
		if (info.getHomepageMenuInfos().size() > 0) {
			HomepageDivideMenuContainerInfo homepageDivideMenuInfo = (HomepageDivideMenuContainerInfo)info.getHomepageMenuInfos().get(0);
			for(int i=0;i< homepageDivideMenuInfo.getHomepageDivideMenuInfos().size();i++){
				View columnTitle = inflater.inflate(R.layout.home_page_column_title, holder.titleLayout,false);
				columnTitle.setOnClickListener(this);
				// Equal weights split the title row evenly among the columns.
				LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)columnTitle.getLayoutParams();
				linearLayoutParams.weight = 1;
				TextView title = (TextView)columnTitle.findViewById(R.id.tv_title);
				title.setText(homepageDivideMenuInfo.getHomepageDivideMenuInfos().get(i).getTitle());
				View indicator = columnTitle.findViewById(R.id.indicator);
				HomeColumnMenuFragment fragment = new HomeColumnMenuFragment(); 
				fragment.setItems(homepageDivideMenuInfo.getHomepageDivideMenuInfos().get(i).getHomepageMenuInfos());
				// Column 0 starts selected: its title is highlighted, its tag is true and its
				// fragment is added to layout_fragment. The other titles are tagged false so
				// onClick can tell them apart.
				if(i==0){
					title.setTextColor(context.getResources().getColor(R.color.home_page_column_title_selected));
					indicator.setBackgroundColor(context.getResources().getColor(R.color.home_page_column_title_selected));
					columnTitle.setTag(true);
					fragment.viewType = 1;
					FragmentTransaction fragmentTransaction = ((FragmentActivity)(context)).getSupportFragmentManager().beginTransaction();
					fragmentTransaction.add(R.id.layout_fragment, fragment);
					fragmentTransaction.commit();
					selectedPage = i;
				}else{
					title.setTextColor(context.getResources().getColor(R.color.RGB_333333));
					indicator.setBackgroundColor(context.getResources().getColor(R.color.transparent));
					columnTitle.setTag(false);
					fragment.viewType = 2;
				}
				
				// pageMenusMap is never cleared, so keys left from an earlier, longer set of
				// columns remain.
				List<String> menuMapInfo =  homepageDivideMenuInfo.getHomepageDivideMenuInfos().get(i).getPages();
				// Entries are keyed by the column's index; viewType only picks how its rows look.
				pageMenusMap.put(i, menuMapInfo);
				holder.titleLayout.addView(columnTitle);
				fragments.add(fragment);
			}		    
		}
	}

	/**
	 * Menus and infos are paired as in initMenuHolder, so extra infos are ignored and menus beyond
	 * the data are left untouched.
	 */
	private void bindMenus(MenuHolder holder, HomepageInfo info) {
		bindTitle(holder.title, info.getHomepageHeadInfo());
		for (int j = 0; j < holder.menus.length && j < info.getHomepageMenuInfos().size(); j++) {
			HomepageMenuInfo menuInfo = (HomepageMenuInfo)info.getHomepageMenuInfos().get(j);
			holder.menus[j].setTag(menuInfo);
			holder.menus[j].setOnClickListener(clickListener);
			holder.menus[j].resetMarquee(menuInfo.getInterval(), menuInfo.getPicUrls());
		}
	}
	private void bindStyle19Banner(ViewPager viewPager, HomepageInfo info) {
		if (viewPager.getAdapter() == null) {
			CrashHandler.logDebug(TAG, "Style19 viewpager适配器为空");
			HomePageBannerAdapter adapter = new HomePageBannerAdapter(context, handler, viewPager, info);
			viewPager.setAdapter(adapter);
			adapter.startMarqueeTask();
			marqueeTasks.add(adapter);
		}
	}

	/**
	 * 适配View标题
	 */
	private void bindTitle(HomePageIndicatorTitle title, HomepageHeadInfo info) {
		// A missing head info hides the title bar. Otherwise the more marker shows only when the
		// path is non-empty; a null or empty path hides it.
		if (info != null) {
			title.show();
			title.setTag(info);
			title.setOnClickListener(clickListener);
			title.setTitle(info.getTitle());
			title.setDisplayMore(TextUtils.isEmpty(info.getPath())?false : true);
		} else {
			title.hide();
		}
	}
	
	/**
	 * 按钮点击
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_column_title:
			// The Boolean tag set in bindColumns marks the selected title, so a click on it does
			// nothing.
			if(!(Boolean)v.getTag()){
				ViewGroup columnTitles = (ViewGroup)v.getParent();
				// Walks every sibling title: the clicked one at index i gets the selected colors
				// and fragments.get(i), and the rest are reset. For example, clicking the third
				// title shows fragments.get(2) and sets selectedPage to 2.
				for(int i=0;i<columnTitles.getChildCount();i++){
					View columnTitle = columnTitles.getChildAt(i);
					TextView title = (TextView)columnTitle.findViewById(R.id.tv_title);
					View indicator = columnTitle.findViewById(R.id.indicator);
					if(columnTitle == v){
						title.setTextColor(context.getResources().getColor(R.color.home_page_column_title_selected));
						indicator.setBackgroundColor(context.getResources().getColor(R.color.home_page_column_title_selected));
						columnTitle.setTag(true);
						FragmentTransaction fragmentTransaction = ((FragmentActivity)(context)).getSupportFragmentManager().beginTransaction();
						// replace removes whatever fragment the container holds, including the one
						// added in bindColumns.
						fragmentTransaction.replace(R.id.layout_fragment, fragments.get(i));
						fragmentTransaction.commit();
						selectedPage = i;
					}else{
						title.setTextColor(context.getResources().getColor(R.color.RGB_333333));
						indicator.setBackgroundColor(context.getResources().getColor(R.color.transparent));
						columnTitle.setTag(false);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取列表数据
	 */
	public List<String> getPageMenu(){
		// Returns null until a column row has been bound, because the map has no entry for the
		// key.
		return pageMenusMap.get(selectedPage);
	}

	/**
	 * 删除某项
	 */
	public boolean removePageMenu(int thirdPage, String startpic) {
		// Removes the first equal string from that column's stored list and reports whether one
		// was found. thirdPage must be a column index already stored by bindColumns.
		return pageMenusMap.get(thirdPage).remove(startpic);
	}
	
	/**
	 * 添加至某项
	 */
	public void addPageMenu(int position,List shoucangDianpuArrayList) {
		// The column at that index gets the items. If there is none, nothing happens.
		for(HomeColumnMenuFragment homeColumnMenuFragment : fragments){
			if(position == fragments.indexOf(homeColumnMenuFragment)){
				homeColumnMenuFragment.addItems(shoucangDianpuArrayList,true);
				break;
			}
		}
		
	}
	
	/**
	 * 首页项目Holder
	 */
	interface HomePageHolder {}
	/**
	 * 栏目
	 */
	static class ColumnHolder implements HomePageHolder{
		/**
		 * titleLayout receives one inflated title per column. fragmentLayout is the
		 * layout_fragment container used in the fragment transactions.
		 */
		LinearLayout titleLayout;
		FrameLayout fragmentLayout;
	}
	/**
	 * 多菜单
	 */
	static class GridHolder implements HomePageHolder {
		HomePageIndicatorTitle title;
		GridView gridView;
	}
	static class PagerHolder implements HomePageHolder {
		HomePageIndicatorTitle title;
		ViewPager viewPager;
	}
	/**
	 * 单类型
	 */
	static class MenuHolder implements HomePageHolder {
		HomePageIndicatorTitle title;
		/**
		 * Filled in id order by initMenuHolder; its length is the number of ids that the view type
		 * passes.
		 */
		HomePageMenu[] menus;
	}
	/**
	 * Calls only the base handleMessage; the adapter uses this handler just to post and cancel
	 * runnables.
	 */
	static class MessageHandler extends Handler {
		/**
		 * 处理消息执行方法
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}
	
	
	
}
