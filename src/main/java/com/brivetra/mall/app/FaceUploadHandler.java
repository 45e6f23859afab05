/*
 * Receives the JSON reply to the face upload that MyProfileSelf starts. When ret is 0, it evicts
 * the returned face URL, both raw and formatted, from the image loader's memory and disk caches.
 * It then stores the new face on the account's UserInfo, writes it through UserDao, refreshes the
 * account and redraws the head image from the local photo.
 */
package com.brivetra.mall.app;

import android.graphics.BitmapFactory;

import com.brivetra.mall.im.UrlConverter;
import com.brivetra.mall.util.BitmapUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.dao.UserDao;
import com.zl.smartmall.library.account.po.UserInfo;
import com.zl.smartmall.library.util.CrashHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class FaceUploadHandler extends JsonHttpResponseHandler {


    final MyProfileSelf profile;

    FaceUploadHandler(MyProfileSelf profileSelf) {

        profile = profileSelf;
    }


    @Override
    public void onStart() {


    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {


        try {

            int ret = response.getInt("ret");

            String msg = response.getString("msg");

            // Any nonzero ret leaves the profile as it was. A missing key or a non-numeric ret
            // throws JSONException, which ends in the catch below.
            if (ret == 0) {

                String face = response.getJSONObject("result").getString("face");

                ///清楚之前的缓存

                MemoryCacheUtils.removeFromCache(face, ImageLoader.getInstance().getMemoryCache());
                DiskCacheUtils.removeFromCache(face, ImageLoader.getInstance().getDiskCache());
                // The formatted URL is evicted as well, so an image cached under either form of
                // the address is not reused.
                String url = UrlConverter.formatUrl(face);
                MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
                DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());

                UserInfo userInfo = AccountManager.getInstance().getUserInfo();

                userInfo.setFace(face);

                UserDao userDao = new UserDao(profile.getApplicationContext());

                userDao.update(userInfo);

                // This runs after the DAO write, so the refresh sees the new face.
                AccountManager.getInstance().refreshUserInfo(true);


                // The preview is decoded from the local file at photoPath, not from the returned
                // URL. It depends on AvatarPickListener having set photoPath.
                profile.headImage.setImageBitmap(BitmapUtil.resizeBitmap(BitmapFactory.decodeFile(profile.photoPath), 60.0F));
            }
        } catch (JSONException e) {

            // A malformed reply is only logged; the user gets no message.
            CrashHandler.logDebug(MyProfileSelf.TAG, e.getMessage() + "  ;json解析失败");
        }
    }

    @Override
    public void onFinish() {


    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        super.onFailure(statusCode, headers, responseString, throwable);
    }
}
