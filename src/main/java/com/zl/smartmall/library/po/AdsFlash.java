/*
 * Flash advertisement record mapped to the adsflash_tb table through afinal annotations, with a
 * parse factory that fills it from a server JSON object. parse copies four required string fields
 * and an optional display time, then tags the record with the uid of the logged-in user, or 0 when
 * no user info is present.
 */
package com.zl.smartmall.library.po;

import com.zl.smartmall.library.account.AccountManager;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdsPop declares the same table name.
 */
@Table(name= "adsflash_tb")
public class AdsFlash {
	
	@Id
	private int id;
	
	@Property
	private String adname;

	@Property
	private String adtype;

	@Property
	private String adpic;
	
	@Property
	private String aduri;
	
	/**
	 * Stays 0 when the JSON has no adtimer key.
	 */
	@Property
	private int adtime;
	
	
	/**
	 * uid of the user whose info AccountManager held when the record was parsed, or 0 when it held
	 * none.
	 */
	@Property
	private int currentid;
	
	public AdsFlash() {
	}

	public int getAdtime() {
		return adtime;
	}

	public void setAdtime(int adtime) {
		this.adtime = adtime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAdname() {
		return adname;
	}

	public void setAdname(String adname) {
		this.adname = adname;
	}

	public String getAdtype() {
		return adtype;
	}

	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}

	public String getAdpic() {
		return adpic;
	}

	public void setAdpic(String adpic) {
		this.adpic = adpic;
	}

	public String getAduri() {
		return aduri;
	}

	public void setAduri(String aduri) {
		this.aduri = aduri;
	}

	public int getCurrentid() {
		return currentid;
	}

	public void setCurrentid(int currentid) {
		this.currentid = currentid;
	}

	public static AdsFlash parse(JSONObject json)
	{
		AdsFlash adsFlash = null;
		// A missing required key or a type mismatch is caught below: the stack trace is printed
		// and null is returned rather than a half-filled object.
		try
		{
			adsFlash = new AdsFlash();
			adsFlash.setAdname(json.getString("adname"));
			adsFlash.setAdtype(json.getString("adtype"));
			adsFlash.setAdpic(json.getString("adpic"));
			adsFlash.setAduri(json.getString("aduri"));
			if(json.has("adtimer")){
				adsFlash.setAdtime(json.getInt("adtimer"));
			}
			// Ties the ad to the account it was fetched for.
			if(AccountManager.getInstance().getUserInfo() != null){
				adsFlash.setCurrentid(AccountManager.getInstance().getUserInfo().getUid());
			}else{
				adsFlash.setCurrentid(0);
			}
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			adsFlash = null;
		}

		return adsFlash;
	}
	
}
