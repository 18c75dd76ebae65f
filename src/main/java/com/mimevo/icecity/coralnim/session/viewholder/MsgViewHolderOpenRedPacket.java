package com.mimevo.icecity.coralnim.session.viewholder;

import android.widget.TextView;

import com.mimevo.icecity.R;
import com.mimevo.icecity.coralnim.session.extension.RedpackageOpenedAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 红包被领取的提示，居中显示
 */
public class MsgViewHolderOpenRedPacket extends MsgViewHolderBase {

    private TextView tipText;

    public MsgViewHolderOpenRedPacket(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_tip;
    }

    @Override
    protected void inflateContentView() {
        tipText = findViewById(R.id.message_item_tip_text);
    }

    @Override
    protected void bindContentView() {
        RedpackageOpenedAttachment attachment = (RedpackageOpenedAttachment) message.getAttachment();
        tipText.setText(attachment.getDesc(message.getSessionType(), message.getSessionId()));
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
