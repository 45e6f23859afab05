/*
 * Holds the parameters of a WeChat payment request, read from one server JSON object by parse.
 * Each field is set once there and then read back through its getter.
 */
package com.zl.smartmall.library.po;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPayInfo {
    /**
     * 微信支付商家号
     */
    private String partnerId;
    /**
     * 时间戳
     */
    private long timeStamp;
    /**
     * 微信支付随机字符串
     */
    private String nonceStr;
    /**
     * 详细支付数据包
     */
    private String packageValue;
    /**
     * 微信支付签名
     */
    private String sign;
    /**
     * 微信支付事务id
     */
    private String sn;
    /**
     * 微信支付订单标题
     */
    private String orderTitle;

    private String prePayId;

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getPrePayId() {
        return prePayId;
    }

    public void setPrePayId(String prePayId) {
        this.prePayId = prePayId;
    }

    /**
     * Returns null when the object is null or has no keys. Otherwise all eight keys are required,
     * and the first missing one throws JSONException and nothing is returned. The keys "noncestr"
     * and "prepayid" are read in lower case, while the other keys use mixed case.
     */
    public static WechatPayInfo parse(JSONObject json_object)
            throws JSONException {
        WechatPayInfo object = null;
        if (null != json_object && json_object.length() > 0) {
            object = new WechatPayInfo();
            String nonceStr = json_object.getString("noncestr");
            object.setNonceStr(nonceStr);
            String orderTitle = json_object.getString("orderTitle");
            object.setOrderTitle(orderTitle);
            String packageValue = json_object.getString("packageValue");
            object.setPackageValue(packageValue);
            String partnerId = json_object.getString("partnerId");
            object.setPartnerId(partnerId);
            String wechatPaySign = json_object.getString("sign");
            object.setSign(wechatPaySign);
            String sn = json_object.getString("sn");
            object.setSn(sn);
            // getLong accepts a JSON number or a numeric string; a fractional number loses its
            // fraction.
            long timestamp = json_object.getLong("timeStamp");
            object.setTimeStamp(timestamp);
            String prepayid = json_object.getString("prepayid");
            object.setPrePayId(prepayid);
        }
        return object;
    }
}
