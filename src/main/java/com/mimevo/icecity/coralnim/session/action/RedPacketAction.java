/*
 * Adds a red packet button to the chat's plus panel. A tap opens a dialog for an amount and a
 * greeting, and a positive amount goes to pay. pay asks the server to charge the balance for the
 * chat partner's uid. On success it sends a custom message carrying the new packet id and the
 * greeting. Code -110 clears the stored user data and restarts at the login screen, and other
 * codes show the server's message.
 */
package com.mimevo.icecity.coralnim.session.action;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mimevo.icecity.R;
import com.mimevo.icecity.aty.BaseActivity;
import com.mimevo.icecity.aty.LoginActivity;
import com.mimevo.icecity.coralnim.session.extension.RedpackageAttachment;
import com.mimevo.icecity.net.IrregularSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.Sp;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;
import rx.Observable;

/**
 * "+" 面板中的发红包：输入金额和祝福语，余额支付后发出红包消息
 */
public class RedPacketAction extends BaseAction {

    // 余额支付
    private static final int BALANCEPAY = 3;

    /**
     * Registers the panel icon and label with the NIM base action.
     */
    public RedPacketAction() {
        super(R.drawable.nim_action_red_packet, R.string.nim_red_packet);
    }

    @Override
    public void onClick() {
        // Inflated with a null parent because it becomes the dialog's custom view; the positive
        // callback reads the same view again, so both edits must stay in this layout.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.nim_dialog_red_packet, null);
        new MaterialDialog.Builder(getActivity())
                .title("发红包（余额支付）")
                .customView(view, false)
                .negativeText(R.string.cancel)
                .positiveText("塞钱进红包")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String price = ((EditText) view.findViewById(R.id.red_packet_price)).getText().toString().trim();
                        String content = ((EditText) view.findViewById(R.id.red_packet_content)).getText().toString().trim();
                        // Starts at 0 so that any text parseDouble rejects, empty input included,
                        // ends at 0 and fails the check below.
                        double fee = 0;
                        try {
                            fee = Double.parseDouble(price);
                        } catch (NumberFormatException e) {
                            // 非数字按 0 处理
                        }
                        // Rejects 0 and negatives such as -5; the dialog still closes on its own,
                        // since this return only skips the payment.
                        if (fee <= 0) {
                            Toast.makeText(getActivity(), "请输入红包金额", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A blank greeting is replaced with the default blessing, so every packet
                        // message carries some text.
                        pay(fee, TextUtils.isEmpty(content) ? "恭喜发财，大吉大利" : content);
                    }
                }).show();
    }

    /**
     * 对方的 uid 取自云信资料扩展 "uid"（字符串或整数），与 SessionHelper 相同
     */
    private int toUid() {
        // getAccount is this session's partner account, so the uid found here belongs to the
        // person receiving the packet.
        NimUserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(getAccount());
        Map<String, Object> map = userInfo == null ? null : userInfo.getExtensionMap();
        Object uid = map == null ? null : map.get("uid");
        if (uid instanceof String) {
            return Integer.parseInt((String) uid);
        } else if (uid instanceof Integer) {
            return (int) uid;
        }
        // When the user info, its extension map or the uid key is missing, 0 is sent as the
        // receiving uid.
        return 0;
    }

    private void pay(double fee, final String content) {
        // 聊天页是云信的页面，请求挂在最上层的 BaseActivity 上（RtHttp 与订阅者需要它）
        final Context context = BaseActivity.getTopActivity();
        // A Retrofit service is built for each payment; the token comes from the "user"
        // preferences, and BALANCEPAY selects payment from the balance.
        Observable<ResponseBody> observable = new Novate.NetworkApiBuilder(context).build().getRetrofit().create(UserApi.class)
                .getRedPacketFee(Sp.getSp(context, "user").get("token"), toUid(), BALANCEPAY, fee, content);
        // No waiting dialog is shown, and the reply is taken as a raw body because its data may be
        // a plain id or an object.
        RtHttp.with(context)
                .setShowWaitingDialog(false)
                .setObservable(observable)
                .subscriber(new IrregularSubscriber(new SubscriberOnNextListener<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // string() consumes the body, so it is read exactly once and the
                            // parsed object serves every branch below.
                            JSONObject jsonObject = new JSONObject(responseBody.string());
                            switch (jsonObject.getInt("code")) {
                                case 0:
                                    // data 为红包 id，或带 id 的对象
                                    Object data = jsonObject.opt("data");
                                    // For example, data 123 gives redId "123", and data
                                    // {"id":"a1"} gives "a1".
                                    String redId = data instanceof JSONObject ? ((JSONObject) data).optString("id") : String.valueOf(data);
                                    // The attachment carries the same greeting that was sent to
                                    // the server, so the bubble shows what the packet holds.
                                    sendMessage(MessageBuilder.createCustomMessage(getAccount(), getSessionType(), new RedpackageAttachment(redId, content)));
                                    break;
                                case -110:
                                    // The stored user data is cleared before LoginActivity starts;
                                    // NEW_TASK with CLEAR_TASK removes every activity beneath it,
                                    // so back cannot return to the chat.
                                    Sp.getSp(context, "user").clear();
                                    context.startActivity(new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                    break;
                                default:
                                    Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (IOException | JSONException e) {
                            // Read or parse failures are only logged, and no message is sent.
                            e.printStackTrace();
                        }
                    }
                }));
    }
}
