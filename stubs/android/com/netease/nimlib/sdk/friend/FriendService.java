// Stand-in for NetEase IM SDK: friend.FriendService, the blacklist.
package com.netease.nimlib.sdk.friend;

public interface FriendService {
    boolean isInBlackList(String account);

    void addToBlackList(String account);

    void removeFromBlackList(String account);
}
