// Stand-in for NetEase IM SDK: uinfo.UserService, the users' profiles.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public interface UserService {
    /** The profile, or null if the account is unknown. */
    NimUserInfo getUserInfo(String account);
}
