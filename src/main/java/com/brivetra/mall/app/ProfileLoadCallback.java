/*
 * Handles the reply to the logout request that MyProfileSelf submits. Forbidden, other-error,
 * no-network and server-supplied messages each become a toast, and an unauthorized reply opens the
 * offline dialog.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.ToastUtil;
import com.zl.smartmall.library.response.LogoutHandler;

class ProfileLoadCallback extends LogoutHandler {


    final MyProfileSelf profile;

    ProfileLoadCallback(MyProfileSelf profile) {


        this.profile = profile;
    }

    @Override
    public void onForbidden() {


        ToastUtil.show(profile.getApplicationContext(), "无效操作");
    }

    @Override
    public void onOtherError() {


        ToastUtil.show(profile.getApplicationContext(), "退出失败, 请重试");
    }

    /**
     * Only the offline dialog is shown here, with no toast.
     */
    @Override
    public void onUnauthorized() {


        profile.offlineDialog.show();
    }

    @Override
    public void onNoNetwork() {


        ToastUtil.show(profile.getApplicationContext(), "无法检测到可用网络");

        // Of the paths here, only onNoNetwork dismisses loadingDialog.
        profile.loadingDialog.dismiss();

    }

    @Override
    public void onToast(String toast) {


        ToastUtil.show(profile.getApplicationContext(), toast);
    }

    @Override
    public void onLogoutSuccess() {


    }
}
