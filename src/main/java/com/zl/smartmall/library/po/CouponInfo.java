/*
 * Holds one coupon, mapped by the afinal SQLite annotations to the table tb_couponinfo, and builds
 * coupons from a server JSON array. parseArray sends each element through parse. parse stores the
 * server id in lastId, not in the @Id field, and stamps the coupon with the uid of whoever is
 * logged in through AccountManager at parse time. sort then orders a list in place by status.
 * isSelected is @Transient, so the selection lives only in memory and is never written to the
 * table.
 */
package com.zl.smartmall.library.po;

import com.zl.smartmall.library.account.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "tb_couponinfo")
public class CouponInfo {

    /**
     * Local key for the table row; parse never sets it, so it stays 0 until the row is stored or
     * set by hand.
     */
    @Id
    private int id;//id
    @Property
    private int lastId;//上个id
    @Property
    private int actlevelid;//奖励id
    @Property
    private int actId;//活动id
    @Property
    private String couponCode;//券码
    @Property
    private int cstatus;//优惠券状态
    @Property
    private String discountIntro;//优惠券说明
    @Property
    private String discountFor;//优惠券说明
    @Property
    private String discountCondition;//优惠券说明
    @Property
    private long startTime;//开始时间戳
    @Property
    private long endTime;//结束时间戳
    @Property
    private String orderId;//订单id
    @Property
    private int ursedTime;//使用次数
    @Property
    private long createTime;//创建时间
    /**
     * Lets stored coupons be told apart per account; parse writes 0 here when no user is logged
     * in.
     */
    @Property
    private int currentId;//当前登陆用户id
    @Property
    private String pic;//优惠券缩略图
    @Transient
    private boolean isSelected;//是否为当前选中优惠券

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLastId() {
        return lastId;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public int getActlevelid() {
        return actlevelid;
    }

    public void setActlevelid(int actlevelid) {
        this.actlevelid = actlevelid;
    }

    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getDiscountIntro() {
        return discountIntro;
    }

    public void setDiscountIntro(String discountIntro) {
        this.discountIntro = discountIntro;
    }

    public String getDiscountFor() {
        return discountFor;
    }

    public void setDiscountFor(String discountFor) {
        this.discountFor = discountFor;
    }

    public String getDiscountCondition() {
        return discountCondition;
    }

    public void setDiscountCondition(String discountCondition) {
        this.discountCondition = discountCondition;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCstatus() {
        return cstatus;
    }

    public void setCstatus(int cstatus) {
        this.cstatus = cstatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getUrsedTime() {
        return ursedTime;
    }

    public void setUrsedTime(int ursedTime) {
        this.ursedTime = ursedTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCurrentId() {
        return currentId;
    }

    public void setCurrentId(int currentId) {
        this.currentId = currentId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Builds one CouponInfo per element, in array order; an empty array gives an empty list. Any
     * element missing a required key stops the whole call with a JSONException.
     */
    public static List parseArray(JSONArray array) throws JSONException {
        List returnValue = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            returnValue.add(parse(array.getJSONObject(i)));
        }
        return returnValue;
    }

    /**
     * Only lastId, actlevelid, actId, couponCode, cstatus, pic and currentId are filled; the
     * discount texts, times, orderId, ursedTime and createTime keep 0 or null.
     */
    private static CouponInfo parse(JSONObject object) throws JSONException {
        CouponInfo returnValue = new CouponInfo();
        returnValue.setLastId(object.getInt("id"));
        returnValue.setActlevelid(object.getInt("act_level_id"));
        returnValue.setActId(object.getInt("act_id"));
        // getString throws JSONException when a key is absent, so "couponcode" and "pic" are
        // required just like the int keys.
        returnValue.setCouponCode(object.getString("couponcode"));
        returnValue.setCstatus(object.getInt("cstatus"));
        returnValue.setPic(object.getString("pic"));
        //当前登录用户id
        int currentUserID = (AccountManager.getInstance().getUserInfo() != null) ? AccountManager
                .getInstance().getUserInfo().getUid()
                : 0;
        // Read at parse time, so coupons parsed before a login keep 0 even after the user logs in.
        returnValue.setCurrentId(currentUserID);
        return returnValue;
    }

    /**
     * Sorts the caller's list in place; the list must hold only CouponInfo objects or the
     * comparator's cast fails.
     */
    public static void sort(List infoList) {
        Collections.sort(infoList, new Comparator<CouponInfo>() {
            @Override
            public int compare(CouponInfo arg0, CouponInfo arg1) {
                // Ascending by cstatus: statuses 1 and 3 give -2, so the status-1 coupon comes
                // first. Collections.sort is stable, so coupons with equal status keep their input
                // order.
                return arg0.getCstatus() - arg1.getCstatus();
            }
        });
    }
}
