/*
 * Holds the server's answer to a new-version check and decides whether the running version is
 * older than the one offered. parse copies the JSON fields into a new instance, then passes the
 * caller's current version name and the parsed server version to checkVersion and stores the
 * outcome in versionLow. checkVersion walks the dot-separated parts and hands each pair to
 * comparePart.
 */
package com.zl.smartmall.library.os.po;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版本检测的响应数据
 *
 */
public class CheckVersionInfo
{
	private String downloadUrl = null;
	private int versionCode;
	private String versionName = null;
	private String versionIntro = null;
	/**
	 * True when the caller's running version compares lower than the server's version; only parse
	 * sets it from the comparison.
	 */
	private boolean versionLow = false;

	public boolean isVersionLow() {
		return versionLow;
	}

	public void setVersionLow(boolean versionLow) {
		this.versionLow = versionLow;
	}

	public int getVersionCode()
	{
		return versionCode;
	}

	public void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}

	public String getVersionName()
	{
		return versionName;
	}

	public void setVersionName(String versionName)
	{
		this.versionName = versionName;
	}

	public String getVersionIntro()
	{
		return versionIntro;
	}

	public void setVersionIntro(String versionIntro)
	{
		this.versionIntro = versionIntro;
	}

	public String getDownloadUrl()
	{
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl)
	{
		this.downloadUrl = downloadUrl;
	}

	public static CheckVersionInfo parse(String versionName,JSONObject json)
			throws JSONException
	{
		CheckVersionInfo info = null;

		// A null or empty object yields null instead of an instance, so callers must check the
		// result; a missing key makes getString or getInt throw JSONException to the caller.
		if (json != null && json.length() > 0)
		{
			info = new CheckVersionInfo();
			info.downloadUrl = json.getString("url");
			info.versionCode = json.getInt("ver_code");
			info.versionIntro = json.getString("wsnew");
			info.versionName = json.getString("version");
			// The caller's versionName is the old side and the server's version the new side, so
			// neither may be null here.
			info.versionLow = checkVersion(versionName, info.getVersionName());
		}
		return info;
	}
	/**
	 * True only when nowVersion is newer than oldVersion, compared part by part between dots.
	 * Numeric parts compare by value and missing parts count as "0". For example, "1.10.0"
	 * against "1.9.9" gives 10 > 9. Neither argument may be null.
	 */
	private static Boolean checkVersion(String oldVersion,String nowVersion){
		String[] oldParts = oldVersion.split("\\.");
		String[] nowParts = nowVersion.split("\\.");
		for (int i = 0; i < Math.max(oldParts.length, nowParts.length); i++) {
			String oldPart = i < oldParts.length ? oldParts[i] : "0";
			String nowPart = i < nowParts.length ? nowParts[i] : "0";
			int result = comparePart(nowPart, oldPart);
			if (result != 0) {
				return result > 0;
			}
		}
		// Every part matched, as with "1.2" against "1.2.0" where the missing part counts as "0",
		// so nothing is newer.
		return false;
	}

	/**
	 * Returns a positive value when a ranks above b. When both are all digits, leading zeros are
	 * dropped (one zero is kept for "000") and the longer number wins, so "010" against "9"
	 * becomes "10" against "9" and returns 1. Equal-length digit strings and any non-numeric part
	 * fall back to string order.
	 */
	private static int comparePart(String a, String b) {
		if (a.matches("\\d+") && b.matches("\\d+")) {
			a = a.replaceFirst("^0+(?!$)", "");
			b = b.replaceFirst("^0+(?!$)", "");
			if (a.length() != b.length()) {
				return a.length() - b.length();
			}
		}
		return a.compareTo(b);
	}
}
