/*
 * Hosts the three product detail tabs (description, parameters and reviews) in a ViewPager driven
 * by a PagerSlidingTabStrip. The view and the pager adapter are built once in initViews, and
 * onPageSelected recolours the selected tab title. From onCreate to onDestroy the fragment
 * observes ObserverRegistry event 5, which jumps to the reviews tab and slides the activity's page
 * layout to its next page. isAtTop passes the question to whichever tab is showing and reports
 * whether its list is scrolled to the top.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.util.ObserverRegistry;
import com.brivetra.mall.widget.PagerSlidingTabStrip;
import com.zl.smartmall.library.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ProductDetailPagerFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        Observer {

    private static final String TAG = ProductDetailPagerFragment.class.getSimpleName();

    /**
     * 应用程序上下文对象
     */
    private Context                  context;

    /**
     * 子页面
     */
    private ProductDetailPagerAdapter    adapter;

    /**
     * 页卡标题
     */
    private PagerSlidingTabStrip     tabStrip;

    /**
     * 页面容器
     */
    private ViewPager                viewPager;

    /**
     * 主视图
     */
    private View                     rootView;

    /**
     * The tab title currently drawn in the highlight colour, kept so that it can be reset when the
     * page changes.
     */
    private TextView                 selectedTab;

    /**
     * Registration here is paired with the unregister in onDestroy, so the registry stops
     * notifying this fragment once it is gone.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.logDebug(TAG, TAG + " onCreate");
        // 注册商品详情页面图文详情预览通知
        ObserverRegistry.getInstance().register(5, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CrashHandler.logDebug(TAG, TAG + " onCreateView");
        if (rootView == null) {
            CrashHandler.logDebug(TAG, "convertView is null, init the whole elements");
            rootView = inflater.inflate(R.layout.fragment_product_detail_extra, container, false);
            initViews(inflater);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CrashHandler.logDebug(TAG, TAG + " onDestroy");
        ObserverRegistry.getInstance().unregister(5, this);
    }

    /**
     * The kept rootView is detached here so that onCreateView can hand the same view to a new
     * container.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CrashHandler.logDebug(TAG, TAG + " onDestroyView");
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onPause() {
        super.onPause();
        CrashHandler.logDebug(TAG, TAG + " onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        CrashHandler.logDebug(TAG, TAG + " onResume");
    }

    /**
     * 页面上单击事件监听器
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }

    /**
     * 页面跳转状态改变时调用
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int position2) {

    }

    /**
     * 当页面跳转完毕后调用
     * 
     * @param position : 跳转的页面
     */
    @Override
    public void onPageSelected(int position) {


        // The previous tab is reset first; it is null only if initViews has not run. The strip's
        // selected view is then fetched again and highlighted.
        if(selectedTab != null){
            selectedTab.setTextColor(getResources().getColor(R.color.RGB_444444));
        }
        selectedTab = (TextView) tabStrip.getSelectTabView();
        selectedTab.setTextColor(getResources().getColor(R.color.sliding_tab_select_color));
    }

    /**
     * ViewPager相应的Adapter
     */
    static class ProductDetailPagerAdapter extends FragmentStatePagerAdapter {

        private final static String TAG = ProductDetailPagerAdapter.class.getSimpleName();

        /**
         * Pages are created once, in a fixed order: 0 is description, 1 is parameters and 2 is
         * reviews. isAtTop and update rely on these positions.
         */
        private List        fragments = new ArrayList();

        /**
         * Titles match fragments by index, so both lists must keep the same length and order.
         */
        private ArrayList<String> titles;

        public ProductDetailPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new ProductDetailGraphicFragment());
            fragments.add(new ProductParamFragment());
            fragments.add(new ProductEvaluationFragment());
            // 加载页卡的标题
            titles = new ArrayList<String>();
            titles.add("图文详情");
            titles.add("产品参数");
            titles.add("口碑评价");
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instance; the state adapter calls this only when it holds no
            // fragment for the position.
            return (Fragment) fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position,object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            CrashHandler.logDebug(TAG, "FragmentAdapter's instantiateItem");
            return obj;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * 观察者模式<br/>
     * 当商品详情页面跳转请求发生之后需要做的事情
     * 
     * @param observable
     * @param data
     */
    @Override
    public void update(Observable observable, Object data) {
        // Only event 5 is handled. The pager jumps without animation to position 2, the reviews
        // tab, and the activity's page layout then slides to its next page.
        if (((ObserverRegistry.EventMessage) data).what == 5) {
            viewPager.setCurrentItem(2, false);
            ((FragmentProductDetailActivity) getActivity()).pageLayout.slideToNext();
        }
    }

    /**
     * 检测当前页的listview是否滑动到顶部
     * 
     * @return
     */
    public boolean isAtTop() {
        if (viewPager.getCurrentItem() == 0) {
            // instantiateItem returns the fragment the adapter already holds for that position, so
            // this queries the live page instead of creating a new one. Each cast matches the
            // fixed page order.
            return ((ProductDetailGraphicFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem())).isListAtTop();
        } else if (viewPager.getCurrentItem() == 1) {
            return ((ProductParamFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem())).isListAtTop();
        } else if (viewPager.getCurrentItem() == 2) {
            return ((ProductEvaluationFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem())).isListAtTop();
        } else {
            return false;
        }
    }
    
    /**
     * 初始化页面容器和页卡标签栏
     */
    private void initViews(LayoutInflater inflater) {
        context = getActivity().getApplicationContext();

        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        adapter = new ProductDetailPagerAdapter(this.getChildFragmentManager());

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // With three pages, a limit of 3 keeps every page alive, so the tab fragments keep their
        // lists while other tabs are shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pager_sliding_tab);
        tabStrip.setOnPageChangeListener(this);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_28_px));

        // The first tab is highlighted here because onPageSelected fires only on later page
        // changes.
        selectedTab = (TextView) tabStrip.getSelectTabView();
        selectedTab.setTextColor(getResources().getColor(R.color.sliding_tab_select_color));
    }

}
