/*
 * Handles a picture picked on the profile screen. It starts the face upload, stores the path on
 * the profile, queues AvatarCopyTask on the thread pool and shows a shrunken preview in headImage.
 */
package com.brivetra.mall.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivetra.mall.im.PicturePicker;
import com.brivetra.mall.util.BitmapUtil;
import com.zl.smartmall.library.executor.ThreadPoolManager;

import java.io.File;

class AvatarPickListener implements PicturePicker.PickCallback {


    final MyProfileSelf profile;

    AvatarPickListener(MyProfileSelf profile) {


        this.profile = profile;
    }

    @Override
    public void onPicked(Bitmap bitmap, String originalPath) {


        profile.uploadFace(new File(originalPath));


        // This must be set before AvatarCopyTask is queued, because that task reads photoPath when
        // it runs.
        profile.photoPath = originalPath;


        ThreadPoolManager.getInstance().execute(new AvatarCopyTask(this));

        profile.headImage.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeFile(profile.photoPath), 60.0F));
    }
}
