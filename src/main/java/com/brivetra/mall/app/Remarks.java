/*
 * Shows a buyer remark that the user can edit, or shows it read-only when the disable extra is
 * true. The text is returned to the caller with result code 3 when the user leaves through the
 * home or back keys.
 */
package com.brivetra.mall.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brivetra.mall.R;
import com.zl.smartmall.library.util.Tools;

public class Remarks extends BaseActivity {
	private EditText remarksInput;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remarks);
		if (getIntent().getBooleanExtra("disable", false)) {
			showTitle("我的留言", false);
		} else {
			showTitle("买家留言", false);
		}
		remarksInput = (EditText) findViewById(R.id.et_remarks);
		remarksInput.setText(getIntent().getStringExtra("remarks"));
		remarksInput.setSelection(remarksInput.getText().toString().length());
		// Caps the typed remark at 500 characters. The filter is applied after the initial text is
		// set.
		remarksInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
		// TYPE_NULL stops the keyboard from editing the field in view-only mode.
		if (getIntent().getBooleanExtra("disable", false)) {	// 只观看的时候不可编辑
			remarksInput.setInputType(EditorInfo.TYPE_NULL);
			remarksInput.setText(getIntent().getStringExtra("remarks"));
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        	if (!TextUtils.isEmpty(remarksInput.getText().toString())) {
        		Tools.hideKeyboard(this);
        		returnResult();
        	}
        	break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// An empty remark sets no result, so the caller gets nothing back.
    	if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(remarksInput.getText().toString())) {
    		Tools.hideKeyboard(this);
    		returnResult();
    	}
    	return super.onKeyDown(keyCode, event);
    }

    private void returnResult() {
    	Intent intent = new Intent();
    	intent.putExtra("remarks", remarksInput.getText().toString().trim());
    	// Sends back the remark with leading and trailing spaces removed, under result code 3.
    	setResult(3, intent);
    }

}
