// Stand-in for NetEase IM UI kit: business.session.viewholder.MsgViewHolderBase, one row of the chat.
// The row (avatars, alert mark, progress, content container) is built in code; the subclass's
// content layout goes into contentContainer. Tapping the content calls onItemClick, holding it calls
// onItemLongClick and otherwise offers to revoke one's own message (MsgRevokeFilter permitting);
// the avatars show the sender's avatar picture and call the app's SessionEventListener.
package com.netease.nim.uikit.business.session.viewholder;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public abstract class MsgViewHolderBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected View view;
    protected IMMessage message;
    protected FrameLayout contentContainer;
    protected ProgressBar progressBar;
    protected View alertButton;
    private LinearLayout row;
    private ImageView avatarLeft;
    private ImageView avatarRight;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    /** The content layout, or 0 when inflateContentView builds the content itself. */
    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    /** Centred, without avatars (tips, notices). */
    protected boolean isMiddleItem() {
        return false;
    }

    protected void onItemClick() {
    }

    /** true: the hold is handled (no revoke offer). */
    protected boolean onItemLongClick() {
        return false;
    }

    /** Background resource of received content, 0 for none. */
    protected int leftBackground() {
        return 0;
    }

    /** Background resource of sent content, 0 for none. */
    protected int rightBackground() {
        return 0;
    }

    /** Kept for subclasses; this IM service has no read receipts to show. */
    protected boolean shouldDisplayReceipt() {
        return true;
    }

    protected <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    protected void setLayoutParams(int width, int height, View... views) {
        for (View v : views) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(width, height);
            }
            params.width = width;
            params.height = height;
            v.setLayoutParams(params);
        }
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    protected void downloadAttachment() {
        if (message.getAttachment() instanceof FileAttachment) {
            NIMClient.getService(MsgService.class).downloadAttachment(message);
        }
    }

    protected MsgAdapter getMsgAdapter() {
        return (MsgAdapter) adapter;
    }

    /** Builds the row once (called by MsgAdapter). */
    public View createView(ViewGroup parent) {
        context = parent.getContext();
        int pad = dp(6);
        row = new LinearLayout(context);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        avatarLeft = avatar();
        TextView alert = new TextView(context);
        alert.setText("!");
        alert.setTextColor(Color.RED);
        alert.setPadding(pad, 0, pad, 0);
        alertButton = alert;
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        contentContainer = new FrameLayout(context);
        avatarRight = avatar();
        row.addView(avatarLeft);
        row.addView(alertButton);
        row.addView(progressBar);
        row.addView(contentContainer);
        row.addView(avatarRight);
        view = row;
        if (getContentResId() != 0) {
            LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        }
        contentContainer.setOnClickListener(v -> onItemClick());
        // The kit passes a hold that onItemLongClick leaves unhandled to the message list's event
        // listener for its menu; here the only fallback is the revoke offer.
        contentContainer.setOnLongClickListener(v -> onItemLongClick() || offerRevoke());
        inflateContentView();
        return row;
    }

    /** Shows message in the row (called by MsgAdapter). */
    public void bindMessage(IMMessage message) {
        this.message = message;
        boolean middle = isMiddleItem();
        boolean in = isReceivedMessage();
        row.setGravity((middle ? Gravity.CENTER_HORIZONTAL : in ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL);
        NimUserInfo user = NimUIKitImpl.userInfoProvider.getUserInfo(message.getFromAccount());
        Glide.with(context).load(user == null ? null : user.getAvatar()).into(in ? avatarLeft : avatarRight);
        avatarLeft.setVisibility(!middle && in ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(!middle && !in ? View.VISIBLE : View.GONE);
        int background = middle ? 0 : in ? leftBackground() : rightBackground();
        if (background != 0) {
            contentContainer.setBackgroundResource(background);
        } else {
            contentContainer.setBackground(null);
        }
        alertButton.setVisibility(message.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(message.getStatus() == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);
        bindContentView();
    }

    private ImageView avatar() {
        ImageView avatar = new ImageView(context);
        avatar.setLayoutParams(new LinearLayout.LayoutParams(dp(40), dp(40)));
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatar.setBackgroundColor(Color.parseColor("#8300FF"));
        avatar.setOnClickListener(v -> {
            if (NimUIKitImpl.sessionListener != null) {
                NimUIKitImpl.sessionListener.onAvatarClicked(context, message);
            }
        });
        avatar.setOnLongClickListener(v -> {
            if (NimUIKitImpl.sessionListener != null) {
                NimUIKitImpl.sessionListener.onAvatarLongClicked(context, message);
            }
            return true;
        });
        return avatar;
    }

    private boolean offerRevoke() {
        if (isMiddleItem() || isReceivedMessage() || message.getStatus() != MsgStatusEnum.success
                || (NimUIKitImpl.revokeFilter != null && NimUIKitImpl.revokeFilter.shouldIgnore(message))) {
            return false;
        }
        final IMMessage target = message;
        new AlertDialog.Builder(context).setItems(new String[]{"撤回"},
                (dialog, which) -> NIMClient.getService(MsgService.class).revokeMessage(target)).show();
        return true;
    }

    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
