/*
 * Pop-up advertisement record for the afinal table adsflash_tb, filled from a server JSON object
 * by parse. It reads the same four required string fields as AdsFlash but no display time, and
 * records the uid of the current user, or 0 when AccountManager has no user info.
 */
package com.zl.smartmall.library.po;

import com.zl.smartmall.library.account.AccountManager;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name= "adsflash_tb")
public class AdsPop {
	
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
	 * uid captured at parse time; 0 when no user info was available.
	 */
	@Property
	private int currentid;
	
	public AdsPop() {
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

	public static AdsPop parse(JSONObject json)
	{
		AdsPop adsPop = null;
		// Any JSONException from a missing or mistyped key makes parse print the trace and return
		// null.
		try
		{
			adsPop = new AdsPop();
			adsPop.setAdname(json.getString("adname"));
			adsPop.setAdtype(json.getString("adtype"));
			adsPop.setAdpic(json.getString("adpic"));
			adsPop.setAduri(json.getString("aduri"));
			if(AccountManager.getInstance().getUserInfo() != null){
				adsPop.setCurrentid(AccountManager.getInstance().getUserInfo().getUid());
			}else{
				adsPop.setCurrentid(0);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			adsPop = null;
		}

		return adsPop;
	}
	
}
