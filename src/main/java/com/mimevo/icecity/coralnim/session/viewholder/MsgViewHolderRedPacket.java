/*
 * Draws a red packet message bubble and handles taps on it. A tap loads the packet detail from the
 * server and shows the amount, greeting and taken state in a dialog. For a received packet not yet
 * taken, the positive button calls open, which accepts the packet and then sends a taken notice
 * into the same session. Whether a packet is taken is judged from the server's receive_time, not
 * from the message.
 */
package com.mimevo.icecity.coralnim.session.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mimevo.icecity.R;
import com.mimevo.icecity.aty.BaseActivity;
import com.mimevo.icecity.bean.RedPacketBean;
import com.mimevo.icecity.coralnim.DemoCache;
import com.mimevo.icecity.coralnim.session.extension.RedpackageAttachment;
import com.mimevo.icecity.coralnim.session.extension.RedpackageOpenedAttachment;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.Sp;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import rx.Observable;

/**
 * 红包消息：点击查看红包详情，收到的未领红包可领取，领取后发出领取通知
 */
public class MsgViewHolderRedPacket extends MsgViewHolderBase {

    private TextView contentText;
    private TextView labelText;

    public MsgViewHolderRedPacket(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // The bubble layout holding the greeting and the action label.
        return R.layout.nim_message_item_red_packet;
    }

    @Override
    protected void inflateContentView() {
        contentText = findViewById(R.id.message_item_rp_content);
        labelText = findViewById(R.id.message_item_rp_label);
    }

    @Override
    protected void bindContentView() {
        RedpackageAttachment attachment = (RedpackageAttachment) message.getAttachment();
        contentText.setText(attachment.getContent());
        // Received bubbles say "open" and sent ones say "view"; the label only sets text, and the
        // click path decides what is allowed.
        labelText.setText(isReceivedMessage() ? "领取红包" : "查看红包");
    }

    @Override
    protected void onItemClick() {
        // The message and id are captured now because the holder can be rebound to another message
        // before the request returns.
        final IMMessage packet = message;
        final String redId = ((RedpackageAttachment) packet.getAttachment()).getRedId();
        // 聊天页是云信的页面，请求挂在最上层的 BaseActivity 上（RtHttp 与订阅者需要它）
        final Context top = BaseActivity.getTopActivity();
        // The token from the "user" preferences is read once and reused for both the detail
        // request and the accept request.
        final String token = Sp.getSp(top, "user").get("token");
        Observable<ResponseEntity<RedPacketBean>> observable = new Novate.NetworkApiBuilder(top).build().getRetrofit()
                .create(UserApi.class).getRedPacketDetail(token, redId);
        RtHttp.with(top).setShowWaitingDialog(false).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<RedPacketBean>>() {
                    @Override
                    public void onNext(ResponseEntity<RedPacketBean> entity) {
                        RedPacketBean bean = entity.getData();
                        // For example, receive_time 0 means not yet taken and any positive time
                        // means taken.
                        boolean taken = bean.getReceive_time() > 0;
                        // Only an incoming packet with receive_time 0 can be opened; the sender
                        // gets the same dialog with a plain confirm button.
                        boolean canOpen = packet.getDirect() == MsgDirectionEnum.In && !taken;
                        // The dialog uses the holder's context while the requests hang on the top
                        // BaseActivity; the amount is the server's text after a yuan sign,
                        // unformatted.
                        new MaterialDialog.Builder(context)
                                .title("红包")
                                .content("¥" + bean.getPrice() + "\n" + bean.getContent() + (taken ? "\n已领取" : ""))
                                .positiveText(canOpen ? "领取" : "确定")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // When canOpen is false the button only closes the dialog.
                                        if (canOpen) {
                                            open(top, token, packet, redId);
                                        }
                                    }
                                }).show();
                    }
                }));
    }

    /**
     * Called only from the dialog's positive button, and only when canOpen was true at the moment
     * the dialog was built.
     */
    private void open(Context top, String token, final IMMessage packet, final String redId) {
        Observable<ResponseEntity<Object>> observable = new Novate.NetworkApiBuilder(top).build().getRetrofit()
                .create(UserApi.class).acceptRedp(token, redId);
        RtHttp.with(top).setShowWaitingDialog(false).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
                    @Override
                    public void onNext(ResponseEntity<Object> entity) {
                        Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show();
                        // The sender is the packet message's from account and the taker is the
                        // current account, the two values getDesc compares against.
                        RedpackageOpenedAttachment opened = new RedpackageOpenedAttachment(packet.getFromAccount(), DemoCache.getAccount(), redId);
                        // Sent into the packet's own session with resend false; the notice is a
                        // new message, and the packet bubble itself is left unchanged.
                        NIMClient.getService(MsgService.class).sendMessage(
                                MessageBuilder.createCustomMessage(packet.getSessionId(), packet.getSessionType(), opened), false);
                    }
                }));
    }
}
