/*
 * Cuts the feedback text back to its first 250 characters whenever it grows longer.
 */
package com.brivetra.mall.app;

import android.text.Editable;
import android.text.TextWatcher;

class MaxLengthTextWatcher implements TextWatcher {

	final IdeaFeelBackActivity activity;
	
	MaxLengthTextWatcher(IdeaFeelBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String value = s.toString();

		if (value.length() > 250) {
			value = value.substring(0, 250);
			// setText fires this watcher again, but the text is now exactly 250 long, so the
			// second pass stops; the cursor then moves to the end.
			activity.contentInput.setText(value);
			activity.contentInput.setSelection(value.length());
		}
	}

}
