// Stand-in for NetEase IM SDK: msg.MsgServiceObserve, the message events (observers are called on the main thread).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgServiceObserve {
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    /** A sent message's status, or an attachment's download state. */
    void observeMsgStatus(Observer<IMMessage> observer, boolean register);

    /** The revoked message (already removed from the store). */
    void observeRevokeMessage(Observer<IMMessage> observer, boolean register);

    /** The whole recent list, after any change. */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);
}
