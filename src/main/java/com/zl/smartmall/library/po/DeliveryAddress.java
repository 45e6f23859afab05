package com.zl.smartmall.library.po;

import com.zl.smartmall.library.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址. Stored through DeliveryAddressDao, one set per user (currentUid), and matched by the
 * server's addressId.
 */
@Table(name = "tb_DeliveryAddress")
public class DeliveryAddress {

	@Id
	private int id;// 数据库id
	@Property
	private int addressId;// 服务器地址id
	@Property
	private int currentUid;// 当前登陆用户id
	@Property
	private String nation;// 国家
	@Property
	private String province;// 省
	@Property
	private String city;// 市
	@Property
	private String district;// 区县
	@Property
	private String address;// 详细地址
	@Property
	private String postcode;// 邮编
	@Property
	private String phone;// 电话
	@Property
	private String receiver;// 收货人
	@Property
	private int isDefaultAddress;// 1 默认地址
	@Property
	private String fullAddress;// 完整地址

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAddressId() {
		return addressId;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

	public int getCurrentUid() {
		return currentUid;
	}

	public void setCurrentUid(int currentUid) {
		this.currentUid = currentUid;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public int getIsDefaultAddress() {
		return isDefaultAddress;
	}

	public void setIsDefaultAddress(int isDefaultAddress) {
		this.isDefaultAddress = isDefaultAddress;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	/**
	 * The address as JSON text with the keys parse reads, so parse(new JSONObject(buildJson()))
	 * and ConsigneeInfo.parse rebuild it.
	 */
	public String buildJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", addressId);
		json.put("nation", nation);
		json.put("province", province);
		json.put("city", city);
		json.put("district", district);
		json.put("address", address);
		json.put("postcode", postcode);
		json.put("phone", phone);
		json.put("receiver", receiver);
		json.put("selected", isDefaultAddress);
		return json.toString();
	}

	/**
	 * One address per element, in array order; null or empty elements are skipped and a null
	 * array gives an empty list.
	 */
	public static List<DeliveryAddress> parse(JSONArray array) throws JSONException {
		List<DeliveryAddress> list = new ArrayList<DeliveryAddress>();
		for (int i = 0; array != null && i < array.length(); i++) {
			DeliveryAddress item = parse(array.getJSONObject(i));
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Returns null for a null or empty object. province, city, district, address, phone and
	 * receiver are required; id, nation, postcode and selected default to 0, "", "" and 0.
	 * fullAddress joins nation, province, city, district and address with no separator, and
	 * currentUid is the user logged in at parse time, or 0.
	 */
	public static DeliveryAddress parse(JSONObject object) throws JSONException {
		DeliveryAddress item = null;
		if (object != null && object.length() > 0) {
			item = new DeliveryAddress();
			item.addressId = object.optInt("id", 0);
			item.nation = object.optString("nation");
			item.province = object.getString("province");
			item.city = object.getString("city");
			item.district = object.getString("district");
			item.address = object.getString("address");
			item.postcode = object.optString("postcode");
			item.phone = object.getString("phone");
			item.receiver = object.getString("receiver");
			item.isDefaultAddress = object.optInt("selected", 0);
			item.fullAddress = item.nation + item.province + item.city + item.district + item.address;
			item.currentUid = AccountManager.getInstance().getUserInfo() != null ? AccountManager
					.getInstance().getUserInfo().getUid() : 0;
		}
		return item;
	}
}
