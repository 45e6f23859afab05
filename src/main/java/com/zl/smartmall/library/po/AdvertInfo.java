/*
 * Advertisement record that is stored through afinal, passed between Android components as a
 * Parcelable, and built from server JSON. Link data that depends on the advert type lives in
 * valueMap, which encode serializes into valueMapJson and decode reads back, because only
 * valueMapJson is a property and only it is written to a Parcel. parseArray turns a JSON array
 * into a list, giving each entry the caller's affiliation value.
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
import net.tsz.afinal.annotation.sqlite.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告
 * 
 */
@Table(name = "tb_AdvertInfo")
public class AdvertInfo implements Parcelable {

	@Id
	private int id;
	
	@Property
	private int width;
	
	@Property
	private int height;
	
	@Property
	private int advertType;
	
	@Property
	private int affiliation;
	
	@Property
	private String title;
	
	@Property
	private String picture;
	
	/**
	 * Keys depend on advertType: brand_id and brand_name for type 2, product_id and shop_id for
	 * type 4; any other type leaves it empty.
	 */
	@a
	private Map valueMap = new HashMap();
	
	@Property
	private String valueMapJson;

	/**
	 * Rebuilds instances through the AdvertInfo(Parcel) constructor.
	 */
	public static final Creator CREATOR = new AdvertInfoCreator();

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

	public AdvertInfo() {
		
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; id is not carried, so it stays
	 * 0, and valueMap stays empty until decode runs.
	 */
	public AdvertInfo(Parcel in) {
		width = in.readInt();
		height = in.readInt();
		advertType = in.readInt();
		affiliation = in.readInt();
		title = in.readString();
		picture = in.readString();
		valueMapJson = in.readString();
	}

	public Map getValueMap() {
		return valueMap;
	}

	public void setValueMap(Map valueMap) {
		this.valueMap = valueMap;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Any change to this write order must be mirrored in the Parcel constructor or fields will be
	 * read into the wrong members.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(advertType);
		dest.writeInt(affiliation);
		dest.writeString(title);
		dest.writeString(picture);
		dest.writeString(valueMapJson);
	}

	/**
	 * Fills valueMap from valueMapJson; a null or empty string leaves the map as it is. obj.get
	 * throws JSONException when a key expected for the current type is absent, and put overwrites
	 * any entry already held under that key.
	 */
	public void decode() throws JSONException{
		if(valueMapJson == null||"".equals(valueMapJson)){
			
		}else{
			JSONObject obj = new JSONObject(valueMapJson);
			switch(advertType){
				case 2:
					valueMap.put("brand_id", obj.get("brand_id"));
					valueMap.put("brand_name", obj.get("brand_name"));
					break;
				case 4:
					valueMap.put("product_id", obj.get("product_id"));
					valueMap.put("shop_id", obj.get("shop_id"));
					break;
			}
		}
	}
	
	/**
	 * Rebuilds valueMapJson from valueMap; for types other than 2 and 4 the result is "{}". The
	 * casts expect Integer ids and a String name, as parse stores them, and throw
	 * ClassCastException otherwise.
	 */
	public void encode() throws JSONException{
		JSONObject obj = new JSONObject();
		switch(advertType){
			case 2:
				obj.put("brand_id", (Integer)valueMap.get("brand_id"));
				obj.put("brand_name", (String)valueMap.get("brand_name"));
				break;
			case 4:
				obj.put("product_id", (Integer)valueMap.get("product_id"));
				obj.put("shop_id", (Integer)valueMap.get("shop_id"));
				break;
		}
		valueMapJson = obj.toString();
	}
	
	/**
	 * Returns null for a null object; otherwise every listed key is required and JSONException
	 * propagates. Link data comes from the nested linkurl object, where type 2 uses act_id and
	 * act_name as brand id and name. valueMapJson is not set here, so encode has to run before
	 * parcelling if the link data is to travel with the record.
	 */
	private static AdvertInfo parse(JSONObject json,int affiation) throws JSONException {
		AdvertInfo advert ;
		if(json == null){
			advert = null;
		}else{
			advert = new AdvertInfo();
			advert.setAdvertType(json.getInt("ad_type"));
			advert.setHeight(json.getInt("ad_pic_height"));
			advert.setWidth(json.getInt("ad_pic_width"));
			advert.setPicture(json.getString("ad_pic"));
			advert.setTitle(json.getString("ad_name"));
			advert.setAffiliation(affiation);
			switch (advert.getAdvertType()) {
				case 2:
					advert.getValueMap().put("brand_id", json.getJSONObject("linkurl").getInt("act_id"));
					advert.getValueMap().put("brand_name", json.getJSONObject("linkurl").getString("act_name"));
					break;
				case 4:
					advert.getValueMap().put("shop_id", json.getJSONObject("linkurl").getInt("shop_id"));
					advert.getValueMap().put("product_id", json.getJSONObject("linkurl").getInt("product_id"));
					break;
			}
		}
		return advert;
	}

	public static ArrayList parseArray(JSONArray array,int affiation) throws JSONException{
		ArrayList adverts = new ArrayList();
		// Null or empty input gives an empty list, never null.
		if(array == null || array.length() == 0){
			return adverts;
		}else{
			for(int i = 0;i < array.length();i++){
				AdvertInfo tmp = parse(array.getJSONObject(i),affiation);
				// Null results are skipped, so the list holds only built records; one bad element
				// still aborts the whole call with JSONException.
				if(tmp != null){
					adverts.add(tmp);
				}
			}
			return adverts;
		}
	}
}
