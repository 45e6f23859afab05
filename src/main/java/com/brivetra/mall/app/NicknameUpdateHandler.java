/*
 * Handles the JSON reply to a nickname change made in ChangeNickNameSignalActivity. It reads the
 * activity's nickname and userInfo, and on success saves the user through UserDao, refreshes the
 * account manager, sets result 100 and finishes the activity. Whatever the outcome, onFinish
 * closes the loading dialog and sets requestState to -1.
 */
package com.brivetra.mall.app;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.dao.UserDao;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class NicknameUpdateHandler extends JsonHttpResponseHandler {
    final ChangeNickNameSignalActivity activity;

    NicknameUpdateHandler(ChangeNickNameSignalActivity activity) {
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
            // ret 0 stores activity.nickname locally and refreshes the account. ret 2 shows the
            // token dialog, and other codes toast msg.
            if (ret == 0) {
                //update local nickname data
                activity.userInfo.setNickname(activity.nickname);
                UserDao dao = new UserDao(activity.getApplicationContext());
                dao.update(activity.userInfo);
                AccountManager.getInstance().refreshUserInfo(true);
                
                activity.setResult(100);
                activity.finish();
            } else if(ret==2){
                activity.offlineDialog17.show();
            } else
                Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            // A missing or non-int ret, or a missing msg, reaches here and shows a fixed apology
            // toast instead of the server text.
            Toast.makeText(activity.getApplicationContext(), "出了点小问题，我们会尽快解决。", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onFinish() {
        activity.loadingDialog12.dismiss();
        // This runs after success and failure alike, so requestState is -1 after every completed
        // request.
        activity.requestState = -1;
    }
}
