// Stand-in for NetEase IM UI kit: impl.provider.DefaultUserInfoProvider, users' profiles from the IM service.
package com.netease.nim.uikit.impl.provider;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class DefaultUserInfoProvider {

    /** Null when the account is unknown. */
    public NimUserInfo getUserInfo(String account) {
        return NIMClient.getService(UserService.class).getUserInfo(account);
    }

    /** The name to show: the profile's name, else (unknown or no name yet) the account. */
    public String getDisplayName(String account) {
        NimUserInfo info = getUserInfo(account);
        return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : account;
    }
}
