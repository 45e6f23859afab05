/*
 * Holds the app's server-supplied configuration: URL and page strings read from a nested baseurl
 * object, bottom-button values for normal and selected states, search text, run mode with its
 * notice, a mobile value and an optional flash advert. parse builds an instance from a server JSON
 * reply. afinal's annotations map the fields to table tb_baseurl, and Parcelable passes the object
 * between components. The advert is kept twice: adsflashstr is the JSON text that is stored and
 * parcelled, and adsflash is the live object, which neither storage nor the Parcel keeps and which
 * encode() rebuilds from the text.
 */
package com.zl.smartmall.library.po;

import android.os.Parcel;
import android.os.Parcelable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "tb_baseurl")
public class BaseUrlInfo implements Parcelable {

	@Id
	private int id;
	
	@Property
	private String sbpo_baseurl;
	@Property
	private String sborder_baseurl; //订单url
	@Property
	private String sbpom_baseurl;
	@Property
	private String sbgd_baseurl;
	@Property
	private String sbpd_baseurl;
	@Property
	private String sbpm_baseurl;
	@Property
	private String sbcoupon_baseurl;
	@Property
	private String per_baseurl;
	@Property
	private String perm_baseurl;
	@Property
	private String im_baseurl;
	@Property
	private String imm_baseurl;
	@Property
	private String static_shoppage;
	@Property
	private String static_carrypage;
	@Property
	private String static_detailpage;
	@Property
	private String static_catogarypage;
	
	@Property
	private String normal_main; //正常状态下的底部按钮
	@Property
	private String normal_find;
	@Property
	private String normal_join;
	@Property
	private String normal_shop;
	@Property
	private String normal_my;
	
	@Property
	private String selected_main; //选中状态下的底部按钮
	@Property
	private String selected_find;
	@Property
	private String selected_join;
	@Property
	private String selected_shop;
	@Property
	private String selected_my;
	
	@Property
	private String static_qa;
	@Property
	private String search_text; //搜索文字
	
	@Property
	private String static_city_carrypage;
	@Property
	private String static_distinct_carrypage;
	
	@Property
	private long service_time;
	
	/**
	 * Neither the table nor the Parcel keeps this field, so after loading from either it stays
	 * null until encode() parses adsflashstr.
	 */
	@Transient
	private AdsFlash adsflash;
	
	/**
	 * JSON text of the ads_flash object as parse received it; this string is what persists and
	 * travels in a Parcel, so adsflash is rebuilt from it.
	 */
	@Property
	private String adsflashstr;
	
	public AdsFlash getAdsflash() {
		return adsflash;
	}

	public void setAdsflash(AdsFlash adsflash) {
		this.adsflash = adsflash;
	}

	public String getAdsflashstr() {
		return adsflashstr;
	}

	public void setAdsflashstr(String adsflashstr) {
		this.adsflashstr = adsflashstr;
	}

	@Property
	private int runmode;  //运行模式
	@Property
	private String modetoast; //运行提醒
	
	@Property
	private String mobile;
	
	@Property
	private String static_catogarygoodslist;
	@Property
	private String static_temaigoodslist;
	
	/**
	 * Leaves every field at its default; parse uses it and then assigns fields directly.
	 */
	public BaseUrlInfo(){
		
	}
	
	/**
	 * Reads values in exactly the order writeToParcel writes them; adding a field to one method
	 * and not the other shifts every later read onto the wrong value. Only the fields read here
	 * travel, so sbpo_baseurl, sborder_baseurl, sbpom_baseurl, sbcoupon_baseurl, static_qa and the
	 * two goods-list strings come back null, and adsflash stays null until encode() runs.
	 */
	public BaseUrlInfo(Parcel in) {
		id = in.readInt();
		sbgd_baseurl = in.readString();
		sbpd_baseurl = in.readString();
		sbpm_baseurl = in.readString();
		per_baseurl = in.readString();
		perm_baseurl = in.readString();
		im_baseurl = in.readString();
		imm_baseurl = in.readString();
		static_shoppage = in.readString();
		static_carrypage = in.readString();
		static_detailpage = in.readString();
		static_catogarypage = in.readString();
		normal_main = in.readString();
		normal_find = in.readString();
		normal_join = in.readString();
		normal_shop = in.readString();
		normal_my = in.readString();
		selected_main = in.readString();
		selected_find = in.readString();
		selected_join = in.readString();
		selected_shop = in.readString();
		selected_my = in.readString();
		search_text = in.readString();
		static_city_carrypage = in.readString();
		static_distinct_carrypage = in.readString();
		// service_time is a long and runmode an int among the strings, so each position's read
		// type must match its write type as well as its order.
		service_time = in.readLong();
		runmode = in.readInt();
		modetoast = in.readString();
		mobile = in.readString();
		adsflashstr = in.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSbgd_baseurl() {
		return sbgd_baseurl;
	}

	public void setSbgd_baseurl(String sbgd_baseurl) {
		this.sbgd_baseurl = sbgd_baseurl;
	}

	public String getSbpd_baseurl() {
		return sbpd_baseurl;
	}

	public void setSbpd_baseurl(String sbpd_baseurl) {
		this.sbpd_baseurl = sbpd_baseurl;
	}

	public String getSbpm_baseurl() {
		return sbpm_baseurl;
	}

	public void setSbpm_baseurl(String sbpm_baseurl) {
		this.sbpm_baseurl = sbpm_baseurl;
	}

	public String getSbcoupon_baseurl() {
		return sbcoupon_baseurl;
	}

	public void setSbcoupon_baseurl(String sbcoupon_baseurl) {
		this.sbcoupon_baseurl = sbcoupon_baseurl;
	}

	public String getPer_baseurl() {
		return per_baseurl;
	}

	public void setPer_baseurl(String per_baseurl) {
		this.per_baseurl = per_baseurl;
	}

	public String getPerm_baseurl() {
		return perm_baseurl;
	}

	public void setPerm_baseurl(String perm_baseurl) {
		this.perm_baseurl = perm_baseurl;
	}

	public String getIm_baseurl() {
		return im_baseurl;
	}

	public void setIm_baseurl(String im_baseurl) {
		this.im_baseurl = im_baseurl;
	}

	public String getImm_baseurl() {
		return imm_baseurl;
	}

	public void setImm_baseurl(String imm_baseurl) {
		this.imm_baseurl = imm_baseurl;
	}

	public String getStatic_shoppage() {
		return static_shoppage;
	}

	public void setStatic_shoppage(String static_shoppage) {
		this.static_shoppage = static_shoppage;
	}

	public String getStatic_carrypage() {
		return static_carrypage;
	}

	public void setStatic_carrypage(String static_carrypage) {
		this.static_carrypage = static_carrypage;
	}

	public String getStatic_detailpage() {
		return static_detailpage;
	}

	public void setStatic_detailpage(String static_detailpage) {
		this.static_detailpage = static_detailpage;
	}

	public String getStatic_catogarypage() {
		return static_catogarypage;
	}

	public void setStatic_catogarypage(String static_catogarypage) {
		this.static_catogarypage = static_catogarypage;
	}

	public String getNormal_main() {
		return normal_main;
	}

	public void setNormal_main(String normal_main) {
		this.normal_main = normal_main;
	}

	public String getNormal_find() {
		return normal_find;
	}

	public void setNormal_find(String normal_find) {
		this.normal_find = normal_find;
	}

	public String getNormal_join() {
		return normal_join;
	}

	public void setNormal_join(String normal_join) {
		this.normal_join = normal_join;
	}

	public String getNormal_shop() {
		return normal_shop;
	}

	public void setNormal_shop(String normal_shop) {
		this.normal_shop = normal_shop;
	}

	public String getNormal_my() {
		return normal_my;
	}

	public void setNormal_my(String normal_my) {
		this.normal_my = normal_my;
	}

	public String getSelected_main() {
		return selected_main;
	}

	public void setSelected_main(String selected_main) {
		this.selected_main = selected_main;
	}

	public String getSelected_find() {
		return selected_find;
	}

	public void setSelected_find(String selected_find) {
		this.selected_find = selected_find;
	}

	public String getSelected_join() {
		return selected_join;
	}

	public void setSelected_join(String selected_join) {
		this.selected_join = selected_join;
	}

	public String getSelected_shop() {
		return selected_shop;
	}

	public void setSelected_shop(String selected_shop) {
		this.selected_shop = selected_shop;
	}

	public String getSelected_my() {
		return selected_my;
	}

	public void setSelected_my(String selected_my) {
		this.selected_my = selected_my;
	}

	public String getSearch_text() {
		return search_text;
	}

	public void setSearch_text(String search_text) {
		this.search_text = search_text;
	}

	public String getStatic_city_carrypage() {
		return static_city_carrypage;
	}

	public void setStatic_city_carrypage(String static_city_carrypage) {
		this.static_city_carrypage = static_city_carrypage;
	}

	public String getStatic_distinct_carrypage() {
		return static_distinct_carrypage;
	}

	public void setStatic_distinct_carrypage(String static_distinct_carrypage) {
		this.static_distinct_carrypage = static_distinct_carrypage;
	}

	public long getService_time() {
		return service_time;
	}

	public void setService_time(long service_time) {
		this.service_time = service_time;
	}

	public String getStatic_qa() {
		return static_qa;
	}

	public void setStatic_qa(String static_qa) {
		this.static_qa = static_qa;
	}

	public int getRunmode() {
		return runmode;
	}

	public void setRunmode(int runmode) {
		this.runmode = runmode;
	}

	public String getModetoast() {
		return modetoast;
	}

	public void setModetoast(String modetoast) {
		this.modetoast = modetoast;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public String getSbpo_baseurl() {
		return sbpo_baseurl;
	}

	public void setSbpo_baseurl(String sbpo_baseurl) {
		this.sbpo_baseurl = sbpo_baseurl;
	}

	public String getSborder_baseurl() {
		return sborder_baseurl;
	}

	public void setSborder_baseurl(String sborder_baseurl) {
		this.sborder_baseurl = sborder_baseurl;
	}

	public String getSbpom_baseurl() {
		return sbpom_baseurl;
	}

	public void setSbpom_baseurl(String sbpom_baseurl) {
		this.sbpom_baseurl = sbpom_baseurl;
	}

	
	public String getStatic_catogarygoodslist() {
		return static_catogarygoodslist;
	}

	public void setStatic_catogarygoodslist(String static_catogarygoodslist) {
		this.static_catogarygoodslist = static_catogarygoodslist;
	}

	public String getStatic_temaigoodslist() {
		return static_temaigoodslist;
	}

	public void setStatic_temaigoodslist(String static_temaigoodslist) {
		this.static_temaigoodslist = static_temaigoodslist;
	}

	/**
	 * Reads a reply whose top level holds runmode, optional modetoast, mobile and ads_flash, and a
	 * required baseurl object with the URL and page strings. Keys read through getInt, getString
	 * or getJSONObject without a has() check are required: if one is missing, a JSONException
	 * leaves the method and no partial object is returned. parse never sets id, service_time or
	 * static_carrypage, so they keep their defaults.
	 */
	public static BaseUrlInfo parse(JSONObject object) throws JSONException{
		BaseUrlInfo info = new BaseUrlInfo();
		info.runmode = object.getInt("runmode");
		if(object.has("modetoast")){
			info.modetoast = object.getString("modetoast");
		}
		if(object.has("mobile")){
			info.mobile = object.getString("mobile");
		}
		
		// Without a baseurl object the parse fails here, after only the top-level fields have been
		// read into a discarded instance.
		JSONObject baseobj = object.getJSONObject("baseurl");
		if(baseobj.has("sbpo_baseurl")){
			info.sbpo_baseurl = baseobj.getString("sbpo_baseurl");
		}
		if(baseobj.has("sborder_baseurl")){
			info.sborder_baseurl = baseobj.getString("sborder_baseurl");
		}
		if(baseobj.has("sbpom_baseurl")){
			info.sbpom_baseurl = baseobj.getString("sbpom_baseurl");
		}
		
		// These nine keys have no has() guard, so each must be present in baseurl.
		info.sbcoupon_baseurl = baseobj.getString("sbcoupon_baseurl");
		info.sbgd_baseurl = baseobj.getString("sbgd_baseurl");
		info.sbpd_baseurl = baseobj.getString("sbpd_baseurl");
		info.sbpm_baseurl = baseobj.getString("sbpm_baseurl");
		info.per_baseurl = baseobj.getString("per_baseurl");
		info.perm_baseurl = baseobj.getString("perm_baseurl");
		info.im_baseurl = baseobj.getString("im_baseurl");
		info.imm_baseurl = baseobj.getString("imm_baseurl");
		info.search_text = baseobj.getString("search_text");
		
		// bottom_btntype is optional. Once it is present, it must hold both a normal and a
		// selected object, each with main, find, join, shop and my, or the whole parse fails.
		if(baseobj.has("bottom_btntype")){
			JSONObject nor = baseobj.getJSONObject("bottom_btntype").getJSONObject("normal");
			info.normal_main = nor.getString("main");
			info.normal_find = nor.getString("find");
			info.normal_join = nor.getString("join");
			info.normal_shop = nor.getString("shop");
			info.normal_my = nor.getString("my");
			
			JSONObject sel = baseobj.getJSONObject("bottom_btntype").getJSONObject("selected");
			info.selected_main = sel.getString("main");
			info.selected_find = sel.getString("find");
			info.selected_join = sel.getString("join");
			info.selected_shop = sel.getString("shop");
			info.selected_my = sel.getString("my");
		}
		
		// City, distinct, catogary, shop and qa pages must be present. The detail page and the two
		// goods-list keys are read only when present.
		info.static_city_carrypage = baseobj.getString("static_city_carrypage");
		info.static_distinct_carrypage = baseobj.getString("static_distinct_carrypage");
		info.static_catogarypage = baseobj.getString("static_catogarypage");
		if(baseobj.has("static_detailpage")){
			info.static_detailpage = baseobj.getString("static_detailpage");
		}
		info.static_shoppage = baseobj.getString("static_shoppage");
		info.static_qa = baseobj.getString("static_qa");
		if(baseobj.has("static_catogarygoodslist")){
			info.static_catogarygoodslist = baseobj.getString("static_catogarygoodslist");
		}
		if(baseobj.has("static_temaigoodslist")){
			info.static_temaigoodslist = baseobj.getString("static_temaigoodslist");
		}
		
		// The advert object is turned into text and then parsed again from that text, so adsflash
		// and adsflashstr start out describing the same JSON. A failure inside AdsFlash.parse
		// propagates and fails this parse too.
		if(object.has("ads_flash")){
			info.adsflashstr = object.getJSONObject("ads_flash").toString();
			info.adsflash = AdsFlash.parse(new JSONObject(info.adsflashstr));
		}
		
		return info;
	}

	/**
	 * Rebuilds an instance through the Parcel constructor; newArray only allocates an array of the
	 * requested size with every slot null.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() { 
		public BaseUrlInfo createFromParcel(Parcel in) { 
			return new BaseUrlInfo(in); 
		} 
		
		public BaseUrlInfo[] newArray(int size) { 
			return new BaseUrlInfo[size]; 
		} 

	}; 

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the contract with the Parcel constructor; keep both lists aligned
		// when changing fields.
		dest.writeInt(id);
		dest.writeString(sbgd_baseurl);
		dest.writeString(sbpd_baseurl);
		dest.writeString(sbpm_baseurl);
		dest.writeString(per_baseurl);
		dest.writeString(perm_baseurl);
		dest.writeString(im_baseurl);
		dest.writeString(imm_baseurl);
		dest.writeString(static_shoppage);
		dest.writeString(static_carrypage);
		dest.writeString(static_detailpage);
		dest.writeString(static_catogarypage);
		dest.writeString(normal_main);
		dest.writeString(normal_find);
		dest.writeString(normal_join);
		dest.writeString(normal_shop);
		dest.writeString(normal_my);
		dest.writeString(selected_main);
		dest.writeString(selected_find);
		dest.writeString(selected_join);
		dest.writeString(selected_shop);
		dest.writeString(selected_my);
		dest.writeString(search_text);
		dest.writeString(static_city_carrypage);
		dest.writeString(static_distinct_carrypage);
		dest.writeLong(service_time);
		dest.writeInt(runmode);
		dest.writeString(modetoast);
		dest.writeString(mobile);
		dest.writeString(adsflashstr);
	}
	
	/**
	 * 解码
	 */
	public void encode(){
		// Rebuilds the transient adsflash from adsflashstr; call it after loading from the table
		// or a Parcel. With no string it returns early. For malformed JSON the exception is only
		// printed, and adsflash stays as it was in both cases.
		if (adsflashstr == null) {
			return;
		}
		try {
			adsflash = AdsFlash.parse(new JSONObject(adsflashstr));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
