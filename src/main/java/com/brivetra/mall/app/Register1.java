/*
 * First step of both sign-up and password recovery: it collects a phone number and asks the server
 * to send an SMS code. The intent extra "type" (0 for a new account, any other value for recovery)
 * picks the title, hint and button label in onCreate, and on click it picks which request is
 * posted. Both requests go through one shared PhoneCallback, whose type is set to 1 or 2 just
 * before posting so its handlers can tell the flows apart. A successful result forwards the phone
 * and code to Register2, and onDestroy detaches the callback so late responses do nothing.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetra.mall.R;
import com.brivetra.mall.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.response.PhoneCodeResponseHandler;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

public class Register1 extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    Button registerButton;
    private Dialog loadingDialog;
    private TextView loadingText;
    /**
     * Attached to phoneInput in initViews and given this activity; the register button starts
     * unclickable there.
     */
    private TextWatcher phoneWatcher = new RegisterButtonStateWatcher(this);
    private PhoneCallback callback;
    /**
     * 0 means new-account registration and anything else means password recovery; read from the
     * launching intent with 0 as the default.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);
        // Must run before the branch below, because that branch writes to phoneInput and
        // registerButton, which initViews looks up.
        initViews();
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            showTitle("新账号", false);
            phoneInput.setHint("请输入你的手机号");
            registerButton.setText("注册账号");
        } else {
            showTitle("密码找回", false);
            phoneInput.setHint("请输入你注册的手机号");
            registerButton.setText("重设密码");
        }
    }

    public void initViews() {
        // One callback instance serves every request from this screen; only its type is switched
        // before each post.
        callback = new PhoneCallback(this);
        loadingDialog = new Dialog(this, R.style.DialogTheme);
        android.view.View layout = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.loading_data_dialog2, null);
        loadingDialog.setContentView(layout);
        loadingText = (TextView) layout.findViewById(R.id.show_tv);
        loadingText.setText("验证码发送中");
        loadingDialog.setCanceledOnTouchOutside(true);
        phoneInput = (EditText) findViewById(R.id.et_phone_number);
        phoneInput.addTextChangedListener(phoneWatcher);
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        registerButton.setBackgroundResource(R.drawable.register_btn_default);
        // The button starts unclickable with the default background, so onClick cannot fire for it
        // until something enables it again.
        registerButton.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                // The dialog is shown before the network check; each send method dismisses it
                // itself when no network is found, otherwise one of the callback handlers
                // dismisses it.
                loadingDialog.show();
                switch (type) {
                    case 0:
                        sendRegisterCode();
                        break;
                    default:
                        sendPasswordCode();
                        break;
                }
                break;
        }
    }

    private void sendPasswordCode() {
        // Checked locally, so with no network no request is posted and the callback is never
        // invoked for this click.
        if (!Tools.isNetworkAvailable(getApplicationContext())) {
            loadingDialog.dismiss();
            Toast.makeText(this, "无法检测到可用网络", Toast.LENGTH_SHORT).show();
        } else {
            String url = UrlConfig.getPasswordCodeUrl(getApplicationContext());
            RequestParams params = new RequestParams();
            params.put("phone", phoneInput.getText().toString());
            // Type 2 marks a recovery request, so for the same server outcome onRetThree shows the
            // not-registered message instead of the already-registered one.
            callback.setType(2);
            ApiHttpClient.getInstance().post(url, params, callback);
        }
    }

    private void sendRegisterCode() {
        if (!Tools.isNetworkAvailable(getApplicationContext())) {
            loadingDialog.dismiss();
            Toast.makeText(this, "无法检测到可用网络", Toast.LENGTH_SHORT).show();
        } else {
            String url = UrlConfig.getCheckPhoneUrl(getApplicationContext());
            RequestParams params = new RequestParams();
            params.put("phone", phoneInput.getText().toString());
            // Type 1 marks a registration check; onPhoneCodeResult turns it into type 0 for
            // Register2.
            callback.setType(1);
            ApiHttpClient.getInstance().post(url, params, callback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the callback's handlers all see a null activity and return without touching
        // views or dialogs.
        callback.releaseActivity();
    }

    /**
     * Static nested class holding a nullable activity reference, so a response arriving after
     * onDestroy does not reach a destroyed activity.
     */
    private static class PhoneCallback extends PhoneCodeResponseHandler {
        private Register1 activity;

        public PhoneCallback(Register1 activity) {
            this.activity = activity;
        }

        // Drops the reference to the activity
        public void releaseActivity() {
            activity = null;
        }

        @Override
        public void onPhoneCodeResult(String phoneNumber, String smsCode) {
            if (activity != null) {
                Intent intent = new Intent(activity.getApplicationContext(), Register2.class);
                intent.putExtra("phone", phoneNumber);
                intent.putExtra("smscode", smsCode);

                // Maps the callback type to Register2's type: 1 becomes 0 (new account) and 2
                // becomes 1 (recovery); any other type adds no "type" extra, so Register2 falls
                // back to 0.
                switch (type) {
                    case 1:
                        CrashHandler.logDebug("sms", smsCode);
                        intent.putExtra("type", 0);
                        break;
                    case 2:
                        CrashHandler.logDebug("smspassword", smsCode);
                        intent.putExtra("type", 1);
                        break;
                }
                activity.startActivity(intent);
                // The dialog is dismissed only after the next screen has been requested.
                activity.loadingDialog.dismiss();
            }
        }

        @Override
        public void onRetOne() {
            if (activity != null) {
                // Only types 1 and 2 dismiss the dialog and show the invalid-number toast; any
                // other type leaves the screen unchanged.
                switch (type) {
                    case 1:
                    case 2:
                        activity.loadingDialog.dismiss();
                        Toast.makeText(activity.getApplicationContext(), "您输入的手机号有误", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

        @Override
        public void onRetThree() {
            if (activity != null) {
                switch (type) {
                    case 1:
                        activity.loadingDialog.dismiss();
                        Toast.makeText(activity.getApplicationContext(), "该手机号已注册", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        activity.loadingDialog.dismiss();
                        Toast.makeText(activity.getApplicationContext(), "该手机号未注册", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

        @Override
        public void onNoNetwork() {
            if (activity == null) {
                return;
            }
            activity.loadingDialog.dismiss();
            Toast.makeText(activity.getApplicationContext(), "无法检测到可用网络", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onOtherError() {
            if (activity != null) {
                switch (type) {
                    case 1:
                    case 2:
                        activity.loadingDialog.dismiss();
                        Toast.makeText(activity.getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

        @Override
        public void onForbidden() {
            if (activity != null) {
                switch (type) {
                    case 1:
                    case 2:
                        activity.loadingDialog.dismiss();
                        break;
                }
                // Unlike the dismissal above, this toast is shown whatever the type is.
                ToastUtil.show(activity, "无效操作");

            }
        }

        @Override
        public void onToast(String content) {
            if (activity != null) {
                ToastUtil.show(activity, content);
            }
        }
    }

}
