package com.zl.smartmall.library.po;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A delivery address being edited or saved (收货人信息). Exchanged as JSON with the address
 * screens, in the same keys as DeliveryAddress.buildJson.
 */
public class ConsigneeInfo {

	private int addressId;// 服务器地址id
	private String nation;// 国家
	private String province;// 省
	private String city;// 市
	private String district;// 区县
	private String address;// 详细地址
	private String postCode;// 邮编
	private String phone;// 电话
	private String receiver;// 收货人
	private int isSelected;// 1 默认地址
	private String fullAddress;// 完整地址

	public int getAddressId() {
		return addressId;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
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

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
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

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	/**
	 * The consignee as JSON text with the keys parse reads.
	 */
	public String buildJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", addressId);
		json.put("nation", nation);
		json.put("province", province);
		json.put("city", city);
		json.put("district", district);
		json.put("address", address);
		json.put("postcode", postCode);
		json.put("phone", phone);
		json.put("receiver", receiver);
		json.put("selected", isSelected);
		return json.toString();
	}

	/**
	 * Reads the JSON of buildJson or DeliveryAddress.buildJson. Returns null for a null or empty
	 * object. province, city, district, address, phone and receiver are required; id, nation,
	 * postcode and selected default to 0, "", "" and 0. fullAddress joins nation, province, city,
	 * district and address with no separator.
	 */
	public static ConsigneeInfo parse(JSONObject object) throws JSONException {
		ConsigneeInfo item = null;
		if (object != null && object.length() > 0) {
			item = new ConsigneeInfo();
			item.addressId = object.optInt("id", 0);
			item.nation = object.optString("nation");
			item.province = object.getString("province");
			item.city = object.getString("city");
			item.district = object.getString("district");
			item.address = object.getString("address");
			item.postCode = object.optString("postcode");
			item.phone = object.getString("phone");
			item.receiver = object.getString("receiver");
			item.isSelected = object.optInt("selected", 0);
			item.fullAddress = item.nation + item.province + item.city + item.district + item.address;
		}
		return item;
	}
}
