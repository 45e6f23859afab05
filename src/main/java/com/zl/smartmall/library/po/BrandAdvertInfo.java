/*
 * Represents one advert inside a brand area, built from server JSON by parseArray, stored through
 * afinal in tb_BrandAdvertInfo and passed around as a Parcelable. The type-specific link data
 * lives in two forms: valueMap, a transient map used in code, and valueMapJson, its JSON text,
 * which is the only form stored and parcelled. encode() copies valueMap into valueMapJson and
 * decode() fills valueMap back. encode must therefore run before saving or parcelling, and decode
 * after loading or unparcelling, or the link data is lost.
 */
package com.zl.smartmall.library.po;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 区域内广告（品牌内）
 *
 */
@Table(name = "tb_BrandAdvertInfo")
public class BrandAdvertInfo implements Parcelable {
	/**ID*/
	@Id
	private int id;
	/**宽度*/
	@Property
	private int width;
	/**高度*/
	@Property
	private int height;
	/**广告类型*/
	@Property
	private int advertType;
	/**广告所属*/
	@Property
	private int affiliation;
	/**标题*/
	@Property
	private String title;
	/**图片*/
	@Property
	private String picture;
	@Property
	private String valueMapJson;
	@Property
	private int brandId;
	/**
	 * Starts empty for each instance. Its keys depend on advertType: brand_id and brand_name for
	 * type 2, product_id and shop_id for type 4.
	 */
	@Transient
	private Map valueMap=new HashMap();
	
	public int getBrandId() {
		return brandId;
	}
	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getAdvertType() {
		return advertType;
	}
	public void setAdvertType(int advertType) {
		this.advertType = advertType;
	}
	public int getAffiliation() {
		return affiliation;
	}
	public void setAffiliation(int affiliation) {
		this.affiliation = affiliation;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getValueMapJson() {
		return valueMapJson;
	}
	public void setValueMapJson(String valueMapJson) {
		this.valueMapJson = valueMapJson;
	}
	public Map getValueMap() {
		return valueMap;
	}
	public void setValueMap(Map valueMap) {
		this.valueMap = valueMap;
	}
	/**
	 * 解码
	 * @throws JSONException 
	 */
	@SuppressWarnings("unchecked")
	public void decode() throws JSONException{
		// Null or empty text leaves valueMap unchanged, and so does any advertType other than 2 or
		// 4. For type 2 or 4, a missing key makes get throw JSONException.
		if(valueMapJson!=null&&!"".equals(valueMapJson)){
			JSONObject object=new JSONObject(valueMapJson);
			
			switch (advertType) {
			case 2:												//相映品牌
				valueMap.put("brand_id", object.get("brand_id"));
				valueMap.put("brand_name", object.get("brand_name"));
				break;	
				
			case 4: //向映单品
				valueMap.put("product_id", object.get("product_id"));
				valueMap.put("shop_id", object.get("shop_id"));
				break;
			}
		}
	}
	
	/**
	 * 编码
	 * @throws JSONException 
	 */
	@SuppressWarnings("unchecked")
	public void encode() throws JSONException{
		// Values are cast to Integer or String, so the map must hold those types under the
		// matching keys. For any other advertType the result is the empty object {}.
		JSONObject object=new JSONObject();
		
		switch (advertType) {
		case 2:												//相映品牌
			object.put("brand_id", (Integer)valueMap.get("brand_id"));
			object.put("brand_name", (String)valueMap.get("brand_name"));
			break;
		case 4:
			object.put("product_id", (Integer)valueMap.get("product_id"));
			object.put("shop_id", (Integer)valueMap.get("shop_id"));
			break;
		}
		valueMapJson=object.toString();
	}
	
	/**
	 * Returns an empty list for a null or empty array. Each element must be a JSON object. i is
	 * stored as affiliation, and brandId is set on every item.
	 */
	public static ArrayList parseArray(JSONArray jo, int i, int brandId) throws JSONException{
		ArrayList list=new ArrayList<BrandAdvertInfo>();
		if(jo==null||jo.length()==0){
			return list;
		}
		BrandAdvertInfo tmp=null;
		for (int j = 0; j < jo.length(); j++) {
			tmp=parse(jo.getJSONObject(j), i, brandId);
			if(null!=tmp){
				list.add(tmp);				
			}
		}
		return list;
	}
	/**
	 * 解析
	 * @param jo
	 * @param i 广告所属
	 * @param brandId 品牌ID
	 * @return
	 * @throws JSONException
	 */
	private static BrandAdvertInfo parse(JSONObject jo, int i, int brandId) throws JSONException{
		if(jo==null){
			return null;
		}
		BrandAdvertInfo info=new BrandAdvertInfo();
		// ad_type, ad_pic and ad_name are required. Width and height are not read, so they stay 0.
		info.advertType=jo.getInt("ad_type");
		info.picture=jo.getString("ad_pic");
		info.title=jo.getString("ad_name");
		info.affiliation=i;
		info.brandId = brandId;
		// Type 2 copies linkurl's act_id and act_name into brand_id and brand_name; type 4 copies
		// shop_id and product_id. valueMapJson is not filled here, so encode() has to run before
		// storing or parcelling.
		switch (info.advertType) {
		case 2:
			info.valueMap.put("brand_id", jo.getJSONObject("linkurl").getInt("act_id"));
			info.valueMap.put("brand_name", jo.getJSONObject("linkurl").getString("act_name"));
			break;

		case 4:
			info.valueMap.put("shop_id",jo.getJSONObject("linkurl").getInt("shop_id"));
			info.valueMap.put("product_id",jo.getJSONObject("linkurl").getInt("product_id"));
			break;
		}
		return info;
	}
	public BrandAdvertInfo() {
		super();
	}

	
	// Parcelable interface
	public BrandAdvertInfo(Parcel parcel) {
		// Reads in the same order writeToParcel writes. id is not carried and comes back 0, and
		// valueMap stays empty until decode() runs.
		width = parcel.readInt();
		height= parcel.readInt();
		advertType= parcel.readInt();
		affiliation= parcel.readInt();
		title= parcel.readString();
		picture= parcel.readString();
		valueMapJson= parcel.readString();
		brandId = parcel.readInt();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public BrandAdvertInfo createFromParcel(Parcel in) {
			return new BrandAdvertInfo(in);
		}

		public BrandAdvertInfo[] newArray(int size) {
			return new BrandAdvertInfo[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(advertType);
		dest.writeInt(affiliation);
		dest.writeString(title);
		dest.writeString(picture);
		dest.writeString(valueMapJson);
		dest.writeInt(brandId);
	}

}
