/*
 * Shows the red-packet-taken notice as a centred tip, reusing the tip holder's layout and its text
 * view.
 */
package com.mimevo.icecity.coralnim.session.viewholder;

import com.mimevo.icecity.coralnim.session.extension.RedpackageOpenedAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 红包被领取的提示，居中显示（与提示消息同样的布局）
 */
public class MsgViewHolderOpenRedPacket extends MsgViewHolderTip {

    public MsgViewHolderOpenRedPacket(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        RedpackageOpenedAttachment attachment = (RedpackageOpenedAttachment) message.getAttachment();
        // The text depends on the current account, so the same message reads differently for the
        // sender, the taker and anyone else.
        tipText.setText(attachment.getDesc(message.getSessionType(), message.getSessionId()));
    }
}
