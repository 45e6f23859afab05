/*
 * Runs a step-by-step region picker: provinces first, in an expandable list under a hot-cities
 * heading and letter headings, then cities in a plain list, then districts in a grid. Picking a
 * district returns province, city and county names to the caller with result code 100. Work goes
 * to tasks on ThreadPoolManager and to MallApi requests, and results come back in
 * AddressHandler.handleMessage (message codes 1 to 3) and AddressCallback.onListLoaded (by load
 * mode). Both fill the shared provinces, cities and districts lists and set level. Level decides
 * what AddressAdapter shows and how onItemClick reads a tap, which is why every level change first
 * clears the lists through resetSelection.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.ProvinceAdapter;
import com.brivetra.mall.adapter.ProvinceExpandableAdapter;
import com.brivetra.mall.model.AddressGroup;
import com.brivetra.mall.util.ToastUtil;
import com.brivetra.mall.widget.ElasticGridView;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.OfflineDialog;
import com.zl.smartmall.library.MallApi;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.po.ProvinceInfo;
import com.zl.smartmall.library.response.ProvinceListHandler;
import com.zl.smartmall.library.storage.ProvinceDao;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.UrlConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handles taps in the city list and the district grid, group taps in the expandable province list,
 * and retry taps on the loading cover.
 */
public class NewAddressActivity2 extends BaseActivity implements AdapterView.OnItemClickListener,
        ExpandableListView.OnGroupClickListener, LoadingCover.OnLoadingCoverRefreshListener {

    private static final String TAG = NewAddressActivity2.class.getSimpleName();

    private PullToRefreshListView provinceList;
    private PullToRefreshExpandableListView expandableList;
    private ElasticGridView gridView;

    /**
     * The handler and the callback fill these lists, and AddressAdapter and onItemClick read them
     * by index according to level.
     */
    List provinces;
    List cities;
    List districts;
    List towns;
    /**
     * selectedAddress grows by one name and a trailing space per step and is shown in addressText.
     * The other three hold the parts that are trimmed and put into the result intent.
     */
    private String selectedAddress = "";
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";
    /**
     * 1 means provinces, 2 cities, 3 districts. Any other value makes AddressAdapter report zero
     * rows and makes onItemClick do nothing.
     */
    private int level;

    private LayoutInflater inflater;

    ProvinceDao dataLoader;

    private Dialog loadingDialog;

    private LoadingCover loadingCover;

    private OfflineDialog offlineDialog;

    private AddressCallback callback;

    /**
     * Both the handler and the callback keep a reference to this activity until onDestroy clears
     * it.
     */
    AddressHandler handler;

    private ProvinceExpandableAdapter groupAdapter;
    private AddressAdapter listAdapter;
    private ProvinceAdapter districtAdapter;
    private List groupAdapters;
    private List hotCityGroups;
    /**
     * Id of the region whose children are loaded next. onItemClick can replace it with a fixed id
     * for four province ids.
     */
    int cityId;
    private LinearLayout addressLayout;
    private TextView addressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // initData must run before initViews, because initViews uses inflater and hands
        // hotCityGroups and groupAdapters to the group adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address2);
        // 初始化一些东西的建立
        initData();

        // 初始化view控件的一些监听
        initViews();

        callback = new AddressCallback(this);

        // A changed province URL in the config, compared with the one stored under
        // "old_provice_url", stores the new URL, starts a reset task and fetches provinces from
        // the network. An unchanged URL only starts LoadProvinceListTask.
        String oldUrl = PreferenceHelper.getString("old_provice_url", "");
        if (UrlConfig.getStaticCityCarryPage(getApplicationContext()).equals(oldUrl) == false) {
            PreferenceHelper.putString("old_provice_url",
                    UrlConfig.getStaticCityCarryPage(getApplicationContext()));
            ThreadPoolManager.getInstance().execute(new ResetAddressTask(this));
            MallApi.getInstance().fetchProvinces(1, 0, callback);
        } else {
            ThreadPoolManager.getInstance().execute(new LoadProvinceListTask(this));
        }
    }

    /**
     * 初始化view对象
     */
    private void initViews() {
        provinceList = (PullToRefreshListView) findViewById(R.id.list_address);
        expandableList = (PullToRefreshExpandableListView) findViewById(R.id.expandableListView);
        // hotCityGroups and groupAdapters are still empty at this point. buildCityGroups fills
        // them later, and the adapter is then told through notifyDataSetChanged.
        groupAdapter = new ProvinceExpandableAdapter(getApplicationContext(), hotCityGroups, groupAdapters);
        expandableList.getRefreshableView().setAdapter(groupAdapter);
        expandableList.getRefreshableView().setOnGroupClickListener(this);
        // Taps on a province inside a group arrive through ProvinceSelectCallback.
        groupAdapter.setListener(new ProvinceSelectCallback(this));

        provinceList.setVisibility(View.GONE);// 让隐藏的listView不再显示
        listAdapter = new AddressAdapter();
        provinceList.getRefreshableView().setAdapter(listAdapter);

        gridView = (ElasticGridView) findViewById(R.id.gridview);
        gridView.setVisibility(View.GONE);
        gridView.setOnItemClickListener(this);

        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        addressText = (TextView) findViewById(R.id.tv_address);
        addressLayout.setVisibility(View.GONE);

        provinceList.setOnItemClickListener(this);
        // Pull-to-refresh is turned off on both lists, so they act as plain lists.
        provinceList.setMode(PullToRefreshBase.Mode.DISABLED);
        expandableList.setMode(PullToRefreshBase.Mode.DISABLED);
        loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);

        offlineDialog = (OfflineDialog) inflater.inflate(R.layout.offline_dialog, null);

        // Outside touches do not cancel the dialog. Only the handler and the callback dismiss it.
        loadingDialog = new Dialog(getApplicationContext(), R.style.DialogTheme);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(R.layout.loading_data_dialog);
    }

    /**
     * 初始化部分数据
     */
    private void initData() {
        inflater = getLayoutInflater();

        showTitle("所在地区", false);

        handler = new AddressHandler(this);

        provinces = new ArrayList();
        cities = new ArrayList();
        districts = new ArrayList();
        towns = new ArrayList();

        hotCityGroups = new ArrayList();
        groupAdapters = new ArrayList();

        dataLoader = new ProvinceDao(getApplicationContext());

    }

    /**
     * 按热门城市和拼音首字母给省份分组，去掉空组，并为每一组建立adapter
     */
    private void buildCityGroups(List list) {
        // Builds 27 groups, the hot group first and then one per letter, before dropping the empty
        // ones.
        AddressGroup hotGroup = new AddressGroup("热门城市", "热门城市");
        hotCityGroups.add(hotGroup);
        for (int i = 0; i < 26; i++) {
            // (char) (i + 65) gives 'A' for i = 0 through 'Z' for i = 25. The same letter is
            // passed as both constructor arguments.
            AddressGroup group = new AddressGroup(String.valueOf((char) (i + 65)), String.valueOf((char) (i + 65)));
            hotCityGroups.add(group);
        }

        List hotCity = new ArrayList();

        for (int i = 0; i < list.size(); i++) {
            ProvinceInfo data = (ProvinceInfo) list.get(i);
            // A province counts as hot only when getHot() is exactly "1". A hot province still
            // appears in its letter group as well.
            if (data.getHot() != null && "1".equals(data.getHot())) {
                hotCity.add(data);
            }
        }

        ((AddressGroup) hotCityGroups.get(0)).setItems(hotCity);

        // Each letter group takes the provinces whose getPyinsort() equals its code exactly, so a
        // province whose value is not one of the 26 uppercase letters appears in no letter group.
        // The full list is scanned once per letter.
        for (int j = 0; j < 26; j++) {
            List groupItems = new ArrayList();
            AddressGroup group = (AddressGroup) hotCityGroups.get(j + 1);
            for (int i = 0; i < list.size(); i++) {
                ProvinceInfo data = (ProvinceInfo) list.get(i);
                if (group.getCode().equals(data.getPyinsort())) {
                    groupItems.add(data);
                }
            }
            group.setItems(groupItems);
        }

        // Empty groups are collected first and removed afterwards, because removing from
        // hotCityGroups while its own iterator is running would throw
        // ConcurrentModificationException.
        List removeGroups = new ArrayList();
        Iterator iterator = hotCityGroups.iterator();
        while (iterator.hasNext()) {
            AddressGroup group = (AddressGroup) iterator.next();
            if (group.getItems() != null && group.getItems().size() != 0)
                continue;
            removeGroups.add(group);
        }

        iterator = removeGroups.iterator();
        do {
            if (!iterator.hasNext())
                break;

            AddressGroup group = (AddressGroup) iterator.next();
            hotCityGroups.remove(group);

        } while (true);

        // Creates one ProvinceAdapter per remaining group, so index i in groupAdapters matches
        // index i in hotCityGroups. Both lists are appended to, not cleared.
        for (int i = 0; i < hotCityGroups.size(); i++) {
            ProvinceAdapter adapter = new ProvinceAdapter(getApplicationContext(),
                    ((AddressGroup) hotCityGroups.get(i)).getItems());
            groupAdapters.add(adapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both references makes later messages and network responses fall through their
        // null checks instead of touching a finished activity.
        handler.clearReference();
        callback.clearReference();
    }

    /**
     * 选中分组中的地区后，切换到区县的网格列表并加载数据
     * 
     * @param data
     */
    protected void onProvinceSelected(final ProvinceInfo data) {

        // A province chosen inside a group skips the city list and goes straight to the district
        // grid.
        cityId = data.getCityId();
        expandableList.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);

        // The level name is put before the name unless it is empty or the literal text "null". For
        // example, level name "L" and name "N" append "LN ".
        if (!TextUtils.isEmpty(data.getLevelName()) && !"null".equals(data.getLevelName()))
            selectedAddress += data.getLevelName() + data.getName() + " ";
        else
            selectedAddress += data.getName() + " ";

        addressLayout.setVisibility(View.VISIBLE);
        addressText.setText(selectedAddress);
        // selectedProvince takes the whole accumulated text, trailing space included. The space is
        // trimmed when the result is built.
        selectedProvince = selectedAddress;
        level = 3;
        resetSelection();

        // Same check as in onCreate, using the district URL. A changed URL stores it, starts
        // RefreshAddressTask and fetches districts for cityId; otherwise LoadCityListTask2 runs.
        String oldUrl = PreferenceHelper.getString("old_disctiniction_url", "");
        if (oldUrl.equals(UrlConfig.getStaticDistinctCarryPage(getApplicationContext())) == false) {
            PreferenceHelper.putString("old_disctiniction_url",
                    UrlConfig.getStaticDistinctCarryPage(getApplicationContext()));
            ThreadPoolManager.getInstance().execute(new RefreshAddressTask(this));
            MallApi.getInstance().fetchDistricts(2, cityId, callback);
        } else {
            ThreadPoolManager.getInstance().execute(new LoadCityListTask2(this));
        }

    }

    /**
     * 按当前level显示省、市或区县的列表
     */
    private class AddressAdapter extends BaseAdapter {

        /**
         * The row count follows level. A level outside 1 to 3 gives 0 rows, so the list shows
         * nothing.
         */
        @Override
        public int getCount() {
            int result = 0;
            switch (level) {
            case 1:
                result = provinces.size();
                break;
            case 2:
                result = cities.size();
                break;
            case 3:
                result = districts.size();
                break;
            }
            return result;
        }

        /**
         * Always returns null. onItemClick reads the lists directly by id instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused through ViewHolder. The item comes from the list picked by level, so
         * that list must hold at least getCount() entries when rows are drawn.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.new_address_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProvinceInfo info = null;
            switch (level) {
            case 1:
                info = (ProvinceInfo) provinces.get(position);
                break;
            case 2:
                info = (ProvinceInfo) cities.get(position);
                break;
            case 3:
                info = (ProvinceInfo) districts.get(position);
                break;
            }
            holder.nameView.setText(info.getName());
            return convertView;
        }

        /**
         * 视图缓存
         */
        private class ViewHolder {

            TextView nameView;

        }

    }

    /**
     * Items are looked up by id, which AddressAdapter.getItemId sets to the row's adapter
     * position.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ProvinceInfo info;
        switch (level) {
        // 当在同一个level下，它是根据id来决定点击的是哪一项
        case 1:
            info = (ProvinceInfo) provinces.get((int) id);
            this.cityId = info.getCityId();
            // Four province ids take a shortcut. selectedAddress is replaced, not appended, with a
            // fixed name, cityId is swapped for a fixed id, and level jumps to 3, skipping the
            // city step. For example, 182 gives cityId 215 and "北京市 ".
            if (this.cityId == 182 || this.cityId == 183 || this.cityId == 203 || this.cityId == 190) {

                if (cityId == 182) {
                    selectedAddress = "北京市 ";
                    cityId = 215;
                } else if (cityId == 183) {
                    selectedAddress = "天津市 ";
                    cityId = 234;
                } else if (cityId == 203) {
                    selectedAddress = "重庆市 ";
                    cityId = 2464;
                } else if (cityId == 190) {
                    selectedAddress = "上海市 ";
                    cityId = 1022;
                }
                // 先处理直辖市的信息
                addressLayout.setVisibility(View.VISIBLE);
                addressText.setText(selectedAddress);
                selectedProvince = selectedAddress;
                level = 3;
                resetSelection();
                ThreadPoolManager.getInstance().execute(new LoadCityListTask3(this));
            } else {
                // Any other province appends its name, moves to level 2 and starts
                // LoadDistrictListTask2 to load its cities.
                selectedAddress += info.getName() + " ";

                addressLayout.setVisibility(View.VISIBLE);
                addressText.setText(selectedAddress);
                selectedProvince = info.getName();
                level = 2;
                resetSelection();
                ThreadPoolManager.getInstance().execute(new LoadDistrictListTask2(this));
            }

            break;
        case 2:
            // A city tap records its name and id, moves to level 3 and starts LoadStreetListTask2
            // for that city's districts.
            info = (ProvinceInfo) cities.get((int) id);
            selectedAddress += info.getName() + " ";
            cityId = info.getCityId();
            addressText.setText(selectedAddress);

            selectedCity = info.getName();
            level = 3;
            resetSelection();

            ThreadPoolManager.getInstance().execute(new LoadStreetListTask2(this));
            break;
        case 3:
            // position is checked against districts.size() before id indexes the list.
            // selectedCity is set only in case 2, so on the shortcut path and after
            // onProvinceSelected it keeps its earlier value, which is empty if case 2 never ran.
            if (position < districts.size()) {
                selectedCounty = ((ProvinceInfo) districts.get((int) id)).getName();
                selectedAddress += selectedCounty;

                Intent intent = new Intent();
                intent.putExtra("province", selectedProvince.trim());
                intent.putExtra("city", selectedCity.trim());
                intent.putExtra("county", selectedCounty.trim());
                // Result code 100 with trimmed province, city and county extras, then the picker
                // closes.
                setResult(100, intent);
                finish();
            }
            break;
        default:

        }
    }

    /**
     * 重置显示的列表
     */
    public void resetSelection() {
        // Clears all three lists and refreshes the plain list so old rows are not drawn while the
        // next level loads. The grid adapter is not notified here.
        provinces.clear();
        cities.clear();
        districts.clear();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 重新从网络中加载省份数据
     */
    @Override
    public void onLoadingCoverRefresh() {
        // The loading cover's retry fetches provinces from the network again.
        MallApi.getInstance().fetchProvinces(1, 0, callback);
    }

    /**
     * 网络请求的回调
     */
    static class AddressCallback extends ProvinceListHandler {
        NewAddressActivity2 activity;

        public AddressCallback(NewAddressActivity2 activity) {
            super();
            this.activity = activity;
        }

        public void clearReference() {
            activity = null;
        }

        @Override
        public void onListLoaded(List results) {

            if (activity != null) {

                // Results go to AddressListUpdateTask2, and the screen is updated by load mode.
                // PULL fills cities at level 2, SCROLL fills districts into a new grid adapter at
                // level 3, and FIRST fills provinces and rebuilds the groups at level 1.
                ThreadPoolManager.getInstance().execute(new AddressListUpdateTask2(this, results));

                // 界面处理数据的刷新
                switch (activity.callback.getLoadMode()) {
                case PULL: {
                    activity.cities.clear();
                    activity.cities.addAll(results);
                    activity.loadingDialog.dismiss();
                    activity.level = 2;
                    activity.listAdapter.notifyDataSetChanged();
                }
                    break;
                // 区县信息显示在网格列表中
                case SCROLL: {

                    activity.districts.clear();
                    activity.districts.addAll(results);
                    activity.level = 3;
                    // 将数据重新设置下去
                    activity.districtAdapter = new ProvinceAdapter(activity.getApplicationContext(), results);
                    activity.gridView.setAdapter(activity.districtAdapter);
                    // This time is what AddressHandler case 3 compares against for the seven-day
                    // check.
                    PreferenceHelper.putLong("newaddressactivity2_refresh_distnict_time", System.currentTimeMillis());
                }
                    break;
                case FIRST: {
                    activity.provinces.clear();
                    activity.provinces.addAll(results);
                    activity.loadingCover.onRefreshSuccess();

                    // 首先将热门城市的数据更新下
                    activity.buildCityGroups(activity.provinces);
                    activity.level = 1;
                    activity.groupAdapter.notifyDataSetChanged();
                    // 首次加载数据成功后，标记刷新的时间
                    PreferenceHelper.putLong("newaddressactivity2_refresh_time", System.currentTimeMillis());

                    // 数据刷新后，第一个列表是可以直接扩展的
                    activity.expandableList.getRefreshableView().expandGroup(0);
                }
                    break;
                }
            }
        }

        @Override
        public void onCodeFour() {
            if (activity != null) {
                switch (activity.callback.getLoadMode()) {
                case PULL: {
                    activity.loadingDialog.dismiss();
                }
                    break;

                case SCROLL: {
                    activity.loadingDialog.dismiss();
                }
                    break;

                case FIRST: {
                    activity.loadingCover.onRefreshFailed();
                }
                }
            }

        }

        /**
         * 没有可用网络
         */
        @Override
        public void onNoNetwork() {
            if (activity != null) {
                switch (activity.callback.getLoadMode()) {
                case PULL: {
                    activity.loadingDialog.dismiss();
                }
                    break;

                case SCROLL: {
                    activity.loadingDialog.dismiss();
                }
                    break;

                case FIRST: {
                    activity.loadingCover.onRefreshFailed();
                }
                }
                // The no-network toast is shown in every load mode, after the mode-specific
                // handling.
                Toast.makeText(activity.getApplicationContext(), "无法检测到可用网络", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onUnauthorized() {
            if (activity != null) {
                switch (activity.callback.getLoadMode()) {
                case PULL: {
                    activity.loadingDialog.dismiss();
                    activity.offlineDialog.show();
                }
                    break;

                case SCROLL: {
                    activity.loadingDialog.dismiss();
                    activity.offlineDialog.show();

                }
                    break;

                case FIRST: {
                    activity.loadingCover.onRefreshFailed();

                    activity.offlineDialog.show();
                }
                    break;
                }
            }
        }

        @Override
        public void onOtherError() {
            if (activity != null) {
                switch (activity.callback.getLoadMode()) {
                case PULL: {
                    ;
                }
                    break;

                case SCROLL: {
                    ;
                }
                    break;

                case FIRST: {
                    activity.loadingCover.onRefreshFailed();
                }

                }
            }

        }

        @Override
        public void onForbidden() {
            if (activity != null) {
                switch (activity.callback.getLoadMode()) {
                default:
                    ToastUtil.show(activity, "无效操作");
                    break;
                }
            }

        }

        @Override
        public void onToast(String message) {
            if (activity != null) {
                ToastUtil.show(activity, message);

            }
        }

    }

    /**
     * Created in initData on the main thread. The no-argument Handler constructor binds it to that
     * thread's looper, so handleMessage runs there and may touch views. Message code 1 carries
     * provinces, 2 cities and 3 districts.
     */
    static class AddressHandler extends Handler {

        NewAddressActivity2 activity;

        public AddressHandler(NewAddressActivity2 activity) {
            super();
            this.activity = activity;
        }

        public void clearReference() {
            activity = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity != null)
                switch (msg.what) {
                case 1: {
                    List results = (List) msg.obj;

                    // A null or empty province list from storage falls back to a network fetch.
                    if (results != null && results.size() > 0) {
                        activity.provinces.clear();
                        activity.provinces.addAll(results);
                        activity.loadingCover.onRefreshSuccess();

                        activity.level = 1;
                        activity.buildCityGroups(results);
                        activity.groupAdapter.notifyDataSetChanged();

                        // 数据刷新后，第一个列表是可以直接扩展的
                        activity.expandableList.getRefreshableView().expandGroup(0);
                    } else {
                        // 如果取出来的数据为空，那么就从网络中更新数据
                        MallApi.getInstance().fetchProvinces(1, 0, activity.callback);

                    }
                }
                    break;

                case 2: {
                    List results = (List) msg.obj;

                    // A null or empty city list falls back to fetching districts for cityId from
                    // the network.
                    if (results != null && results.size() > 0) {
                        activity.cities.clear();
                        activity.cities.addAll(results);
                        activity.loadingDialog.dismiss();

                        activity.level = 2;
                        activity.listAdapter.notifyDataSetChanged();
                    } else {
                        // 如果取出来的数据为空，那么就从网络中更新数据
                        MallApi.getInstance().fetchDistricts(2, activity.cityId, activity.callback);
                    }
                }
                    break;

                case 3: {
                    List results = (List) msg.obj;
                    if (results != null && results.size() > 0) {
                        long currentTime = System.currentTimeMillis();
                        long beforeUpdateTime = PreferenceHelper
                                .getLong("newaddressactivity2_refresh_distnict_time", 0L);
                        // 如果距上次刷新超过七天，那么就要重新去读取网络中的数据
                        if (currentTime - beforeUpdateTime > 604800000L) {
                            ThreadPoolManager.getInstance().execute(new RefreshAddressTask2(this));
                            MallApi.getInstance().fetchDistricts(2, activity.cityId, activity.callback);
                        } else {
                            activity.districts.clear();
                            activity.districts.addAll(results);
                            activity.loadingDialog.dismiss();

                            activity.level = 3;

                            activity.districtAdapter = new ProvinceAdapter(activity.getApplicationContext(),
                                    results);
                            activity.gridView.setAdapter(activity.districtAdapter);
                        }
                    } else {
                        // 如果取出来的数据为空，那么还是调用网络请求
                        MallApi.getInstance().fetchDistricts(3, activity.cityId, activity.callback);
                    }
                }
                    break;

                }
        }

    }

    /**
     * 点击分组时收起另一个已展开的分组，并切换当前分组的展开状态
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
            if (i != groupPosition && parent.isGroupExpanded(i)) {
                parent.collapseGroup(i);
                break;
            }
        }
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition);
        }

        return true;
    }

}
