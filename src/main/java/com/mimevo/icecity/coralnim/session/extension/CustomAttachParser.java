/*
 * Turns custom attachment JSON into attachment objects by its type field, and wraps outgoing
 * attachment data the same way. Each attachment's toJson calls packData and parse reverses it, so
 * the type numbers must stay the same on both sides.
 */
package com.mimevo.icecity.coralnim.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息附件解析器：附件 JSON 为 {"type":类型,"data":{...}}
 */
public class CustomAttachParser implements MsgAttachmentParser {

    // 自定义消息类型
    public static final int TYPE_SNAP_CHAT = 1;
    public static final int TYPE_RED_PACKET = 2;
    public static final int TYPE_OPEN_RED_PACKET = 3;

    /**
     * 未知类型或格式错误时返回 null
     */
    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject data = object.optJSONObject("data");
            // A missing or non-object data becomes an empty object, so each attachment reads its
            // fields as defaults instead of failing.
            if (data == null) {
                data = new JSONObject();
            }
            // getInt throws when type is missing or not a number, and the catch turns that into
            // null.
            switch (object.getInt("type")) {
                case TYPE_SNAP_CHAT:
                    return new SnapChatAttachment(data);
                case TYPE_RED_PACKET:
                    return new RedpackageAttachment(data);
                case TYPE_OPEN_RED_PACKET:
                    return new RedpackageOpenedAttachment(data);
                default:
                    return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * For type 2 this builds {"type":2,"data":{...}}, the shape parse expects.
     */
    public static String packData(int type, JSONObject data) {
        try {
            return new JSONObject().put("type", type).put("data", data).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
