/*
 * Second step of sign-up and password recovery: it takes the phone and SMS code passed from
 * Register1, lets the user enter the code and a password twice, and offers a resend link. For type
 * 0 (new account), a valid form moves on to Register3 carrying the MD5 hex of the password; for
 * any other type it posts the password change itself. Resends and the change share one
 * SubmitCallback whose type (1 register code, 2 recovery code, 3 password change) selects how each
 * server outcome is shown. A CountdownHandler delays countdownTask, and onDestroy removes that
 * task and detaches both helpers.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetra.mall.R;
import com.brivetra.mall.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.response.PhoneCodeResponseHandler;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Md5Utils;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

public class Register2 extends BaseActivity implements View.OnClickListener {
    /**
     * Both come from Register1's intent; smsCode is replaced whenever a resend succeeds.
     */
    private String phone, smsCode;
    private EditText smsCodeInput, passwordInput, repeatPasswordInput;
    TextView resendText;
    private TextView loadingText;
    /**
     * Used to post countdownTask with a delay, both from onCreate and after a successful resend.
     */
    CountdownHandler timerHandler;
    private SubmitCallback callback;
    /**
     * 0 is new-account registration; any other value is password recovery, matching the value
     * Register1 passes.
     */
    private int type;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        phone = getIntent().getStringExtra("phone");
        smsCode = getIntent().getStringExtra("smscode");
        type = getIntent().getIntExtra("type", 0);
        // Must come before the switch, which sets hints on fields that initViews looks up.
        initViews();
        switch (type) {
            case 0:
                showTitle("新账号", false);
                smsCodeInput.setHint("输入短信中的验证码");
                passwordInput.setHint("密码位数不少于6位");
                repeatPasswordInput.setHint("重新输入密码");
                break;
            default:
                showTitle("密码找回", false);
                smsCodeInput.setHint("输入短信中的验证码");
                passwordInput.setHint("新密码位数不少于6位");
                repeatPasswordInput.setHint("重新输入新密码");
                break;
        }

        // Both are created before the first countdown post and before any click can trigger a
        // request that needs the callback.
        timerHandler = new CountdownHandler(this);
        callback = new SubmitCallback(this);
                // countdown still holds its field initialiser of 59 here, so the label first shows
                // a count of 59 in the orange colour.
                resendText.setText("重新发送(" + countdown + ")");
                resendText.setTextColor(getResources().getColor(R.color.global_orange));

        // The first countdown step runs one second after the screen is created.
        timerHandler.postDelayed(countdownTask, 1000);
    }

    private void initViews() {
        loadingDialog = new Dialog(this, R.style.DialogTheme);
        loadingDialog = new Dialog(this, R.style.DialogTheme);
        android.view.View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.loading_data_dialog2, null);
        loadingDialog.setContentView(layout);
        loadingText = (TextView) layout.findViewById(R.id.show_tv);
        loadingDialog.setCanceledOnTouchOutside(true);

        smsCodeInput = (EditText) findViewById(R.id.et_smscode);
        passwordInput = (EditText) findViewById(R.id.et_password);
        repeatPasswordInput = (EditText) findViewById(R.id.et_password_repeat);

        resendText = (TextView) findViewById(R.id.tv_resend);
        resendText.setClickable(false);
        resendText.setOnClickListener(this);
        findViewById(R.id.btn_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                String smsInput = smsCodeInput.getText().toString();
                String passwordInput1 = passwordInput.getText().toString();
                String passwordInput2 = repeatPasswordInput.getText().toString();
                // An empty code is rejected first, before any password rule is checked.
                if (TextUtils.isEmpty(smsInput)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                switch (type) {
                    case 0:
                        // Passwords need at least 6 characters, so "12345" is rejected and
                        // "123456" passes on to the match check.
                        if (passwordInput1.length() < 6) {
                            Toast.makeText(this, "密码位数不少于6位", Toast.LENGTH_SHORT).show();
                        } else if (!passwordInput1.equals(passwordInput2)) {
                            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), Register3.class);
                            intent.putExtra("smscode", smsInput);
                            intent.putExtra("phone", phone);
                            // Register3 receives the code as typed and only the MD5 hex of the
                            // password, never the plain text.
                            intent.putExtra("password", Md5Utils.md5Hex(passwordInput1));
                            startActivity(intent);
                        }
                        break;
                    default:
                        if (passwordInput1.length() < 6) {
                            Toast.makeText(this, "新密码位数不少于6位", Toast.LENGTH_SHORT).show();
                        } else if (!passwordInput1.equals(passwordInput2)) {
                            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog is shown before submitPasswordReset, which dismisses it
                            // itself when no network is found.
                            loadingDialog.show();
                            loadingText.setText("请求中...");
                            submitPasswordReset();
                        }
                        break;
                }
                break;
            case R.id.tv_resend:
                loadingDialog.show();
                loadingText.setText("验证码发送中");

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

    private void submitPasswordReset() {
        if (!Tools.isNetworkAvailable(getApplicationContext())) {
            loadingDialog.dismiss();
            Toast.makeText(this, "无法检测到可用网络", Toast.LENGTH_SHORT).show();
        } else {
            String url = UrlConfig.getChangePasswordUrl(getApplicationContext());
            RequestParams params = new RequestParams();
            params.put("phone", phone);
            params.put("smscode", smsCodeInput.getText().toString());
            // The password field is read again here and hashed, so the server gets the MD5 hex of
            // the text that passed validation in onClick.
            params.put("password", Md5Utils.md5Hex(passwordInput.getText().toString()));
            // Type 3 routes the outcome to the password-change branches of the callback, e.g. the
            // exit-and-login path on success.
            callback.setType(3);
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
            params.put("phone", phone);
            // Type 1 makes a successful result restart the resend countdown rather than leave the
            // screen.
            callback.setType(1);
            ApiHttpClient.getInstance().post(url, params, callback);
        }
    }

    private void sendPasswordCode() {
        if (!Tools.isNetworkAvailable(getApplicationContext())) {
            loadingDialog.dismiss();
            Toast.makeText(this, "无法检测到可用网络", Toast.LENGTH_SHORT).show();
        } else {
            String url = UrlConfig.getPasswordCodeUrl(getApplicationContext());
            RequestParams params = new RequestParams();
            params.put("phone", phone);
            // Type 2 shares the resend-success path with type 1 but gives the not-registered
            // message in onRetThree.
            callback.setType(2);
            ApiHttpClient.getInstance().post(url, params, callback);
        }
    }

    /**
     * Built with this activity; onCreate and the resend success path both post it through
     * timerHandler, and onDestroy removes it.
     */
    Runnable countdownTask = new CountdownRunnable(this);

    private static class SubmitCallback extends PhoneCodeResponseHandler {
        private Register2 activity;

        public SubmitCallback(Register2 activity) {
            this.activity = activity;
        }

        // Clears the activity reference
        public void releaseActivity() {
            activity = null;
        }

        @Override
        public void onPhoneCodeResult(String phoneNumber, String smsCode) {
            if (activity != null) {
                // The received code is logged for every type, including the password-change
                // result.
                CrashHandler.logDebug("sms", smsCode);
                switch (type) {
                    case 1:
                    case 2:
                        // A successful resend clears the old entry, stores the new code, locks the
                        // link again and restarts the count: the label shows 60 at once, countdown
                        // is set to 59, and the next step is posted one second later.
                        activity.smsCodeInput.setText("");
                        activity.smsCode = smsCode;
                        activity.loadingDialog.dismiss();
                        activity.resendText.setClickable(false);
                        activity.resendText.setText("重新发送(60)");
                        activity.countdown = 59;
                        activity.timerHandler.postDelayed(activity.countdownTask, 1000);
                        break;
                    case 3:
                        //退出整个程序，重新登录
                        Intent intent = new Intent("com.gz.mylife.action.EXIT_WHOLE_APP");
                        // The exit broadcast goes out before Login is started, so the login screen
                        // is opened after the request to close the rest of the app.
                        activity.sendBroadcast(intent);
                        activity.startActivity(new Intent(activity.getApplicationContext(), Login.class));
                        activity.loadingDialog.dismiss();
                        Toast.makeText(activity.getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

        @Override
        public void onRetOne() {
            if (activity != null) {
                switch (type) {
                    // A failed password change asks the user to fill the form in again, while
                    // types 1 and 2 report a wrong phone number.
                    case 3:
                        activity.loadingDialog.dismiss();
                        Toast.makeText(activity.getApplicationContext(), "提交失败，请重新填写", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                    case 2:
                        activity.loadingDialog.dismiss();
                        Toast.makeText(activity.getApplicationContext(), "您输入的电话号码有误", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

        @Override
        public void onRetThree() {
            if (activity != null) {
                // Only the two resend types are handled here.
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

        }

        @Override
        public void onOtherError() {
            if (activity != null) {
                switch (type) {
                    case 1:
                    case 2:
                    // All three request types share the generic request-failed message.
                    case 3:
                        activity.loadingDialog.dismiss();
                        Toast.makeText(activity.getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

        @Override
        public void onForbidden() {
            if (activity != null) {
                // Dismissal covers the two resend types; the invalid-operation toast is shown for
                // every type.
                switch (type) {
                    case 1:
                    case 2:
                        activity.loadingDialog.dismiss();
                        break;
                }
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

    /**
     * Shared countdown value: the label in onCreate reads it, and the resend success path resets
     * it to 59.
     */
    int countdown = 59;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown steps are removed before the activity reference is dropped, so no
        // queued step runs after destruction.
        timerHandler.removeCallbacks(countdownTask);
        timerHandler.releaseActivity();
        callback.releaseActivity();
    }

    /**
     * Static nested Handler with a nullable activity reference; onDestroy clears that reference.
     */
    static class CountdownHandler extends Handler {
        private Register2 activity;

        public CountdownHandler(Register2 activity) {
            this.activity = activity;
        }

        // Drops the reference to the activity
        public void releaseActivity() {
            activity = null;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    }

}
