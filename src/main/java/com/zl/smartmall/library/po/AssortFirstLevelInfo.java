/*
 * Top level of a three-level category tree, stored through afinal and parcelled between
 * components. Its second-level children are kept both as raw JSON in secondLevelJson and as
 * AssortSecondLevelInfo objects in secondLists; encode stores the text and then calls decode,
 * which parses each child, and each child parses its own third level the same way. parseArray
 * builds one instance per JSON element through the private parse.
 */
package com.zl.smartmall.library.po;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "assortfirstindexinfo_tb")
public class AssortFirstLevelInfo implements Parcelable {

	@Id
	private int id;

	public static final Creator CREATOR = new AssortFirstLevelInfoCreator();

	@Property
	private String name;

	@Property
	private String adName;

	@Property
	private String adurl;

	@Property
	private String adpic ;
	
	@Property
	private String adtype;

	@Property
	private String secondLevelJson;

	/**
	 * Filled only by decode and not written to a Parcel, so an instance rebuilt from a Parcel has
	 * an empty list until decode runs.
	 */
	@a
	private List secondLists = new ArrayList();

	@Property
	private int actid;

	public AssortFirstLevelInfo() {

	}

	/**
	 * Reads id, name and secondLevelJson in the order writeToParcel writes them; the advertising
	 * fields and actid are not carried and come back null or 0.
	 */
	public AssortFirstLevelInfo(Parcel in) {
		id = in.readInt();
		name = in.readString();
		secondLevelJson = in.readString();
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public int getActid() {
		return actid;
	}

	public void setActid(int actid) {
		this.actid = actid;
	}

	public String getAdurl() {
		return adurl;
	}

	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}

	public String getAdpic() {
		return adpic;
	}

	public void setAdpic(String adpic) {
		this.adpic = adpic;
	}

	public String getAdtype() {
		return adtype;
	}

	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(secondLevelJson);
	}

	/**
	 * Keeps the raw array text for storage and parcelling, then parses it into secondLists.
	 */
	public void encode(JSONArray array) throws JSONException {
		this.secondLevelJson = array.toString();
		this.decode();
	}

	/**
	 * Appends rather than replaces: each call adds one child per array element to whatever
	 * secondLists already holds.
	 */
	public void decode() throws JSONException {
		JSONArray array = new JSONArray(this.secondLevelJson);
		for (int i = 0; i < array.length(); i++) {
			AssortSecondLevelInfo tmpInfo = AssortSecondLevelInfo.parse(array
					.getJSONObject(i));
			this.secondLists.add(tmpInfo);
		}
	}

	/**
	 * One entry per element, in order; a JSONException from any element or its children aborts the
	 * whole list.
	 */
	public static List parseArray(JSONArray array) throws JSONException {
		List shopTypes = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			AssortFirstLevelInfo info = parse(array.getJSONObject(i));
			shopTypes.add(info);
		}
		return shopTypes;
	}

	/**
	 * level2 is encoded before the ad fields are read, so both lower levels are parsed by the time
	 * the setters run; every key is required, and id and actid stay 0.
	 */
	private static AssortFirstLevelInfo parse(JSONObject json)
			throws JSONException {
		AssortFirstLevelInfo info = new AssortFirstLevelInfo();
		info.setName(json.getString("title"));
		info.encode(json.getJSONArray("level2"));
		info.setAdurl(json.getString("aduri"));
		info.setAdpic(json.getString("adpic"));
		info.setAdtype(json.getString("adtype"));
		info.setAdName(json.getString("adname"));
		return info;
	}

	public String getSecondLevelJson() {
		return secondLevelJson;
	}

	public void setSecondLevelJson(String secondLevelJson) {
		this.secondLevelJson = secondLevelJson;
	}

	public List getSecondLists() {
		return secondLists;
	}

	public void setSecondLists(List secondLists) {
		this.secondLists = secondLists;
	}

}
