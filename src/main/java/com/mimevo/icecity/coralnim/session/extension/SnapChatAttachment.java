/*
 * A burn-after-reading picture message built on the NIM file attachment; it holds the remote url
 * and the local path and writes them under TYPE_SNAP_CHAT.
 */
package com.mimevo.icecity.coralnim.session.extension;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅后即焚图片：文件由云信下载到本地 path
 */
public class SnapChatAttachment extends FileAttachment {

    public SnapChatAttachment(JSONObject data) {
        // The null default keeps absent keys as null instead of empty strings.
        url = data.optString("url", null);
        path = data.optString("path", null);
    }

    /**
     * 发给对方时不带本地路径
     */
    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            data.put("url", url);
            // When send is false, the locally stored copy keeps path so the downloaded file can be
            // found again.
            if (!send) {
                data.put("path", path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return CustomAttachParser.packData(CustomAttachParser.TYPE_SNAP_CHAT, data);
    }
}
