// Stand-in for NetEase IM UI kit: business.session.viewholder.MsgViewHolderText, the kit's holder
// for text and for any message no registered holder draws.
package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.Color;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class MsgViewHolderText extends MsgViewHolderBase {
    private TextView text;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        text = new TextView(context);
        text.setTextColor(Color.BLACK);
        text.setPadding(24, 16, 24, 16);
        contentContainer.addView(text);
    }

    /**
     * The kit gives tips and unknown types their own holders; this one centres tips and shows a
     * placeholder for other types.
     */
    @Override
    protected boolean isMiddleItem() {
        return message.getMsgType() == MsgTypeEnum.tip;
    }

    @Override
    protected void bindContentView() {
        boolean plain = message.getMsgType() == MsgTypeEnum.text || message.getMsgType() == MsgTypeEnum.tip;
        text.setText(plain ? message.getContent() : "[暂不支持的消息]");
        text.setBackgroundColor(Color.parseColor(isMiddleItem() ? "#E0E0E0" : isReceivedMessage() ? "#FFFFFF" : "#D7C2FF"));
    }
}
