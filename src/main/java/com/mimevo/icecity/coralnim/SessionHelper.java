/*
 * Sets up the NIM UIKit chat screens through one call to init(), which registers a custom
 * attachment parser, message view holders, the session event listener, a revoke filter and a
 * revoke observer, then installs the P2P session and recent-contact customizations. The
 * customization objects are built on first request and cached in static fields, so later calls
 * return the same instances. The session listener handles three events. Avatar taps ask the
 * backend for the other user's profile. Blacklist changes report the current blacklist state to
 * the backend and post a BlackListEvent on success. A kick-out clears local login state and
 * returns to LoginActivity. Network replies arrive on OkHttp worker threads, so toasts and the VIP
 * dialog are sent through one main-looper Handler that all listener callbacks share.
 */
package com.mimevo.icecity.coralnim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mimevo.icecity.R;
import com.mimevo.icecity.aty.GeneralPersonDetailActivity;
import com.mimevo.icecity.aty.LoginActivity;
import com.mimevo.icecity.aty.ParkApp;
import com.mimevo.icecity.aty.VIPCenterActivity;
import com.mimevo.icecity.bean.event.BlackListEvent;
import com.mimevo.icecity.coralnim.session.action.RedPacketAction;
import com.mimevo.icecity.coralnim.session.extension.CustomAttachParser;
import com.mimevo.icecity.coralnim.session.extension.RedpackageAttachment;
import com.mimevo.icecity.coralnim.session.extension.RedpackageOpenedAttachment;
import com.mimevo.icecity.coralnim.session.extension.SnapChatAttachment;
import com.mimevo.icecity.coralnim.session.viewholder.MsgViewHolderOpenRedPacket;
import com.mimevo.icecity.coralnim.session.viewholder.MsgViewHolderRedPacket;
import com.mimevo.icecity.coralnim.session.viewholder.MsgViewHolderSnapChat;
import com.mimevo.icecity.coralnim.session.viewholder.MsgViewHolderTip;
import com.mimevo.icecity.util.Sp;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.wrapper.NimMessageRevokeObserver;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.common.ui.popupmenu.NIMPopupMenu;
import com.netease.nim.uikit.common.ui.popupmenu.PopupMenuItem;
import com.netease.nim.uikit.impl.customization.DefaultRecentCustomization;
import com.netease.nim.uikit.impl.provider.DefaultUserInfoProvider;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话窗口界面帮助类
 */

public class SessionHelper {

    private static final int ACTION_HISTORY_QUERY = 0;
    private static final int ACTION_SEARCH_MESSAGE = 1;
    private static final int ACTION_CLEAR_MESSAGE = 2;

    // 是否使用本地反垃圾
    public static final boolean USE_LOCAL_ANTISPAM = true;

    /**
     * Filled on the first getP2pCustomization call and reused afterwards for the life of the
     * process.
     */
    private static SessionCustomization p2pCustomization;
    private static SessionCustomization myP2pCustomization;
    private static SessionCustomization normalTeamCustomization;
    private static SessionCustomization advancedTeamCustomization;
    private static SessionCustomization robotCustomization;

    /**
     * Filled on the first getRecentCustomization call and reused afterwards.
     */
    private static RecentCustomization recentCustomization;
    private static NIMPopupMenu popupMenu;
    private static List<PopupMenuItem> menuItemList;

    /**
     * The attachment parser is registered before the view holders, so incoming custom payloads
     * become the attachment classes that the holders are keyed on. MsgService is fetched
     * immediately, so the NIM SDK must already be usable when this runs.
     */
    public static void init() {
        // 注册自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // 注册各种扩展消息附件的ViewHolder
        registerViewHolders();
        // 设置会话中点击事件响应处理
        setSessionListener();

        // 注册消息撤回过滤器
        registerMsgRevokeFilter();
        // 注册消息撤回监听
        registerMsgRevokeObserver();

        // 设置P2P会话定制面板
        NimUIKit.setCommonP2PSessionCustomization(getP2pCustomization());

        // 设置最近联系人列表定制
        NimUIKit.setRecentCustomization(getRecentCustomization());

    }

    // 注册消息转发过滤器
    private static void registerMsgForwardFilter() {
        // Returning true keeps a message out of forwarding. This covers every custom message that
        // has an attachment, and robot messages whose attachment marks them as sent by the robot.
        // Text and other types return false and can be forwarded.
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                if (message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null) {
                    return true;
                } else if (message.getMsgType() == MsgTypeEnum.robot && message.getAttachment() != null && ((RobotAttachment) message.getAttachment()).isRobotSend()) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    // 注册消息撤回过滤器
    private static void registerMsgRevokeFilter() {
        // Returning true blocks revoking. Red-packet messages are blocked, as are messages whose
        // session id equals the logged-in account. DemoCache.getAccount() is the receiver of
        // equals, so it must be non-null whenever this filter runs.
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                if (message.getAttachment() != null && message.getAttachment() instanceof RedpackageAttachment) {
                    // 红包消息不能撤回
                    return true;
                } else if (DemoCache.getAccount().equals(message.getSessionId())) {
                    return true;
                }
                return false;
            }
        });
    }

    // 注册消息撤回监听
    private static void registerMsgRevokeObserver() {
        // The true flag registers the observer; the same call with false is the SDK's way to
        // unregister it.
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(new NimMessageRevokeObserver(), true);
    }


    /**
     * Each attachment class maps to the view holder that draws it; tip messages use the UIKit's
     * separate tip-holder hook.
     */
    private static void registerViewHolders() {
        // 阅后即焚消息
        NimUIKit.registerMsgItemViewHolder(SnapChatAttachment.class, MsgViewHolderSnapChat.class);

        // 提示消息
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);

        // 注册红包消息的viewholder
        registerRedPacketViewHolder();

    }

    // 注册最近联系人列表定制
    private static RecentCustomization getRecentCustomization() {
        if (recentCustomization == null) {
            recentCustomization = new DefaultRecentCustomization() {
                @Override
                public String getDefaultDigest(RecentContact recent) {
                    // Delegates to the default, so digests in the recent list look the same as the
                    // stock UIKit ones.
                    return super.getDefaultDigest(recent);
                }
            };
        }
        return recentCustomization;
    }


    /**
     * 注册红包提示消息的展示
     */
    private static void registerRedPacketViewHolder() {
        // Red-packet and red-packet-opened attachments each get their own holder, so they render
        // as separate message styles.
        NimUIKit.registerMsgItemViewHolder(RedpackageAttachment.class, MsgViewHolderRedPacket.class);
        // 红包被领取消息
        NimUIKit.registerMsgItemViewHolder(RedpackageOpenedAttachment.class, MsgViewHolderOpenRedPacket.class);
    }




    /**
     * The customization is built once, given RedPacketAction as the plus-panel action and sticker
     * support, then cached.
     */
    private static SessionCustomization getP2pCustomization() { // 设置 P2P 聊天界面定制项
        if (p2pCustomization == null) {
            p2pCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
                    // Only forwards to the base class, so activity results get the default
                    // handling.
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

            };

            // 定制+号点开后可以包含的操作
            ArrayList<BaseAction> actions = new ArrayList<>();
            // RedPacketAction is the only action placed in this customization's plus-panel list.
            actions.add(new RedPacketAction());


            p2pCustomization.actions = actions;
            // Turns on the sticker panel for P2P sessions.
            p2pCustomization.withSticker = true;

            // 选项按钮（创建后未设置到定制项中）
            List<SessionCustomization.OptionsButton> buttons = new ArrayList<>();

            SessionCustomization.OptionsButton giftButton = new SessionCustomization.OptionsButton() {

                @Override
                public void onClick(Context context, View view, String sessionId) {
                }
            };

            SessionCustomization.OptionsButton giftButton2 = new SessionCustomization.OptionsButton() {

                @Override
                public void onClick(Context context, View view, String sessionId) {
                }
            };


            buttons.add(giftButton);
            buttons.add(giftButton2);
        }

        return p2pCustomization;
    }

    /**
     * 设置会话窗口中的点击事件Listener
     */
    private static void setSessionListener() {
        // The Handler is bound to the main looper, so handleMessage runs on the UI thread even
        // when sendMessage is called from an OkHttp worker. msg.obj must be a Context that can
        // host a dialog, usually the Activity that received the click.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final Context context = (Context) msg.obj;
                new MaterialDialog.Builder(context).contentGravity(GravityEnum.CENTER)
                        .content("开通会员无限制查看")
                        .negativeText(R.string.cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).positiveText(R.string.tobevip)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                // The static field is updated before startActivity, so its new
                                // value is already in place when the VIP screen is launched.
                                ParkApp.wxpaySource = 5;
                                context.startActivity(new Intent(context, VIPCenterActivity.class));
                            }
                        }).show();

            }
        };
        SessionEventListener listener = new SessionEventListener() {

            // A tap on the avatar of an incoming message posts the sender's uid to the profile
            // endpoint. The response code then picks one outcome: 0 opens the profile, 20001 shows
            // the remaining free views, 20002 offers VIP, and -110 forces a new login.
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                // 打开对方的用户资料页面
                DefaultUserInfoProvider userInfoProvider = ((DefaultUserInfoProvider) NimUIKit
                        .getUserInfoProvider());
                // The provider must already hold this sender's info, because userInfo is used
                // below without a null check.
                NimUserInfo userInfo = userInfoProvider.getUserInfo(message.getFromAccount());
                // Outgoing messages carry the user's own avatar, so a toast is shown and no
                // request is sent.
                if (message.getDirect() == MsgDirectionEnum.Out) {
                    Toast.makeText(context, "个人资料请在个人中心查看", Toast.LENGTH_SHORT).show();
                    return;
                }
                GenderEnum genderEnum = userInfo.getGenderEnum();
                Map<String, Object> map = userInfo.getExtensionMap();
                Object myuid = null;
                int uid = 0;
                // The uid is read from the extension map key "uid" as a String or an Integer. For
                // example "42" gives 42 and 42 gives 42. A Long, another type, or a missing map
                // leaves 0, and a non-numeric string makes parseInt throw.
                if (map != null) {
                    myuid = map.get("uid");
                }
                if (myuid instanceof String) {
                    uid = Integer.parseInt((String) myuid);
                } else if (myuid instanceof Integer) {
                    uid = (int) myuid;
                }
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder builder = new FormBody.Builder();
                // The session token comes from the "user" store and is sent with every call as
                // app_token.
                builder.add("app_token", Sp.getSp(context, "user").get("token"));
                builder.add("to_uid", String.valueOf(uid));

                // The base URL comes from the icecity.api system property, with a built-in
                // default. The path is appended directly, so the base must end with a slash.
                Request request = new Request.Builder()
                        .url(System.getProperty("icecity.api", "https://api.sample.example/") + "mobile/user/other_person_center")
                        .post(builder.build())
                        .build();
                // uid is reassigned above and so is not effectively final; this copy lets the
                // anonymous callback capture it.
                int finalUid = uid;
                // enqueue returns immediately, and both callbacks run later on an OkHttp worker
                // thread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // The body can be read only once. An IOException from reading it
                            // leaves onResponse, while bad JSON is caught below.
                            String data = response.body().string();
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.getInt("code");
                            switch (code) {
                                case 0:
                                    JSONObject object = jsonObject.getJSONObject("data");
                                    // The intent gets the numeric uid, the gender as 1 for MALE
                                    // and 2 for any other value including unknown, and the data
                                    // object as a JSON string. This branch starts the activity
                                    // directly from the worker thread.
                                    context.startActivity(new Intent(context, GeneralPersonDetailActivity.class)
                                            .putExtra("uid", finalUid).putExtra("gender", genderEnum == GenderEnum.MALE ? 1 : 2)
                                            .putExtra("data", object.toString()));

                                    break;
                                case 20001:
                                    // If "data" or "remain_free_view_count" is missing, a
                                    // JSONException is thrown and ends up in the catch below with
                                    // no toast.
                                    int left = jsonObject.getJSONObject("data").getInt("remain_free_view_count");
                                    // OkHttp calls back on a worker thread: the toast is shown on the main thread.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, "您今天的查看次数还有" + left + "次", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    break;
                                case 20002:
                                    // The Context goes in as obj, so the main-thread handler can
                                    // build the VIP dialog on it.
                                    Message message = Message.obtain();
                                    message.obj = context;
                                    handler.sendMessage(message);
                                    break;
                                case -110:
                                    // The whole "user" store is cleared. NEW_TASK with CLEAR_TASK
                                    // then starts login as a fresh task with the old back stack
                                    // removed, and NEW_TASK also allows a non-Activity context to
                                    // start it.
                                    Sp.getSp(context, "user").clear();
                                    Intent intent = new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(intent);
                                    break;
                                // Any other code is ignored, so the user sees no feedback.
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and nothing is shown on screen.
                            e.printStackTrace();
                        }

                    }
                });


            }

            @Override
            public void onAckMsgClicked(Context context, IMMessage message) {
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
            }

            // Reads the account's current blacklist state from FriendService and sends it as
            // "value" along with the uid. For example, an account that is already blacklisted
            // sends "1", otherwise "0". A BlackListEvent is posted only when the backend answers
            // code 0.
            @Override
            public void onWindIntoBlack(final Context context, final String account) {
                DefaultUserInfoProvider provider = ((DefaultUserInfoProvider) NimUIKit.getUserInfoProvider());
                // As with avatar taps, the provider must already hold this account's info, because
                // userInfo is dereferenced without a check.
                final NimUserInfo userInfo = provider.getUserInfo(account);
                Map<String, Object> map = userInfo.getExtensionMap();
                Object myuid = null;
                int uid = 0;
                if (map != null) {
                    myuid = map.get("uid");
                }
                // This uses the same uid rules as the avatar handler: a String is parsed, an
                // Integer is unboxed, and anything else stays 0.
                if (myuid instanceof String) {
                    uid = Integer.parseInt((String) myuid);
                } else if (myuid instanceof Integer) {
                    uid = (int) myuid;
                }
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("app_token", Sp.getSp(context, "user").get("token"));
                builder.add("to_uid", String.valueOf(uid));
                // The state is read at the moment this callback runs, and that state is what gets
                // sent to the backend.
                boolean inBlackList = NIMClient.getService(FriendService.class).isInBlackList(account);
                builder.add("value", String.valueOf(inBlackList ? 1 : 0));
                Log.e("value", String.valueOf(inBlackList ? 1 : 0));
                // The request uses the same base URL as the profile request, with the blacklist
                // path appended.
                Request request = new Request.Builder()
                        .url(System.getProperty("icecity.api", "https://api.sample.example/") + "mobile/user/set_blacklist").post(builder.build()).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read outside the try, so an IOException here leaves
                        // onResponse instead of being logged.
                        String data = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.getInt("code");
                            // Listeners are notified only on code 0. Other codes post nothing;
                            // a network failure shows a toast.
                            if (code == 0) {
                                // The event carries no data, so subscribers only learn that an
                                // update succeeded. It is posted from the OkHttp thread, where
                                // default-mode subscribers will also run.
                                EventBus.getDefault().post(new BlackListEvent());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            }

            // Nothing happens until the user confirms. Confirming nulls the stored NIM token, logs
            // out of NIM, clears the "user" store and relaunches login.
            @Override
            public void onKickOut(final Context context) {
                new MaterialDialog.Builder(context)
                        .backgroundColor(context.getResources().getColor(R.color.tip_dialog_bg))
                        .content("您的账号已在其他设备登录")
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                kickOut();
                            }

                            private void kickOut() {
                                // The NIM token is nulled first, and onLogout then clears the
                                // entire "user" store anyway.
                                Sp.getSp(context, "user").put("yun_xin_token", null);
                                onLogout();
                            }

                            private void onLogout() {
                                // 注销云信登录并清除本地登录状态
                                NIMClient.getService(AuthService.class).logout();
                                Sp.getSp(context, "user").clear();
                                // Starts login in a new task with the old stack cleared, so Back
                                // cannot return to the chat.
                                context.startActivity(new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        }).show();
            }
        };


        // All callbacks in the registered listener share the one main-looper handler created
        // above.
        NimUIKit.setSessionListener(listener);
    }
}
