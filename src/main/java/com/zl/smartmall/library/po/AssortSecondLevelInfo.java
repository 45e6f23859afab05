/*
 * Middle level of the category tree, parsed from each element of a first-level entry's level2
 * array. It keeps its children as raw JSON in thirdLevelJson and as AssortThirdLevelInfo objects
 * in thirdLevelLists, with enCode storing the text and then calling deCode to parse it. It writes
 * id, name, thirdLevelJson, actid and parendid to a Parcel and reads them back in that order.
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

/**
 * Declares the same table name as AssortFirstLevelInfo.
 */
@Table(name = "assortfirstindexinfo_tb")
public class AssortSecondLevelInfo implements Parcelable {

	@Id
	private int id;

	public static final Creator CREATOR = new AssortSecondLevelInfoCreator();

	@Property
	private String name;

	@Property
	private String thirdLevelJson;// 存储三级品牌json对象

	/**
	 * Not written to a Parcel; refilled only by deCode.
	 */
	@a
	private List thirdLevelLists = new ArrayList();

	@Property
	private int actid;

	@Property
	private int parendid;

	public AssortSecondLevelInfo() {

	}

	public AssortSecondLevelInfo(Parcel in) {
		id = in.readInt();
		name = in.readString();
		thirdLevelJson = in.readString();
		actid = in.readInt();
		parendid = in.readInt();
	}

	public List getThirdLevelLists() {
		return thirdLevelLists;
	}

	public void setThirdLevelLists(List thirdLevelLists) {
		this.thirdLevelLists = thirdLevelLists;
	}

	public String getThirdLevelJson() {
		return thirdLevelJson;
	}

	public void setThirdLevelJson(String thirdLevelJson) {
		this.thirdLevelJson = thirdLevelJson;
	}

	public int getParendid() {
		return parendid;
	}

	public void setParendid(int parendid) {
		this.parendid = parendid;
	}

	public int getActid() {
		return actid;
	}

	public void setActid(int actid) {
		this.actid = actid;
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
		dest.writeString(thirdLevelJson);
		dest.writeInt(actid);
		dest.writeInt(parendid);
	}

	public void enCode(JSONArray array) throws JSONException {
		this.thirdLevelJson = array.toString();
		this.deCode();
	}

	/**
	 * Appends one AssortThirdLevelInfo per array element to thirdLevelLists without clearing it
	 * first, so a second call adds every child again.
	 */
	public void deCode() throws JSONException {
		JSONArray array = new JSONArray(this.thirdLevelJson);
		for (int i = 0; i < array.length(); i++) {
			AssortThirdLevelInfo tmpInfo = AssortThirdLevelInfo
					.parse(array.getJSONObject(i));
			this.thirdLevelLists.add(tmpInfo);
		}
	}

	/**
	 * Reads the title from level2title and the children from level2detail, both required; id,
	 * actid and parendid stay 0.
	 */
	public static AssortSecondLevelInfo parse(JSONObject json)
			throws JSONException {
		AssortSecondLevelInfo info = new AssortSecondLevelInfo();
		info.setName(json.getString("level2title"));
		info.enCode(json.getJSONArray("level2detail"));
		return info;
	}

}
