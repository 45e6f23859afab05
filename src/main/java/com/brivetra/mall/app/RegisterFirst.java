/*
 * First registration screen. The user picks a gender by tapping the male or female icon and types
 * a nickname. The next button checks that both are set, then starts RegisterSecond with type 0 and
 * the chosen gender and nickname. The selected icon gets a visible marker and full opacity, and
 * the other icon is dimmed.
 */
package com.brivetra.mall.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivetra.mall.R;

public class RegisterFirst extends BaseActivity implements View.OnClickListener {
    EditText nicknameInput;
    private ImageView maleIcon, femaleIcon, maleSelectedIcon, femaleSelectedIcon;
    private Button nextButton;

    /**
     * -1 means no gender chosen yet, 1 means the male icon was tapped and 0 the female icon. Only
     * the next button reads this value.
     */
    private int gender = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_first);
        showTitle("注册账号", false);

        initViews();
    }

    private void initViews() {
        maleIcon = (ImageView) findViewById(R.id.iv_male);
        femaleIcon = (ImageView) findViewById(R.id.iv_female);

        maleSelectedIcon = (ImageView) findViewById(R.id.iv_male_selected);
        femaleSelectedIcon = (ImageView) findViewById(R.id.iv_female_selected);

        nicknameInput = (EditText) findViewById(R.id.et_nickname);
        nextButton = (Button) findViewById(R.id.btn_next);

        // Both icons start at full opacity (255) so that neither looks selected before the first
        // tap.
        maleIcon.setAlpha(255);
        femaleIcon.setAlpha(255);

        maleIcon.setOnClickListener(this);
        femaleIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        nicknameInput.addTextChangedListener(nicknameWatcher);
        nicknameInput.setOnTouchListener(new ClearTextTouchListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_male:
                // Tapping the already selected icon changes nothing. Otherwise the female marker
                // is hidden, the male marker is shown, and the female icon is dimmed to 34 out of
                // 255.
                if (gender != 1) {
                    gender = 1;
                    femaleSelectedIcon.setVisibility(View.GONE);
                    maleSelectedIcon.setVisibility(View.VISIBLE);
                    maleIcon.setAlpha(255);
                    femaleIcon.setAlpha(34);
                }
                break;

            case R.id.iv_female:
                // This mirrors the male case: the female marker is shown and the male icon is
                // dimmed to 34.
                if (gender != 0) {
                    gender = 0;
                    femaleSelectedIcon.setVisibility(View.VISIBLE);
                    maleSelectedIcon.setVisibility(View.GONE);
                    femaleIcon.setAlpha(255);
                    maleIcon.setAlpha(34);
                }
                break;

            case R.id.btn_next:
                String nickname = nicknameInput.getText().toString();
                // Gender is checked first, so when both gender and nickname are missing, only the
                // gender toast appears.
                if (gender==-1) {
                    Toast.makeText(getApplicationContext(), "请选择您的性别", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(nickname.trim())) {
                    Toast.makeText(getApplicationContext(), "昵称不能为空或全部为空格", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), RegisterSecond.class);
                    // Type 0 is the value this screen sends to RegisterSecond together with the
                    // gender and nickname.
                    intent.putExtra("type", 0);
                    intent.putExtra("gender", gender);
                    intent.putExtra("nickname", nickname);
                    startActivity(intent);
                }
                break;
        }
    }

    private TextWatcher nicknameWatcher = new NicknameInputWatcher(this);
}
