/*
 * Two-option toggle built from child views of an inflated layout: onFinishInflate looks up the
 * left and right RelativeLayouts and their TextViews, then wires click and touch listeners. The
 * shared currentItem field holds -1 for none, 0 for left and 1 for right. Clicks set it and call
 * changeSelected, which updates the selected state and text colours and notifies the listener.
 * Touch listeners only give press feedback on the unselected side. setmCurrentItem changes the
 * same visuals without notifying the listener.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetra.mall.R;

/**
 * 
 * @ClassName: GenderSelectButton
 * @Description: 左右两项的选择按钮
 * 
 */
public class GenderSelectButton extends RelativeLayout {

	RelativeLayout leftLayout;
	RelativeLayout rightLayout;
	TextView leftText;
	TextView rightText;
	/**
	 * -1 means nothing is selected, and changeSelected then greys both sides; any value other than
	 * -1 and 0 marks the right layout as selected.
	 */
	int currentItem = -1;

	public GenderSelectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GenderSelectButton(Context context) {
		super(context);
	}

	private SelectButtonListener listener;

	public void setListener(SelectButtonListener listener) {
		this.listener = listener;
	}

	public int getmCurrentItem() {
		return currentItem;
	}

	/**
	 * Updates the selection and text colours like changeSelected but never calls the listener, so
	 * it suits restoring a saved value. Before onFinishInflate the layouts are still null and only
	 * the field is stored; the first changeSelected in onFinishInflate then draws it, and notifies
	 * a listener if one was already set.
	 */
	public void setmCurrentItem(int currentItem) {
		this.currentItem = currentItem;
		if (leftLayout != null && rightLayout != null) {
			if (currentItem == 0) {
				leftLayout.setSelected(true);
				rightLayout.setSelected(false);
			} else {
				leftLayout.setSelected(false);
				rightLayout.setSelected(true);
			}
			leftText.setTextColor(getResources().getColor(currentItem == 0 ? R.color.white : R.color.RGB_666666));
			rightText.setTextColor(getResources().getColor(currentItem == 1 ? R.color.white : R.color.RGB_666666));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		leftLayout = (RelativeLayout) findViewById(R.id.rl_select_left);
		rightLayout = (RelativeLayout) findViewById(R.id.rl_select_right);
		leftText = (TextView) findViewById(R.id.tv_select_left);
		rightText = (TextView) findViewById(R.id.tv_select_right);
		// Runs before the listeners are attached, so a value stored earlier through
		// setmCurrentItem is shown at once.
		changeSelected();
		leftLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the side that is already selected does nothing, so the listener fires
				// only on a real change.
				if (currentItem != 0) {
					currentItem = 0;
					changeSelected();
				}
			}
		});

		rightLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentItem != 1) {
					currentItem = 1;
					changeSelected();
				}
			}
		});
		leftLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the right side is selected, pressing the left side shows the selected look
				// for the duration of the press; lifting, cancelling or an outside touch restores
				// the grey text and selector background. Returning false leaves the event to the
				// click listener, which then commits the choice.
				switch (event.getAction()) {
				// 抬起，取消
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (currentItem == 1) {
						leftText.setTextColor(getResources().getColor(R.color.RGB_666666));
						leftLayout.setBackgroundResource(R.drawable.selector_gender_left);
					}
					break;
				case MotionEvent.ACTION_DOWN:
					if (currentItem == 1) {
						leftText.setTextColor(getResources().getColor(R.color.white));
						leftLayout.setBackgroundResource(R.drawable.drawable_gender_select_left);
					}
					break;
				case MotionEvent.ACTION_OUTSIDE:
					if (currentItem == 1) {
						leftText.setTextColor(getResources().getColor(R.color.RGB_666666));
						leftLayout.setBackgroundResource(R.drawable.selector_gender_left);
					}
					break;
				}
				return false;
			}
		});
		rightLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Mirror of the left handler: press feedback is shown only while the left side is
				// the selected one.
				switch (event.getAction()) {
				// 抬起，取消
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (currentItem == 0) {
						rightText.setTextColor(getResources().getColor(R.color.RGB_666666));
						rightLayout.setBackgroundResource(R.drawable.selector_gender_right);
					}
					break;
				case MotionEvent.ACTION_DOWN:
					if (currentItem == 0) {
						rightText.setTextColor(getResources().getColor(R.color.white));
						rightLayout.setBackgroundResource(R.drawable.drawable_gender_select_right);
					}
					break;
				case MotionEvent.ACTION_OUTSIDE:
					if (currentItem == 0) {
						rightText.setTextColor(getResources().getColor(R.color.RGB_666666));
						rightLayout.setBackgroundResource(R.drawable.selector_gender_right);
					}
					break;
				}
				return false;
			}
		});

	}

	/**
	 * Applies currentItem to the views and reports it to the listener; it needs onFinishInflate to
	 * have found the views first. For -1 no listener call is made.
	 */
	final void changeSelected() {
		if (currentItem == -1) {
			leftLayout.setSelected(false);
			rightLayout.setSelected(false);
			leftText.setTextColor(getResources().getColor(R.color.RGB_666666));
			rightText.setTextColor(getResources().getColor(R.color.RGB_666666));

		} else {
			if (currentItem == 0) {
				leftLayout.setSelected(true);
				rightLayout.setSelected(false);
				if (listener != null) {
					listener.leftSelected();
				}
			} else {
				leftLayout.setSelected(false);
				rightLayout.setSelected(true);
				if (listener != null) {
					listener.rightSelected();
				}
			}
			leftText.setTextColor(getResources().getColor(currentItem == 0 ? R.color.white : R.color.RGB_666666));
			rightText.setTextColor(getResources().getColor(currentItem == 1 ? R.color.white : R.color.RGB_666666));
		}

	}

	/**
	 * Works only after inflation, when the TextView fields have been looked up.
	 */
	public void setLeftText(String leftText) {
		this.leftText.setText(leftText);
	}

	public void setRightText(String rightText) {
		this.rightText.setText(rightText);
	}

	public interface SelectButtonListener {
		void leftSelected();

		void rightSelected();
	}

}
