/*
 * Renders a tip message as a centred line of text: the framework asks for the layout, inflation
 * finds the TextView, and binding fills it from the current message.
 */
package com.mimevo.icecity.coralnim.session.viewholder;

import android.text.TextUtils;
import android.widget.TextView;

import com.mimevo.icecity.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.util.Map;

/**
 * 提示消息（如撤回提示），居中显示；内容为空时取远程扩展的 "content"
 */
public class MsgViewHolderTip extends MsgViewHolderBase {

    protected TextView tipText;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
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
        // The message's own content wins. Only when it is null or empty does the remote
        // extension's "content" entry take its place, turned into text with String.valueOf. With
        // neither, the view shows the empty or null content.
        String text = message.getContent();
        Map<String, Object> remote = message.getRemoteExtension();
        if (TextUtils.isEmpty(text) && remote != null && remote.get("content") != null) {
            text = String.valueOf(remote.get("content"));
        }
        tipText.setText(text);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
