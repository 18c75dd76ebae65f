/*
 * Records that a red packet was taken: the sender's account, the taker's account and the packet
 * id. toJson writes the three under TYPE_OPEN_RED_PACKET, and getDesc builds the tip line from the
 * current account's role.
 */
package com.mimevo.icecity.coralnim.session.extension;

import com.mimevo.icecity.coralnim.DemoCache;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包被领取的通知：发红包的账号、领取的账号、红包 id
 */
public class RedpackageOpenedAttachment implements MsgAttachment {

    private String sendAccount;
    private String openAccount;
    private String redId;

    public RedpackageOpenedAttachment(String sendAccount, String openAccount, String redId) {
        this.sendAccount = sendAccount;
        this.openAccount = openAccount;
        this.redId = redId;
    }

    RedpackageOpenedAttachment(JSONObject data) {
        // Missing keys become empty strings, so an absent account simply matches neither role in
        // getDesc.
        this(data.optString("sendAccount"), data.optString("openAccount"), data.optString("redId"));
    }

    /**
     * 按当前账号是领取人还是发送人给出提示语
     */
    public String getDesc(SessionTypeEnum sessionType, String targetId) {
        // DemoCache returns an empty string instead of null, so equals can be called here without
        // a check.
        String me = DemoCache.getAccount();
        // The taker test comes first, so an account that both sent and took a packet reads "you
        // took it".
        if (me.equals(openAccount)) {
            return "你领取了" + nameOf(sendAccount) + "的红包";
        } else if (me.equals(sendAccount)) {
            return nameOf(openAccount) + "领取了你的红包";
        }
        // Reached when the current account neither sent nor took the packet; both names are shown.
        // sessionType and targetId do not affect the text.
        return nameOf(openAccount) + "领取了" + nameOf(sendAccount) + "的红包";
    }

    private static String nameOf(String account) {
        // Names come from the NIM user info provider, so the tip shows whatever display name it
        // returns for the account.
        return NimUIKit.getUserInfoProvider().getDisplayName(account);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            data.put("sendAccount", sendAccount).put("openAccount", openAccount).put("redId", redId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return CustomAttachParser.packData(CustomAttachParser.TYPE_OPEN_RED_PACKET, data);
    }
}
