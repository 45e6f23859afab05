/*
 * Shows the user's delivery addresses in a pull-to-refresh list and lets them add, edit, delete or
 * choose one. On creation a background task is started, and AddressHandler handles message 1
 * carrying a list of addresses. It fills the shared addresses list and asks MallApi to fetch from
 * the server when that list is empty or the stored refresh time is over a day old. Server fetches
 * report back through addressListener. Tapping a row opens an options dialog whose listeners
 * receive this activity, and results from the address editor are merged back in onActivityResult.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.widget.LoadingCover;
import com.zl.smartmall.library.MallApi;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.po.ConsigneeInfo;
import com.zl.smartmall.library.po.DeliveryAddress;
import com.zl.smartmall.library.response.DeliveryAddressListHandler;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The addresses list is the single data source that AddressAdapter reads and AddressHandler
 * refills; in every shown path a change to it is followed by notifyDataSetChanged on the main
 * thread.
 */
public class DeliveryAddressManager extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener, LoadingCover.OnLoadingCoverRefreshListener {

    /**
     * 用于显示收货地址列表 ListView
     */
    PullToRefreshListView listView;
    /**
     * 用于显示收货地址列表的 Adapter
     */
    AddressAdapter adapter;
    /**
     * 收货地址列表集合
     */
    List addresses;
    /**
     * 进入该页面的请求类型
     */
    int type;
    /**
     * 添加收货地址按钮的 TextView
     */
    private TextView createAddressButton;
    /**
     * 用于获取收货地址列表的回调
     */
    private DeliveryAddressListHandler addressListener;
    // 即当前正在使用的收货地址
    private DeliveryAddress selectedAddress;
    /**
     * 当前手机的屏幕宽度
     */
    private int screenWidth;
    View contentView;
    /**
     * 操作的收货地址对象
     */
    DeliveryAddress editingAddress, defaultAddress;
    /**
     * 用于处理异步获取的收货地址列表的 Handler
     */
    AddressHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address_manager);
        // Raw display width in pixels; getView gives each row's left part this width, so that part
        // fills the visible row and the right part sits beyond it.
        screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        // 获取进入该页面的请求类型
        type = getIntent().getIntExtra("type", 0);

        addresses = new ArrayList();
        adapter = new AddressAdapter();
        // The listener has to exist before loadAddresses, because AddressHandler and the refresh
        // callbacks hand this field to MallApi.
        this.initAddressListener();
        showTitle("收货地址", false);
        // 添加收货地址的按钮
        createAddressButton = (TextView) findViewById(R.id.tv_create_address);
        createAddressButton.setOnClickListener(this);
        // 用于显示收货地址列表的 PullToRefreshListView
        listView = ((PullToRefreshListView) findViewById(R.id.list));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // Created on the main thread in onCreate, so handleMessage also runs there and can touch
        // the list and adapter directly.
        handler = new AddressHandler(this);
        this.loadAddresses();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the handler's reference to this activity, so a message delivered after
        // destruction is ignored instead of updating a finished screen.
        handler.release();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // With a chosen address, it is serialised with buildJson and returned under the
                // consignee extra with result code 105, and then the activity finishes; if
                // building the JSON fails, the error is logged and the activity still finishes.
                // With no chosen address, the event just goes on to the superclass.
                if (selectedAddress != null) {
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("consignee", selectedAddress.buildJson());
                        setResult(105, intent);
                    } catch (Exception ex) {
                        CrashHandler.printException(ex);
                    }
                    finish();
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Same result handling as the home button; afterwards the key event still reaches
                // super.onKeyDown.
                if (selectedAddress != null) {
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("consignee", selectedAddress.buildJson());
                        setResult(105, intent);
                    } catch (Exception ex) {
                        CrashHandler.printException(ex);
                    }
                    finish();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create_address:
                // Request code 104 opens the address editor, but onActivityResult branches on the
                // result code, not on this request code.
                Intent intent = new Intent().setClass(getApplicationContext(),
                        SetupAddress.class);
                startActivityForResult(intent, 104);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadingCoverRefresh() {
        // A retry from the loading cover uses the plain server fetch, while pull-to-refresh uses
        // fetchAddressesOnPull; both report to addressListener.
        MallApi.getInstance().fetchAddresses(this.addressListener);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        try {
            // id comes from AddressAdapter.getItemId, which is the data position, so it indexes
            // addresses directly, unlike position, which can count list header rows. A bad index
            // is caught and logged.
            DeliveryAddress address = (DeliveryAddress) addresses
                    .get((int) id);
            showOptionsDialog(address);
        } catch (Exception ex) {
            CrashHandler.printException(ex);
        }
    }

    /**
     * 显示对收货地址进行操作的分类窗口
     *
     * @param address
     */
    void showOptionsDialog(DeliveryAddress address) {
        // Each tap builds a new dialog. Back and outside touches cannot cancel it, so it stays
        // until one of its rows acts on it; each row's listener gets this activity, the address
        // and the dialog.
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(R.layout.deliveryaddress_dialog);
        // 使用该收货地址
        RelativeLayout useCurrentLayout = (RelativeLayout) dialog
                .findViewById(R.id.rl_use_current_address);
        // 编辑收货地址
        RelativeLayout editLayout = (RelativeLayout) dialog
                .findViewById(R.id.rl_edit_address);
        // 删除收货地址
        RelativeLayout deleteLayout = (RelativeLayout) dialog
                .findViewById(R.id.rl_delete_address);
        // 取消
        RelativeLayout cancelLayout = (RelativeLayout) dialog
                .findViewById(R.id.rl_cancel);
        // 点击对话框的外侧无反应
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        useCurrentLayout.setOnClickListener(new SetDefaultAddressListener(this,
                address, dialog));
        editLayout
                .setOnClickListener(new EditAddressClickListener(this, address,
                        dialog));
        deleteLayout.setOnClickListener(new DeleteAddressClickListener(this,
                address, dialog));
        cancelLayout.setOnClickListener(new DismissDialogClickListener(this,
                dialog));
        dialog.show();
    }

    void deleteAddress(DeliveryAddress address) {
        // Removal happens in three ways at once: a background RemoveAddressTask, a MallApi
        // deleteConsignee call by address id, and removal from the in-memory list followed by a
        // redraw. The row therefore disappears without waiting for either request.
        ThreadPoolManager.getInstance().execute(new RemoveAddressTask(this, address));
        MallApi.getInstance().deleteConsignee(address.getAddressId());
        addresses.remove(address);
        adapter.notifyDataSetChanged();
        addresses.size();

    }

    /**
     * 创建获取收货地址列表结果的回调
     */
    private void initAddressListener() {
        addressListener = new AddressRefreshListener(this);
    }

    /**
     * 加载收货地址列表
     */
    private void loadAddresses() {
        // 在后台线程中加载收货地址列表
        ThreadPoolManager.getInstance().execute(new LoadAddressesTask(this));
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        MallApi.getInstance().fetchAddressesOnPull(addressListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 105 carries the saved address as JSON in the consigneeinfo extra and is
        // merged into the local list, while 104 triggers a server reload instead. Any other code
        // leaves the list as it is.
        if (resultCode == 105) {

            try {
                String consigneeinfo = data.getStringExtra("consigneeinfo");
                ConsigneeInfo consigneeInfo = ConsigneeInfo
                        .parse(new JSONObject(consigneeinfo));
                //检查地址是否存在
                //存在则为编辑地址
                for (int i = 0; i < addresses.size(); i++) {

                    // A matching id marks the entry being edited. If the incoming address is
                    // selected, every entry flagged as default loses the flag. Example: A (id 7,
                    // default 1) and B (id 9, default 0), with incoming id 9 selected. A is
                    // cleared and kept in defaultAddress, B becomes editingAddress, and below it
                    // gets default 1.
                    DeliveryAddress deliveryAddress = (DeliveryAddress) addresses
                            .get(i);

                    if (deliveryAddress.getAddressId() == consigneeInfo
                            .getAddressId()) {
                        editingAddress = deliveryAddress;
                    }

                    if (consigneeInfo.getIsSelected() == 1
                            && deliveryAddress.getIsDefaultAddress() == 1) {

                        deliveryAddress.setIsDefaultAddress(0);
                        defaultAddress = deliveryAddress;
                    }

                }
                // When an entry matched, each displayed field and the default flag are overwritten
                // in place from the parsed result, so the same object shows the new values after
                // notifyDataSetChanged.
                if (editingAddress != null) {
                    editingAddress.setNation(consigneeInfo.getNation());
                    editingAddress.setProvince(consigneeInfo.getProvince());
                    editingAddress.setCity(consigneeInfo.getCity());
                    editingAddress.setDistrict(consigneeInfo.getDistrict());
                    editingAddress.setAddress(consigneeInfo.getAddress());
                    editingAddress.setPostcode(consigneeInfo.getPostCode());
                    editingAddress.setPhone(consigneeInfo.getPhone());
                    editingAddress.setReceiver(consigneeInfo.getReceiver());
                    editingAddress
                            .setIsDefaultAddress(consigneeInfo.getIsSelected());
                    editingAddress.setFullAddress(consigneeInfo
                            .getFullAddress());
                }
                adapter.notifyDataSetChanged();
                ThreadPoolManager.getInstance().execute(
                        new FlushPendingAddressesTask(this));

            } catch (JSONException e) {
                // Parsing happens before the loop, so a malformed payload is only printed and no
                // entry has been changed.
                e.printStackTrace();
            }

        } else if (resultCode == 104) {
            MallApi.getInstance().fetchAddressesOnPull(addressListener);
        }
    }

    /**
     * Reads the activity's addresses list directly. getItem returns null, so entries are looked up
     * through getItemId, which equals the position.
     */
    class AddressAdapter extends BaseAdapter {
        final DeliveryAddressManager manager = DeliveryAddressManager.this;

        private AddressAdapter() {
        }

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            AddressViewHolder holder = null;
            // View-holder reuse: a new row is inflated and its child views are cached in the tag
            // once, and later bindings of the recycled view reuse them.
            if (convertView == null) {
                holder = new AddressViewHolder();
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.delivery_address_item, null);
                holder.addressScroll = (HorizontalScrollView) convertView
                        .findViewById(R.id.layout_address);
                holder.leftLayout = (RelativeLayout) convertView
                        .findViewById(R.id.rl_left);
                holder.rightLayout = (RelativeLayout) convertView
                        .findViewById(R.id.rl_right);
                // 收货人
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_username);
                // 设置默认地址的图标
                holder.arrowView = (ImageView) convertView
                        .findViewById(R.id.iv_receiver_arrow);
                // 地址详情
                holder.addressView = (TextView) convertView
                        .findViewById(R.id.tv_address);
                // 手机号码
                holder.phoneView = (TextView) convertView
                        .findViewById(R.id.tv_phone);
                convertView.setTag(holder);
            } else {
                holder = (AddressViewHolder) convertView.getTag();
            }
            final DeliveryAddress address = (DeliveryAddress) addresses
                    .get(position);

            LinearLayout.LayoutParams paramsLeft = (LinearLayout.LayoutParams) holder.leftLayout
                    .getLayoutParams();
            // Making the left part as wide as the screen pushes the right part past the visible
            // edge, so it only shows when the HorizontalScrollView is scrolled sideways.
            paramsLeft.width = screenWidth;
            // 是默认地址，显示 ic_shopping_selected 图标
            if (address.getIsDefaultAddress() == 1) {
                // A recycled row may have shown the icon for another address, so both branches set
                // the visibility. Hiding uses INVISIBLE, which keeps the icon's space in the
                // layout.
                holder.arrowView
                        .setImageResource(R.drawable.ic_shopping_selected);
                holder.arrowView.setVisibility(View.VISIBLE);
            } else {
                // 隐藏 图标
                holder.arrowView.setVisibility(View.INVISIBLE);

            }

            holder.nameView.setText(address.getReceiver());
            holder.phoneView.setText(address.getPhone());
            holder.addressView.setText(address.getFullAddress());

            // Listeners are rebuilt on every bind so that they refer to this position's address,
            // not the one the recycled view showed before.
            holder.leftLayout
                    .setOnClickListener(new ConfirmDeleteClickListener(this,
                            address));
            // A recycled row may still be scrolled open from its previous address; scrolling back
            // to 0 shows it closed.
            if (holder.addressScroll.getScrollX() != 0) {
                holder.addressScroll.scrollTo(0, 0);
            }

            holder.addressScroll.setOnTouchListener(new SwipeOpenListener(this));
            /**
             * 以下是监听是否点开了水平滑动列表的左右视图
             * 具体来说，监听点开左视图时的行为
             */
            holder.leftLayout.setOnTouchListener(new SwipeCloseListener(this));
            holder.rightLayout.setOnClickListener(new AddressClickListener(this,
                    address));
            return convertView;
        }

        /**
         * Holds one row's looked-up child views, stored as that row view's tag.
         */
        public class AddressViewHolder {
            public HorizontalScrollView addressScroll;
            public RelativeLayout leftLayout, rightLayout;
            public TextView nameView, phoneView, addressView;
            public ImageView arrowView;

        }
    }

    /**
     * Static, with an explicit activity reference that release clears, so a queued message neither
     * keeps a destroyed activity reachable nor acts on it.
     */
    static class AddressHandler extends Handler {
        private DeliveryAddressManager activity;

        public AddressHandler(DeliveryAddressManager activity) {
            this.activity = activity;
        }

        public void release() {
            activity = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity == null) return;
            switch (msg.what) {
                // Message 1 carries a List of addresses, and an empty list triggers a server
                // fetch. Otherwise the list is shown at once, and a server refresh follows only
                // when the stored last refresh time is more than 86400000 ms (24 h) old. For
                // example, 25 hours gives 90000000 ms, which refreshes. A missing key reads as 0,
                // which always counts as stale.
                case 1:
                    List addressList = (List) msg.obj;
                    if (addressList.size() <= 0) {
                        // 没有收货地址信息，则向服务器主动获取
                        MallApi.getInstance().fetchAddresses(
                                this.activity.addressListener);
                    } else {
                        // clear followed by addAll keeps the same list object the adapter reads,
                        // rather than replacing the reference.
                        this.activity.addresses.clear();
                        this.activity.addresses.addAll(addressList);
                        this.activity.adapter.notifyDataSetChanged();
                        // 判断是否超过了一天的时间
                        long currentTimeMillis = System.currentTimeMillis();
                        long lastRefreshTime = PreferenceHelper.getLong(
                                "deliveryaddressmanager_refresh_time",
                                0L);
                        // 现在距离上一次刷新的时间超过了一天，这直接向服务器请求数据刷新界面
                        if (currentTimeMillis - lastRefreshTime > 86400000L) {
                            MallApi.getInstance().fetchAddressesOnPull(
                                    this.activity.addressListener);
                        }
                    }
            }
        }
    }

}
