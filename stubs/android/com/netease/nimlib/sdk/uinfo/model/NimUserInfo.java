// Stand-in for NetEase IM SDK: uinfo.model.NimUserInfo, a user's profile.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import java.util.Map;

public interface NimUserInfo {
    String getAccount();

    String getName();

    String getAvatar();

    GenderEnum getGenderEnum();

    Map<String, Object> getExtensionMap();
}
