package com.brivetra.mall.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.zl.smartmall.library.po.AssortThirdLevelInfo;

/**
 * Forwards a tap in one row's third-level grid to the second-level adapter's
 * OnThirdLevelClickListener, taking the tapped item from the grid adapter it was created with.
 */
class ThirdLevelItemClickListener implements AdapterView.OnItemClickListener {
	
	final private AssortThirdLevelAdapter thirdLevelAdapter;
	final AssortSecondLevelAdapter adapter;

	ThirdLevelItemClickListener(AssortSecondLevelAdapter sencondLevelAdapter, AssortThirdLevelAdapter thirdLevelAdapter){
		this.adapter = sencondLevelAdapter;
		this.thirdLevelAdapter = thirdLevelAdapter;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Negative positions and a missing listener end the click silently; the listener is read
		// at click time, so a later setListener still applies.
		if(position<0||adapter.listener==null){
			return;
		}
		adapter.listener.onThirdLevelClick((AssortThirdLevelInfo) thirdLevelAdapter.getItem(position));
	}


}
