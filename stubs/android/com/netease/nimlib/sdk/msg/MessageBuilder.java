// Stand-in for NetEase IM SDK: msg.MessageBuilder, which makes messages to send or to anchor a query.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.NimEngine;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {

    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new NimEngine.Msg(sessionId, sessionType, MsgTypeEnum.text, null, null, time);
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new NimEngine.Msg(sessionId, sessionType, MsgTypeEnum.text, text, null, 0);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return new NimEngine.Msg(sessionId, sessionType, MsgTypeEnum.custom, null, attachment, 0);
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return new NimEngine.Msg(sessionId, sessionType, MsgTypeEnum.tip, null, null, 0);
    }
}
