/*
 * Binds each cell of the home page grid to a HomepageMenuInfo through AbstractHolderAdapter. It
 * reads the click listener, handler, image options and screen width from the owning
 * HomePageAdapter. Cells with more than one picture rotate them and are registered in the owner's
 * marqueeTasks, so the owner's startMarquee and stopMarquee also reach them.
 */
package com.brivetra.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.brivetra.mall.R;
import com.brivetra.mall.widget.HomePageMenu;
import com.zl.smartmall.library.po.HomepageMenu;
import com.zl.smartmall.library.po.HomepageMenuInfo;
import com.zl.smartmall.library.util.Tools;

import java.util.List;

/**
 * 首页菜单适配器
 *
 */
@SuppressWarnings("rawtypes")
class HomePageMenuAdapter extends AbstractHolderAdapter {
	
	final HomePageAdapter owner;

	@SuppressWarnings("unchecked")
	HomePageMenuAdapter(HomePageAdapter owner, Context context, int layoutId, List list) {
		super(context, layoutId, list);
		this.owner = owner;
	}

	@Override
	protected void bindItemView(AdapterHelper helper, Object item) {
		// Items are cast to HomepageMenu here and to HomepageMenuInfo in bindMenu, so each item
		// must be both.
		this.bindMenu(helper, (HomepageMenu)item);
	}
	
	/**
	 * 适配项数据
	 */
	protected void bindMenu(AdapterHelper helper, HomepageMenu item) {
		HomePageMenu menu = (HomePageMenu)helper.getView(R.id.home_page_menu_1);
		helper.setViewTag(R.id.home_page_menu_1, item);
		helper.setOnClickListener(R.id.home_page_menu_1, owner.clickListener);
		View picture = helper.getView(R.id.picture);
		LayoutParams params = picture.getLayoutParams();
		// Example: a 1080-pixel-wide screen gives 540 minus the pixel value of 10 dp, which is 510
		// where 10 dp is 30 px.
		params.height = owner.displayMetrics.widthPixels / 2 - Tools.dpToPx(owner.context, 10.0F);
		if (((HomepageMenuInfo)(item)).getPicUrls().size() > 1) {
			menu.initMarquee(((HomepageMenuInfo)(item)).getInterval(), owner.handler, ((HomepageMenuInfo)(item)).getPicUrls());
			menu.stopMarqueeTask();
			menu.startMarqueeTask();
			// Removing before adding keeps a recycled cell's menu in marqueeTasks at most once.
			owner.marqueeTasks.remove(menu);
			owner.marqueeTasks.add(menu);
		} else if (owner.marqueeTasks.remove(menu)) {
			menu.stopMarqueeTask();
		}

		helper.setImageUrl(R.id.picture, (String)((HomepageMenuInfo)(item)).getPicUrls().get(0), owner.imageOptions);
	}	
}
