/*
 * Receives a picked avatar picture for Register3 and decodes it again from its file path at a 61
 * dp size, ignoring the raw bitmap passed in. It keeps the path on the screen, rounds the corners
 * by 3 dp and shows the result in the face view.
 */
package com.brivetra.mall.app;

import android.graphics.Bitmap;

import com.brivetra.mall.im.PicturePicker;
import com.brivetra.mall.util.BitmapUtil;
import com.zl.smartmall.library.util.Tools;

class AvatarLoadCallback implements PicturePicker.PickCallback {

    final Register3 register;

    AvatarLoadCallback(Register3 register) {
        this.register = register;
    }

    @Override
    public void onPicked(Bitmap raw, String path) {
        // 获取真正裁剪后的图片
        Bitmap bitmap = Tools.decodeSampledBitmap(path, Tools.dpToPx(register.getApplicationContext(), 61));
        // 保存图片路径
        register.imagePath = path;
        // 变成圆角
        bitmap = BitmapUtil.toRoundCorner(bitmap, Tools.dpToPx(register.getApplicationContext(), 3));
        // 显示图片
        register.faceView.setImageBitmap(bitmap);
    }
}
