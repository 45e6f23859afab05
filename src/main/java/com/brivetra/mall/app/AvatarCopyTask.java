/*
 * Compresses the photo at profile.photoPath into the file from FileUtils.getSelfFaceFile, then
 * calls compressFileToPath with the photo path and the face file path. AvatarPickListener queues
 * it on the thread pool.
 */
package com.brivetra.mall.app;

import android.net.Uri;

import com.brivetra.mall.util.FileUtils;
import com.zl.smartmall.library.util.Tools;

import java.io.File;

class AvatarCopyTask implements Runnable {


    final AvatarPickListener owner;

    AvatarCopyTask(AvatarPickListener avatarPickListener) {

        owner = avatarPickListener;
    }

    @Override
    public void run() {


        File faceFile = FileUtils.getSelfFaceFile(owner.profile.getApplicationContext());

        // photoPath is read when the task runs, so it must already be set when the task is queued.
        Tools.compressUriToFile(owner.profile.getApplicationContext(), faceFile, Uri.fromFile(new File(owner.profile.photoPath)));

        Tools.compressFileToPath(owner.profile.getApplicationContext(), owner.profile.photoPath, faceFile.getPath());
    }
}
