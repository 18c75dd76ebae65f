// Stand-in for NetEase IM UI kit: business.session.module.list.MsgAdapter, the chat's message list; each message is drawn by
// the view holder registered for its attachment class (the tip holder for tips, else the kit's text holder).
package com.netease.nim.uikit.business.session.module.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter {
    private final List<IMMessage> items;
    private final List<Class<? extends MsgViewHolderBase>> viewTypes = new ArrayList<>();

    public MsgAdapter(List<IMMessage> items) {
        this.items = items;
    }

    /** The attachment's download progress, 0..1. */
    public float getProgress(IMMessage message) {
        // Only 0 or 1 here, read from the attach status; the kit returns the fraction it last
        // stored for the message's uuid, and 0 when none is stored.
        return message.getAttachStatus() == AttachStatusEnum.transferred ? 1f : 0f;
    }

    /** The last message the other party has read; this IM service has no read receipts. */
    public String getUuid() {
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> type = viewHolderOf(items.get(position));
        if (!viewTypes.contains(type)) {
            viewTypes.add(type);
        }
        return viewTypes.indexOf(type);
    }

    private static Class<? extends MsgViewHolderBase> viewHolderOf(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.tip && NimUIKitImpl.tipViewHolder != null) {
            return NimUIKitImpl.tipViewHolder;
        }
        for (Class<?> c = message.getAttachment() == null ? null : message.getAttachment().getClass(); c != null; c = c.getSuperclass()) {
            if (NimUIKitImpl.viewHolders.containsKey(c)) {
                return NimUIKitImpl.viewHolders.get(c);
            }
        }
        return MsgViewHolderText.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            MsgViewHolderBase holder = viewTypes.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            return new Holder(holder.createView(parent), holder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Holder) holder).holder.bindMessage(items.get(position));
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase holder;

        Holder(View view, MsgViewHolderBase holder) {
            super(view);
            this.holder = holder;
        }
    }
}
