/*
 * Feeds a list of fragments to a view pager through a state-saving pager adapter. The list is
 * copied at construction and can be extended or cleared later; notifyDataSetChanged raises a flag
 * around the refresh so getItemPosition makes the pager rebuild every page instead of keeping
 * stale ones.
 */
package com.brivetra.mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.zl.smartmall.library.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {
	
	private static final String TAG = FragmentAdapter.class.getSimpleName();
	private List fragments;
	private boolean dataSetChanged;

	public FragmentAdapter(FragmentManager fm) {
		this(fm, null);
	}

	public FragmentAdapter(FragmentManager fm, List list) {
		super(fm);
		// Own copy, so addFragments and clearFragments never change the caller's list; a null list
		// gives an empty adapter.
		fragments = new ArrayList();
		if (list != null)
			fragments.addAll(list);
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object object = super.instantiateItem(container, position);
		CrashHandler.logDebug(TAG, "FragmentAdapter's instantiateItem");
		return object;
	}
	
	@Override
	public int getItemPosition(Object object) {
		int position;
		// During notifyDataSetChanged, this reports POSITION_NONE so the pager discards and
		// rebuilds every live page. The flag is cleared once that pass is over, and later lookups
		// use the default answer.
		if(dataSetChanged){
			position = POSITION_NONE;
		}
		else{
			position = super.getItemPosition(object);
		}
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		// Set only around the super call, which is where the pager asks getItemPosition about each
		// live page.
		dataSetChanged = true;
		super.notifyDataSetChanged();
		dataSetChanged = false;
	}
	
	/**
	 * Does not notify; call notifyDataSetChanged afterwards for the pager to see the change.
	 */
	public void addFragments(List fragments){
		this.fragments.addAll(fragments);
	}
	
	public void clearFragments(){
		this.fragments.clear();
	}

}
