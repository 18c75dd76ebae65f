// Stand-in for NetEase IM SDK: msg.MsgService, the messages stored on this device.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    /** Sends as the logged-in account; observeMsgStatus reports the stored message. */
    void sendMessage(IMMessage message, boolean resend);

    /** Stores a message made here (a tip) without sending it; notify: report it as received. */
    void saveMessageToLocal(IMMessage message, boolean notify);

    void revokeMessage(IMMessage message);

    /** Stores the local extension. */
    void updateIMMessage(IMMessage message);

    /** Fetches a FileAttachment's url into a local file; observeMsgStatus reports the progress. */
    void downloadAttachment(IMMessage message);

    int getTotalUnreadCount();

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    /** Up to limit messages of anchor's session older (QUERY_OLD) or newer than anchor's time; time 0 means now. */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    /** Newest first. */
    List<RecentContact> queryRecentContactsBlock();
}
