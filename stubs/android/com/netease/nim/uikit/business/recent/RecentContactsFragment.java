// Stand-in for NetEase IM UI kit: business.recent.RecentContactsFragment, the recent sessions
// (avatar, name, unread count, digest; views built in code). It reports the total unread count on
// every change and hands taps and digests to the app's RecentContactsCallback.
package com.netease.nim.uikit.business.recent;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsFragment extends Fragment {
    private RecentContactsCallback callback;
    private final List<RecentContact> items = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private boolean loaded;
    private final Observer<List<RecentContact>> observer = this::show;

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LinearLayout row = new LinearLayout(parent.getContext()), texts = new LinearLayout(parent.getContext());
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(32, 24, 32, 24);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView avatar = new ImageView(parent.getContext());
                int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
                avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                avatar.setBackgroundColor(Color.parseColor("#8300FF"));
                row.addView(avatar, new LinearLayout.LayoutParams(size, size));
                texts.setOrientation(LinearLayout.VERTICAL);
                texts.setPadding(24, 0, 0, 0);
                for (int i = 0; i < 2; i++) {
                    TextView line = new TextView(parent.getContext());
                    line.setTextColor(i == 0 ? Color.BLACK : Color.GRAY);
                    texts.addView(line);
                }
                row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final RecentContact recent = items.get(position);
                ViewGroup row = (ViewGroup) holder.itemView, texts = (ViewGroup) row.getChildAt(1);
                int unread = recent.getUnreadCount();
                NimUserInfo user = NimUIKitImpl.userInfoProvider.getUserInfo(recent.getContactId());
                Glide.with(row).load(user == null ? null : user.getAvatar()).into((ImageView) row.getChildAt(0));
                ((TextView) texts.getChildAt(0)).setText(NimUIKitImpl.userInfoProvider.getDisplayName(recent.getContactId())
                        + (unread > 0 ? "  (" + unread + ")" : ""));
                ((TextView) texts.getChildAt(1)).setText(digestOf(recent));
                row.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onItemClick(recent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        list.setAdapter(adapter);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(observer, true);
        show(NIMClient.getService(MsgService.class).queryRecentContactsBlock());
        return list;
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(observer, false);
        super.onDestroyView();
    }

    private void show(List<RecentContact> recents) {
        items.clear();
        items.addAll(recents);
        adapter.notifyDataSetChanged();
        int unread = 0;
        for (RecentContact r : recents) {
            unread += r.getUnreadCount();
        }
        if (callback != null) {
            callback.onUnreadCountChange(unread);
            if (!loaded) {
                callback.onRecentContactsLoaded();
            }
        }
        loaded = true;
    }

    private String digestOf(RecentContact recent) {
        String digest = null;
        if (callback != null && recent.getMsgType() == MsgTypeEnum.tip) {
            digest = callback.getDigestOfTipMsg(recent);
        } else if (callback != null && recent.getAttachment() != null) {
            digest = callback.getDigestOfAttachment(recent, recent.getAttachment());
        }
        if (digest == null && NimUIKitImpl.recentCustomization != null) {
            digest = NimUIKitImpl.recentCustomization.getDefaultDigest(recent);
        }
        return digest != null ? digest : recent.getContent();
    }
}
