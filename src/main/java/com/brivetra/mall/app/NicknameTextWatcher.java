/*
 * Runs after each edit of ChangeNickNameSignalActivity's nickname field and reads the activity's
 * type to pick a limit. Trimming is done by calling setText on the same field, which fires this
 * watcher again with the shorter text; that nested pass finds nothing to cut, so the chain stops
 * after one round.
 */
package com.brivetra.mall.app;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Toast;

import com.brivetra.mall.R;

/**
 * Keeps the clear icon and the confirm item in step with the text, and caps its length. type 0
 * allows 12 characters, 1 allows 60, and any other type allows 12 letters and digits.
 */
class NicknameTextWatcher implements TextWatcher {
    final ChangeNickNameSignalActivity activity;

    NicknameTextWatcher(ChangeNickNameSignalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text removes the right-hand clear icon and hides the save item; non-empty text
        // restores both.
        if(TextUtils.isEmpty(s.toString())){
            activity.nicknameInput.setCompoundDrawables(null, null, null, null);
            // saveMenuItem may be null, so it is checked each time.
            if(activity.saveMenuItem != null)
                activity.saveMenuItem.setVisible(false);
        } else {
            Drawable clear = activity.getResources().getDrawable(R.drawable.ic_changenicknamesign_x);
            // setCompoundDrawables draws with the bounds already set, so they are fixed to the
            // icon's own size before it is attached.
            clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
            activity.nicknameInput.setCompoundDrawables(null, null, clear, null);
            if(activity.saveMenuItem != null)
                activity.saveMenuItem.setVisible(true);
            
            String nickName = s.toString();
            if(activity.type==0){
                // E.g. a pasted 15-character name keeps its first 12 characters and the cursor
                // moves to the end, position 12.
                if(nickName.length()>12){
                    String nickNameCut = nickName.substring(0, 12);
                    activity.nicknameInput.setText(nickNameCut);
                    activity.nicknameInput.setSelection(12);
                }
            } else if(activity.type==1){
                if(nickName.length()>60){
                    String nickNameCut = nickName.substring(0, 60);
                    activity.nicknameInput.setText(nickNameCut);
                    activity.nicknameInput.setSelection(60);
                }
            } else {
                // if is vip username, input [A-Za-z0-9] only
                if (nickName.length() > 0 && !nickName.matches("^[A-Za-z0-9]+$")){
                    // drop the invalid characters
                    int length = nickName.length();
                    // A single invalid character, such as "@", empties the field; longer text
                    // keeps only its letters and digits, so "ab-c" becomes "abc" with the cursor
                    // after c.
                    if (length == 1) {
                        activity.nicknameInput.setText("");
                        activity.nicknameInput.setSelection(0);
                    } else {
                        nickName = nickName.replaceAll("[^A-Za-z0-9]", "");
                        activity.nicknameInput.setText(nickName);
                        activity.nicknameInput.setSelection(nickName.length());
                    }

                    Toast.makeText(activity, "您的输入有误：达人号由8～12位数字与字母组合", Toast.LENGTH_SHORT).show();
                }
                
                // nickName now holds the filtered text, so 14 characters with one invalid mark
                // shrink to 13 and are then cut to 12.
                if(nickName.length()>12){
                    String nickNameCut = nickName.substring(0, 12);
                    activity.nicknameInput.setText(nickNameCut);
                    activity.nicknameInput.setSelection(12);
                }
            }
            
            
        }
    }

}
