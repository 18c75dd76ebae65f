// Stand-in for NetEase IM SDK: msg.attachment.MsgAttachment, the body of a non-text message.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    /** The attachment as JSON; send: for the other side (without local paths). */
    String toJson(boolean send);
}
