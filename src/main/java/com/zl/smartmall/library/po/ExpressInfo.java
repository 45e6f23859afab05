/*
 * Holds shipping details for an order and builds them from one JSON object. parse returns null for
 * a null or empty object. Otherwise the fee, company, channel and tracking number are required,
 * while the supplier's ship address and ship time are read only when present.
 */
package com.zl.smartmall.library.po;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressInfo {
    private String expressSn; //物流单号

    private String expressHabit; // 物流渠道

    private String expressCompany;

    private double deliveryCost; //物流费用

    private String shipAddress; //供应商发货地

    private long shipTime;  //供应商发货时间

    public String getExpressSn() {
        return expressSn;
    }

    public void setExpressSn(String expressSn) {
        this.expressSn = expressSn;
    }

    public String getExpressHabit() {
        return expressHabit;
    }

    public void setExpressHabit(String expressHabit) {
        this.expressHabit = expressHabit;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public double getDeliveryCost() {
        return deliveryCost;
    }

    public void setDeliveryCost(double deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

    public String getShipAddress() {
        return shipAddress;
    }

    public void setShipAddress(String shipAddress) {
        this.shipAddress = shipAddress;
    }

    public long getShipTime() {
        return shipTime;
    }

    public void setShipTime(long shipTime) {
        this.shipTime = shipTime;
    }

    /**
     * A caller must handle a null result, which comes back for both null and {} input.
     */
    public static ExpressInfo parse(JSONObject object) throws JSONException {
        ExpressInfo returnValue = null;
        if (object != null && object.length() > 0) {
            returnValue = new ExpressInfo();
            // getDouble and getString throw JSONException when a key is absent, so these four keys
            // are mandatory.
            returnValue.deliveryCost = object.getDouble("express_fee");
            returnValue.expressCompany = object.getString("express_company");
            returnValue.expressHabit = object.getString("express_habit");
            returnValue.expressSn = object.getString("express_sn");
            // Optional keys: when absent, shipAddress stays null and shipTime stays 0.
            if(object.has("goods_company")){
                returnValue.shipAddress = object.getString("goods_company");
            }
            if(object.has("deliveryTime")){
                returnValue.shipTime = object.getLong("deliveryTime");
            }
        }
        return returnValue;
    }
}
