/*
 * Stores one search keyword with its use count, tagged with the logged-in user's uid, as a row the
 * afinal ORM maps to the tb_searchrecord table, and lets the record travel in a Parcel. Only
 * keyWord and times go into the parcel, so id and currentUID come back as 0.
 */
package com.zl.smartmall.library.po;

import android.os.Parcel;
import android.os.Parcelable;

import com.zl.smartmall.library.account.AccountManager;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="tb_searchrecord")
public class SearchRecord implements Parcelable
{

	@Id
	private int id;
	@Property
	private int currentUID;//多用户登陆情况识别码，未登陆或未使用登陆用户为0
	@Property
	private String keyWord;
	
	@Property
	private int times;

	public int getCurrentUID() {
		return currentUID;
	}

	public void setCurrentUID(int currentUID) {
		this.currentUID = currentUID;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKeyWord()
	{
		return keyWord;
	}

	public void setKeyWord(String keyWord)
	{
		this.keyWord = keyWord;
	}

	public int getTimes()
	{
		return times;
	}

	public void setTimes(int times)
	{
		this.times = times;
	}

	public SearchRecord()
	{
		
	}
	
	/**
	 * currentUID becomes the current user's uid, or 0 when AccountManager has no user info.
	 */
	public SearchRecord(String keyWord, int times) 
	{
		this.keyWord = keyWord;
		this.times = times;
		if (AccountManager.getInstance().getUserInfo() == null)
		{
			currentUID = 0;
		}
		else
		{
			currentUID = AccountManager.getInstance().getUserInfo().getUid();
		}
	}

	/**
	 * Reads fields in the same order that writeToParcel writes them; changing one order without
	 * the other mixes up the values.
	 */
	public SearchRecord(Parcel in) 
	{
		this.keyWord = in.readString();
		this.times = in.readInt();
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(this.keyWord);
		dest.writeInt(this.times);
		
	}
	public static final Creator CREATOR = new SearchRecordCreator();
	
	/**
	 * Records are equal when their keywords match, ignoring id, times and currentUID; a record
	 * whose keyword is null equals nothing.
	 */
	@Override
	public boolean equals(Object o) 
	{
		if (o instanceof SearchRecord)
		{
			SearchRecord in = (SearchRecord) o;
			if (in.getKeyWord() != null && in.getKeyWord().equals(this.keyWord))
			{
				return true;
			}
		}
		return false;
	}
}
