// Stand-in for NetEase IM SDK: msg.model.IMMessage, one message of a session.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

public interface IMMessage {
    String getUuid();

    /** For P2P the other party's account, for a team the team id. */
    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    MsgTypeEnum getMsgType();

    MsgDirectionEnum getDirect();

    MsgStatusEnum getStatus();

    AttachStatusEnum getAttachStatus();

    String getContent();

    void setContent(String content);

    MsgAttachment getAttachment();

    long getTime();

    Map<String, Object> getLocalExtension();

    /** Kept on this object; MsgService.updateIMMessage stores it. */
    void setLocalExtension(Map<String, Object> localExtension);

    Map<String, Object> getRemoteExtension();
}
