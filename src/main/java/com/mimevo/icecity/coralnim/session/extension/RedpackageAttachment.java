/*
 * Carries a red packet id and its greeting inside a chat message; toJson writes both under data
 * with TYPE_RED_PACKET, and the package-private JSON constructor used by CustomAttachParser reads
 * them back.
 */
package com.mimevo.icecity.coralnim.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包消息：红包订单 id 与祝福语
 */
public class RedpackageAttachment implements MsgAttachment {

    private String redId;
    private String content;

    public RedpackageAttachment(String redId, String content) {
        this.redId = redId;
        this.content = content;
    }

    RedpackageAttachment(JSONObject data) {
        // optString turns missing keys into empty strings, so a malformed message yields an empty
        // redId rather than null.
        this(data.optString("redId"), data.optString("content"));
    }

    public String getRedId() {
        return redId;
    }

    public String getContent() {
        return content;
    }

    /**
     * The send flag is ignored, because the sent and stored copies carry the same two fields.
     */
    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            data.put("redId", redId).put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return CustomAttachParser.packData(CustomAttachParser.TYPE_RED_PACKET, data);
    }
}
