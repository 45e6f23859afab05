/*
 * Handles the JSON reply to a gender change for ChangeGender, reading its selectedGender and
 * userInfo. On success it saves the user locally through UserDao, refreshes the account, returns
 * result 100 and closes the activity. The loading dialog is dismissed in onFinish, whatever the
 * reply was.
 */
package com.brivetra.mall.app;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.dao.UserDao;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class GenderUpdateHandler extends JsonHttpResponseHandler {
    final ChangeGender activity;

    GenderUpdateHandler(ChangeGender activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int ret = response.getInt("ret");
            String msg = response.getString("msg");
            // ret 0 is success, ret 2 shows the offline dialog, and any other code toasts the
            // server's msg. The stored gender is 1 only when selectedGender is 1, so the
            // right-side choice 2 is saved as 0.
            if (ret == 0) {
                //update local gender data
                activity.userInfo.setGender(activity.selectedGender == 1 ? 1 : 0);
                UserDao dao = new UserDao(activity.getApplicationContext());
                dao.update(activity.userInfo);
                AccountManager.getInstance().refreshUserInfo(true);
                
                activity.setResult(100);
                activity.finish();
            } else if(ret==2){
                activity.offlineDialog.show();
            } else
                Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            // A reply lacking an int ret or a msg string lands here and shows a fixed toast
            // instead of server text.
            Toast.makeText(activity.getApplicationContext(), "出了点小问题，我们会尽快解决。", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        activity.loadingDialog11.dismiss();
    }
    
}
