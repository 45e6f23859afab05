/*
 * Flattens a cart JSON response into one ordered list of display rows, told apart by itemType, and
 * then derives selection state and product id lists from that list. parseArray passes each
 * receiver object to parseActivity, which adds a header row and hands each promotion_activity
 * entry to parsePromotionActivity. That method calls parseProductDetails for entries with a
 * positive activity_group_id and parseNonActivityProductDetails otherwise. Product rows are not
 * built from JSON product data: each id in products_details is matched against the caller's
 * shoppingCartList. check and getCheckIdStr work on the finished list and relate rows to a
 * receiver only by receiver_id.
 */
package com.zl.smartmall.library.po;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ShoppingCartListInfo
 * @Description: 购物车列表数据
 */
public class ShoppingCartListInfo {
    private String adtype;
    private ShoppingCartInfo product;
    private boolean isActivity;
    /**
     * Set only on type 3 activity header rows, from actvitity_gifts_maxnum; it stays 0 when that
     * string is empty.
     */
    private int actvitity_gifts_maxnum;
    private int activity_group_id;
    private String activity_name;
    private int activityType; //1.满赠
    /**
     * check sets this on type 1 receiver headers; the parsers set it to true on every total and
     * footer row they build.
     */
    private boolean isSelected;
    /**
     * Row kind set by the parsers: 1 receiver header, 3 activity header, 2 product, 6 selected
     * exchange item, 4 activity total and 5 footer.
     */
    private int itemType;
    /**
     * Set on every row the parsers build, so check and getCheckIdStr can gather a receiver's rows
     * from anywhere in the list.
     */
    private int receiver_id;
    /**
     * Only the type 1 and type 3 header rows carry this; product, exchange, total and footer rows
     * leave it null.
     */
    private String pay_receiver;

    private String activity_tag;
    private String aduri;
    /**
     * Held by the type 3 activity header and by the type 4 total row of the same activity.
     */
    private double activity_total_price;
    /**
     * Set only on type 6 rows, one exchange item per row.
     */
    private ExChangeProductInfo exchangeProductInfo;
    public ExChangeProductInfo getExchangeProductInfo() {
        return exchangeProductInfo;
    }

    public void setExchangeProductInfo(ExChangeProductInfo exchangeProductInfo) {
        this.exchangeProductInfo = exchangeProductInfo;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getPay_receiver() {
        return pay_receiver;
    }

    public void setPay_receiver(String pay_receiver) {
        this.pay_receiver = pay_receiver;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getActivity_tag() {
        return activity_tag;
    }

    public void setActivity_tag(String activity_tag) {
        this.activity_tag = activity_tag;
    }

    public String getAduri() {
        return aduri;
    }

    public void setAduri(String aduri) {
        this.aduri = aduri;
    }

    public double getActivity_total_price() {
        return activity_total_price;
    }

    public void setActivity_total_price(double activity_total_price) {
        this.activity_total_price = activity_total_price;
    }

    public ShoppingCartInfo getProduct() {
        return product;
    }

    public void setProduct(ShoppingCartInfo product) {
        this.product = product;
    }

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public int getActivity_group_id() {
        return activity_group_id;
    }

    public void setActivity_group_id(int activity_group_id) {
        this.activity_group_id = activity_group_id;
    }

    public int getActvitity_gifts_maxnum() {
        return actvitity_gifts_maxnum;
    }

    public void setActvitity_gifts_maxnum(int actvitity_gifts_maxnum) {
        this.actvitity_gifts_maxnum = actvitity_gifts_maxnum;
    }

    public boolean isActivity() {
        return isActivity;
    }

    public void setActivity(boolean isActivity) {
        this.isActivity = isActivity;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Concatenates the rows for each receiver object in array order, so an empty array gives an
     * empty list. A missing key throws JSONException and a non-numeric id throws
     * NumberFormatException, and either aborts the whole parse.
     */
    public static List parseArray(final JSONArray json_array, List<ShoppingCartInfo> shoppingCartList) throws JSONException {
        final List result = new ArrayList();
        for (int i = 0; i < json_array.length(); i++) {
            final Collection list = parseActivity(json_array.getJSONObject(i), shoppingCartList);
            result.addAll(list);
        }
        return result;
    }

    /**
     * @param object
     * @return
     * @throws JSONException
     * @Title: parseActivity
     * @Description: 解析一级的活动列表
     */
    private static Collection parseActivity(final JSONObject object,
                                            List<ShoppingCartInfo> shoppingCartList)
            throws JSONException {
        final List result = new ArrayList();

        String pay_receiver = object.getString("pay_receiver");
        // The id is read as a string and then parsed, so a non-numeric value throws
        // NumberFormatException rather than JSONException.
        int receiver_id = Integer.parseInt(object.getString("receiver_id"));
        //增加条目
        final ShoppingCartListInfo listInfo = new ShoppingCartListInfo();
        listInfo.setPay_receiver(pay_receiver);
        listInfo.setReceiver_id(receiver_id);
        // The type 1 header is added before any activity rows, so each receiver's block starts
        // with its header.
        listInfo.setItemType(1);
        result.add(listInfo);
        final JSONArray json_array = object.getJSONArray("promotion_activity");
        for ( int i = 0; i < json_array.length(); i++) {
            // Only the header gets pay_receiver from this call's arguments; the product, exchange,
            // total and footer rows built further down carry receiver_id alone.
            final Collection list = parsePromotionActivity(pay_receiver, receiver_id, json_array.getJSONObject(i), shoppingCartList);
            result.addAll(list);
        }
        return result;
    }

    private static Collection parsePromotionActivity(String pay_receiver,
                                                     int receiver_id, JSONObject json_object,
                                                     List<ShoppingCartInfo> shoppingCartList) throws JSONException {
        List result = new ArrayList();
        String activity_group_id = json_object.getString("activity_group_id");
        // An empty group id, or one not above 0, marks products outside any activity, which go to
        // parseNonActivityProductDetails. A non-numeric id throws NumberFormatException.
        if (!TextUtils.isEmpty(activity_group_id) && Integer.parseInt(activity_group_id) > 0) {
            final ShoppingCartListInfo listInfo = new ShoppingCartListInfo();
            //增加条目
            listInfo.setPay_receiver(pay_receiver);
            listInfo.setReceiver_id(receiver_id);
            listInfo.setItemType(3);
            listInfo.setActivity(true);
            listInfo.setActivity_group_id(Integer.parseInt(activity_group_id));
            // The activity_gifts array is reused twice: its length decides activityType here, and
            // it is passed on as the exchanges array to parseProductDetails.
            JSONArray jsonArray = json_object.getJSONArray("activity_gifts");

            // An activity with no gifts keeps activityType at 0, and its product, exchange, total
            // and footer rows copy that 0.
            if (jsonArray.length() > 0) {
                listInfo.setActivityType(1);
            }

            String activity_tag = json_object.getString("activity_tag");
            listInfo.setActivity_tag(activity_tag);

            String aduri = json_object.getString("aduri");
            listInfo.setAduri(aduri);

            String activity_total_price_str = json_object.getString("activity_total_price");
            if (!TextUtils.isEmpty(activity_total_price_str)) {
                // An empty string skips the parse and leaves the header's total at 0.
                listInfo.setActivity_total_price(Float.parseFloat(activity_total_price_str));
            }

            String adtype = json_object.getString("adtype");
            listInfo.setAdtype(adtype);

            String activity_name = json_object.getString("activity_name");
            listInfo.setActivity_name(activity_name);

            String actvitity_gifts_maxnum_str = json_object.getString("actvitity_gifts_maxnum");
            if (!TextUtils.isEmpty(actvitity_gifts_maxnum_str)) {
                // An empty string leaves the limit at 0; any other non-numeric text throws
                // NumberFormatException.
                listInfo.setActvitity_gifts_maxnum(Integer.parseInt(actvitity_gifts_maxnum_str));
            }

            // The header is added before parseProductDetails appends its rows, so an activity
            // block reads header, products, selected exchanges, total, footer.
            result.add(listInfo);
            JSONArray jsonArrayProduct = json_object.getJSONArray("products_details");

            // The total row takes this value. An empty activity_total_price leaves it at 0.
            double actvityTotalPrice = TextUtils.isEmpty(activity_total_price_str) ? 0 : Double.parseDouble(activity_total_price_str);
            // The rows and exchange items below take this value as their activity group id.
            Collection list = parseProductDetails(jsonArrayProduct, listInfo.getReceiver_id(), listInfo.isActivity(), listInfo.getActivity_group_id(), listInfo.getAdtype(), listInfo.getActivityType(), shoppingCartList, jsonArray, actvityTotalPrice);
            result.addAll(list);
        } else {

            // This branch adds no header row, and pay_receiver is not passed on.
            JSONArray products_details = json_object.getJSONArray("products_details");

            String adtype = json_object.getString("adtype");

            Collection list = parseNonActivityProductDetails(products_details, receiver_id, adtype, shoppingCartList);
            result.addAll(list);
        }

        return result;
    }

    /**
     * Builds a type 2 product row followed by its own type 5 footer for each id. For example, ids
     * [7, 9] give rows 2, 5, 2, 5, while an empty array gives no rows.
     */
    private static Collection parseNonActivityProductDetails(JSONArray jsonArrayProduct,
                                                   int receiver_id,
                                                   String adtype,
                                                   List<ShoppingCartInfo> shoppingCartList)
            throws JSONException {
        List result = new ArrayList();
        for (int i = 0; i < jsonArrayProduct.length(); i++) {
            final ShoppingCartListInfo listInfo = new ShoppingCartListInfo();
            listInfo.setReceiver_id(receiver_id);
            listInfo.setItemType(2);
            listInfo.setActivity(false);
            listInfo.setAdtype(adtype);

            // Each element must be a number, or a string holding one; anything else makes getInt
            // throw JSONException.
            int productId = jsonArrayProduct.getInt(i);
            // Linear search in which the first cart entry with a matching id wins. When no entry
            // matches, the row is still added with its product left null.
            for (int index = 0; index < shoppingCartList.size(); index++) {
                ShoppingCartInfo shoppingCartInfo = shoppingCartList.get(index);
                if (shoppingCartInfo.getProductId() == productId) {
                    listInfo.setProduct(shoppingCartInfo);
                    break;
                }
            }
            result.add(listInfo);
            //增加footer
            ShoppingCartListInfo listInfoFooter = new ShoppingCartListInfo();
            listInfoFooter.setReceiver_id(receiver_id);
            listInfoFooter.setItemType(5);
            listInfoFooter.setActivity(false);

            // Footers start selected; nothing else in this class changes their flag.
            listInfoFooter.setSelected(true);

            result.add(listInfoFooter);
        }

        return result;
    }

    /**
     * Emits one type 2 row per product id, then a type 6 row for each selected exchange item, then
     * one type 4 total and one type 5 footer. For example, 2 products and 3 gifts with 1 selected
     * give 2, 2, 6, 4, 5. The total and footer are added even when both arrays are empty.
     */
    private static Collection parseProductDetails(JSONArray jsonArrayProduct,
                                                  int receiver_id, boolean isActivity,
                                                  int activityGroupId, String adtype,
                                                  int activityType,
                                                  List<ShoppingCartInfo> shoppingCartList, JSONArray exchanges, double activityTotalPrice)
            throws JSONException {
        List result = new ArrayList();
        for (int i = 0; i < jsonArrayProduct.length(); i++) {
            final ShoppingCartListInfo listInfo = new ShoppingCartListInfo();
            listInfo.setReceiver_id(receiver_id);
            listInfo.setItemType(2);
            listInfo.setActivity(isActivity);
            listInfo.setActivity_group_id(activityGroupId);
            listInfo.setActivityType(activityType);
            listInfo.setAdtype(adtype);
            int productId = jsonArrayProduct.getInt(i);
            // Same first-match lookup as in the non-activity rows; an unmatched id leaves product
            // null.
            for (int index = 0; index < shoppingCartList.size(); index++) {
                ShoppingCartInfo shoppingCartInfo = shoppingCartList.get(index);
                if (shoppingCartInfo.getProductId() == productId) {
                    listInfo.setProduct(shoppingCartInfo);
                    break;
                }
            }
            result.add(listInfo);
        }


        // The exchanges array is the activity's activity_gifts, parsed with this activity's group
        // id.
        List exchangeProductInfos = ExChangeProductInfo.parseArray(exchanges,activityGroupId);
        for (int i = 0; i < exchangeProductInfos.size(); i++) {
            ExChangeProductInfo exChangeProductInfo = (ExChangeProductInfo) exchangeProductInfos.get(i);
            // Gifts whose is_selected is not 1 are dropped here and get no row.
            if(exChangeProductInfo.getIs_selected() == 1){
                final ShoppingCartListInfo exchangeListInfo = new ShoppingCartListInfo();
                exchangeListInfo.setReceiver_id(receiver_id);
                exchangeListInfo.setItemType(6);
                exchangeListInfo.setActivity(isActivity);
                exchangeListInfo.setActivity_group_id(activityGroupId);
                exchangeListInfo.setActivityType(activityType);
                exchangeListInfo.setAdtype(adtype);
                exchangeListInfo.setExchangeProductInfo(exChangeProductInfo);
                result.add(exchangeListInfo);
            }
        }


        //合计
        final ShoppingCartListInfo totalListInfo = new ShoppingCartListInfo();
        totalListInfo.setReceiver_id(receiver_id);
        totalListInfo.setItemType(4);
        totalListInfo.setActivity(isActivity);
        totalListInfo.setActivity_group_id(activityGroupId);
        totalListInfo.setActivityType(activityType);
        totalListInfo.setAdtype(adtype);
        totalListInfo.setSelected(true);
        // This is the double-parsed activity_total_price, or 0 when that string was empty.
        totalListInfo.setActivity_total_price(activityTotalPrice);
        result.add(totalListInfo);

        //增加footer
        ShoppingCartListInfo listInfoFooter = new ShoppingCartListInfo();
        listInfoFooter.setReceiver_id(receiver_id);
        listInfoFooter.setItemType(5);
        listInfoFooter.setActivity(isActivity);
        listInfoFooter.setActivity_group_id(activityGroupId);
        listInfoFooter.setActivityType(activityType);
        listInfoFooter.setAdtype(adtype);
        listInfoFooter.setSelected(true);
        result.add(listInfoFooter);

        return result;
    }

    /**
     * @param shoppingCartListInfoList
     * @Title: check
     * @Description: 识别是否需要全选
     */
    public static void check(final List shoppingCartListInfoList) {
        // Sets each type 1 receiver header to true only when none of that receiver's type 2 rows
        // is online, in stock and unselected. Each header rescans the whole list, so the cost
        // grows with the square of the list size. A receiver with no product rows gets true. Every
        // type 2 row of a receiver with a header must have its product set.
        for (int index = 0; index < shoppingCartListInfoList.size(); index++) {
            final ShoppingCartListInfo shoppingCartListInfo = (ShoppingCartListInfo) shoppingCartListInfoList
                    .get(index);
            //是否是公司的头条目
            if (shoppingCartListInfo.getItemType() == 1) {
                int receiver_id = shoppingCartListInfo.getReceiver_id();

                boolean tag = true;
                for (int i = 0; i < shoppingCartListInfoList.size(); i++) {
                    ShoppingCartListInfo listInfo = (ShoppingCartListInfo) shoppingCartListInfoList
                            .get(i);
                    // The receiver and type tests come first, so getProduct is reached only for
                    // that receiver's product rows. Rows whose product is offline (isonline 0) or
                    // sold out (issoldout 1) cannot clear the flag.
                    if (listInfo.getReceiver_id() == receiver_id
                            && listInfo.getItemType() == 2
                            && listInfo.getProduct().getIsonline() != 0
                            && listInfo.getProduct().getIssoldout() != 1
                            && listInfo.getProduct().getIsSelected() == 0) {
                        tag = false;
                        break;
                    }
                }
                shoppingCartListInfo.setSelected(tag);
            }
        }
    }

    /**
     * Gathers, as a JSON array string, the product ids of type 2 rows whose product is online and
     * not sold out, whatever their selection state. A receiver_id of -1 takes rows from every
     * receiver; any other value takes only that receiver's rows.
     */
    public static String getCheckIdStr(List<ShoppingCartListInfo> shoppingCartListInfoList, int receiver_id) {
        JSONArray jsonArray = new JSONArray();
        for (int index = 0; index < shoppingCartListInfoList.size(); index++) {
            ShoppingCartListInfo listInfo = shoppingCartListInfoList
                    .get(index);
            if (receiver_id == -1) {
                if (listInfo.getItemType() == 2) {
                    ShoppingCartInfo shoppingCartInfo = listInfo.getProduct();
                    // The empty branch skips offline or sold-out products, so their ids never
                    // reach the array.
                    if(shoppingCartInfo.getIsonline() == 0 || shoppingCartInfo.getIssoldout() == 1){

                    }else{
                        jsonArray.put(listInfo.getProduct().getProductId());
                    }

                }
            } else {
                if (listInfo
                        .getReceiver_id() == receiver_id
                        && listInfo.getItemType() == 2){
                    ShoppingCartInfo shoppingCartInfo = listInfo.getProduct();
                    if(shoppingCartInfo.getIsonline() == 0 || shoppingCartInfo.getIssoldout() == 1){

                    }else{
                        jsonArray.put(listInfo.getProduct().getProductId());
                    }
                }
            }
        }

        // With no matching rows the result is the empty array "[]"; a product that appears in two
        // rows is listed twice.
        return jsonArray.toString();
    }

}
