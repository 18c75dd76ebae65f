/*
 * Lists the chat messages one contact has sent to the user and acts on taps, with reusetype
 * choosing both the toolbar title and the tap behaviour. onCreate loads up to 20 stored messages
 * through the shared callback and registers a live observer that appends and re-sorts matching
 * messages until onDestroy unregisters it. For reusetype 2, a row tap opens MyPocketActivity and
 * an avatar tap fetches that user's profile. For reusetype 3, a row tap fetches evaluation tags
 * for the sender and opens a popup whose chosen tags are posted to the server. A successful post
 * marks the message locally so it cannot be evaluated twice.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.MsgEvaluateAdapter;
import com.mimevo.icecity.adapter.MsgEvaluatetagAdapter;
import com.mimevo.icecity.bean.EvaluateBean;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.IrregularSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.GlideHelper;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.view.CustomItemNoMarginDecoration;
import com.mimevo.icecity.view.CustomToolBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MsgEvaluateActivity extends BaseActivity {

    /**
     * Read from the "reusetype" intent extra; it indexes titles and picks the tap behaviour, so
     * values outside 1..3 go out of the titles array's range.
     */
    private int reusetype;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.msg_evaluate_rv)
    RecyclerView msgEvaluateRv;

    /**
     * Toolbar titles indexed by reusetype; index 0 is never shown because onCreate asks to finish
     * when reusetype is 0.
     */
    private String[] titles = {"undefined", "冰城", "收益提醒", "评价通知"};
    private MsgEvaluateAdapter adapter;
    private List<IMMessage> items;
    private Context mContext;
    private String token;

    /**
     * Ids of the tags chosen in the open evaluation popup, each mapped to 1. Created only when
     * reusetype is 3, which is also the only case whose click path reaches showEvaluateWindow.
     */
    private Map<Integer, Integer> evaluateMap;
    private QueryDirectionEnum direction = null;
    /**
     * Orders messages oldest first by their time; shared by all instances and set once in the
     * static block.
     */
    private static Comparator<IMMessage> comp;
    private String account;
    private boolean mIsInitFetchingLocal;


    static {
        comp = new Comparator<IMMessage>() {

            @Override
            public int compare(IMMessage o1, IMMessage o2) {
                // The long difference is mapped to -1, 0 or 1 because casting it straight to int
                // could flip its sign; for times 1000 and 2000 the difference is -1000, giving -1,
                // so the earlier message sorts first.
                long time = o1.getTime() - o2.getTime();
                return time == 0 ? 0 : (time < 0 ? -1 : 1);
            }
        };
    }

    /**
     * Reads contactId and reusetype from the intent, clears the contact's unread count, builds the
     * toolbar and list, wires the tap handlers, then starts the local load and the live observer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_evaluate);
        ButterKnife.bind(this);
        mContext = this;

        Intent intent = getIntent();
        account = intent.getStringExtra("contactId");
        reusetype = intent.getIntExtra("reusetype", 0);


        // Clears the unread count for this one-to-one session as soon as the screen opens.
        NIMClient.getService(MsgService.class).clearUnreadCount(account, SessionTypeEnum.P2P);

        // finish() does not stop onCreate, so the setup below still runs for reusetype 0.
        if (reusetype == 0) {
            finish();
        }
        if (reusetype == 3) {
            evaluateMap = new HashMap<>();
        }

        // Session token for the "user" preferences, passed with both evaluation requests.
        token = Sp.getSp(mContext, "user").get("token");

        CustomToolBar toolBar = new CustomToolBar(mContext, toolbar);
        toolBar.setToolbarTitle(titles[reusetype]);
        toolBar.setBottomLineVisibility(View.VISIBLE);
        toolBar.setLeftBack();

        items = new ArrayList<>();
        adapter = new MsgEvaluateAdapter(items, reusetype);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        msgEvaluateRv.setLayoutManager(layoutManager);
        msgEvaluateRv.addItemDecoration(new CustomItemNoMarginDecoration(mContext, DividerItemDecoration.VERTICAL));
        msgEvaluateRv.setAdapter(adapter);
        // Row taps: reusetype 2 opens MyPocketActivity; reusetype 3 checks the is_eva local mark,
        // then reads uid and head from the message's remote extension and loads the tag list.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IMMessage message = items.get(position);
                switch (reusetype) {
                    case 2:
                        startActivity(new Intent(mContext, MyPocketActivity.class));
                        break;
                    case 3:
                        Map<String, Object> messageLocalExtension = message.getLocalExtension();
                        // A message already evaluated carries the local extension is_eva = "1",
                        // set after a successful post below.
                        if (messageLocalExtension != null && "1".equals((String) messageLocalExtension.get("is_eva"))) {
                            Toast.makeText(mContext, "您已经提交过评价", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Map<String, Object> remoteExtension = message.getRemoteExtension();
                        if (remoteExtension != null) {
                            Object local_uid = remoteExtension.get("uid");
                            String head = (String) remoteExtension.get("head");
                            // The uid may arrive as a String or an Integer; any other type, or a
                            // missing key, leaves it 0, and a non-numeric String makes parseInt
                            // throw NumberFormatException.
                            int uid = 0;
                            if (local_uid instanceof String) {
                                uid = Integer.parseInt((String) local_uid);
                            } else if (local_uid instanceof Integer) {
                                uid = (int) local_uid;
                            }
                            getEvaluastList(uid, head, message);
                        } else {
                            Toast.makeText(mContext, "获取该用户信息失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });

        // Child-view taps matter only for reusetype 2 and only on the avatar view, which opens the
        // sender's profile through getOtherInfo.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                IMMessage message = items.get(position);
                switch (reusetype) {
                    case 2:
                        if (view.getId() == R.id.item_evaluate_object_avator) {
                            Map<String, Object> remoteExtension = message.getRemoteExtension();
                            if (remoteExtension != null) {
                                Object local_uid = remoteExtension.get("uid");
                                int uid = 0;
                                if (local_uid instanceof String) {
                                    uid = Integer.parseInt((String) local_uid);
                                } else if (local_uid instanceof Integer) {
                                    uid = (int) local_uid;
                                }
                                getOtherInfo(uid);
                            } else {
                                Toast.makeText(mContext, "获取该用户信息失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
            }
        });

        // mIsInitFetchingLocal is still false here, so the query runs; setting it afterwards
        // blocks further loads until the callback clears it.
        loadFromLocal(QueryDirectionEnum.QUERY_OLD);
        registerObservers(true);

        mIsInitFetchingLocal = true;

    }

    /**
     * Kept in a field so that the same instance is passed both when registering and when
     * unregistering.
     */
    Observer<List<IMMessage>> incomingMessageObserver =
            new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {
                    onMessageIncoming(messages);
                }
            };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer so the message service stops calling into this destroyed
        // activity.
        registerObservers(false);
    }

    /**
     * Registers the incoming-message observer when b is true and removes it when b is false.
     */
    private void registerObservers(boolean b) {
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.observeReceiveMessage(incomingMessageObserver, b);
    }


    /**
     * Ignores null or empty batches before handing them to onIncomingMessage.
     */
    private void onMessageIncoming(List<IMMessage> messages) {
        if (CommonUtil.isEmpty(messages)) {
            return;
        }
        onIncomingMessage(messages);
    }

    /**
     * Appends only the incoming messages that belong to this contact's one-to-one session, then
     * re-sorts the whole list and redraws once if any were added.
     */
    public void onIncomingMessage(List<IMMessage> messages) {
        isLastMessageVisible();
        boolean needRefresh = false;
        List<IMMessage> addedListItems = new ArrayList<>(messages.size());
        for (IMMessage message : messages) {
            if (isMyMessage(message)) {
                this.items.add(message);
                addedListItems.add(message);
                needRefresh = true;
            }
        }
        if (needRefresh) {
            // Sorting keeps mixed batches in time order; for example, a message timed 500 that
            // arrives after one timed 900 ends up above it.
            sortMessages(items);
            adapter.notifyDataSetChanged();
        }
    }

    private void doScrollToBottom() {
        msgEvaluateRv.scrollToPosition(adapter.getHeaderLayoutCount() + items.size() - 1);
    }

    private void sortMessages(List<IMMessage> list) {
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, comp);
    }

    /**
     * True only for P2P messages whose session id equals the contact account from the intent.
     */
    private boolean isMyMessage(IMMessage message) {
        return message.getSessionType() == SessionTypeEnum.P2P
                && message.getSessionId() != null
                && message.getSessionId().equals(account);
    }

    /**
     * listview最后一条消息是否可见
     */
    private boolean isLastMessageVisible() {
        // Counts adapter header rows, so the last message sits at header count plus items.size()
        // minus 1.
        LinearLayoutManager layoutManager = (LinearLayoutManager) msgEvaluateRv.getLayoutManager();
        int position = layoutManager.findLastCompletelyVisibleItemPosition();
        return position >= adapter.getHeaderLayoutCount() + items.size() - 1;
    }

    /**
     * Fetches the sender's evaluation tags with a waiting dialog; on success the list, avatar url,
     * uid and message go on to showEvaluateWindow.
     */
    private void getEvaluastList(int uid, String head, IMMessage message) {

        Observable<ResponseEntity<List<EvaluateBean>>> observable = new Novate.NetworkApiBuilder(MsgEvaluateActivity.this).build().getRetrofit().create(UserApi.class)
                .getEvaluateList(token, uid);

        RtHttp.with(MsgEvaluateActivity.this)
                .setShowWaitingDialog(true)
                .setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<EvaluateBean>>>() {

                    @Override
                    public void onNext(ResponseEntity<List<EvaluateBean>> entity) {

                        List<EvaluateBean> data = entity.getData();

                        showEvaluateWindow(data, head, uid, message);
                    }
                }));

    }

    /**
     * Builds a bottom popup with the sender's avatar, a wrapping flex grid of tags, a close
     * button, a report link and a confirm button that posts the chosen tags.
     */
    private void showEvaluateWindow(List<EvaluateBean> data, String head, int uid, IMMessage message) {
        // Each window starts with no tag chosen.
        evaluateMap.clear();

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.window_msg_evaluatelayout, null);
        PopupWindow evaluateWind = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        inflate.findViewById(R.id.wme_closeiv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evaluateWind.dismiss();
            }
        });
        CircleImageView personAvatorIV = (CircleImageView) inflate.findViewById(R.id.wme_personavator_iv);
        GlideHelper.setDefaultAvatorImage(mContext, head, personAvatorIV);
        inflate.findViewById(R.id.wme_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Submitting is refused while no tag is chosen.
                if (evaluateMap.size() <= 0) {
                    Toast.makeText(mContext, "请选择评价标签", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Each chosen id becomes {"label_id": id, "checked": 1}; choosing ids 5 and 9
                // sends a two-object array, in HashMap key order, as a JSON string.
                Set<Integer> keyset = evaluateMap.keySet();
                JSONArray jsonArray = new JSONArray();
                try {
                    for (Integer key : keyset) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("label_id", key);
                        jsonObject.put("checked", 1);
                        jsonArray.put(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                Observable<ResponseEntity<Object>> observable = new Novate.NetworkApiBuilder(mContext).build().getRetrofit().create(UserApi.class)
                        .evaluate(token, uid, jsonArray.toString());

                RtHttp.with(mContext)
                        .setShowWaitingDialog(true)
                        .setObservable(observable)
                        .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {

                            @Override
                            public void onNext(ResponseEntity<Object> entity) {
                                // Replaces the message's whole local extension with is_eva = "1"
                                // and saves it through the message service, so later taps on this
                                // row hit the already-evaluated toast.
                                Map<String, Object> newLocalExtension = new HashMap<String, Object>();
                                newLocalExtension.put("is_eva", "1");
                                message.setLocalExtension(newLocalExtension);
                                NIMSDK.getMsgService().updateIMMessage(message);

                                // Dismissing runs the dismiss listener, which restores the
                                // activity window's alpha.
                                evaluateWind.dismiss();
                                adapter.notifyDataSetChanged();
                            }
                        }));
            }
        });

        RecyclerView evaluateRv = (RecyclerView) inflate.findViewById(R.id.wme_list_rv);

        FlexboxLayoutManager manager = new FlexboxLayoutManager(mContext);
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        evaluateRv.setLayoutManager(manager);

        MsgEvaluatetagAdapter favaluatetagAdapter = new MsgEvaluatetagAdapter(data);
        evaluateRv.setAdapter(favaluatetagAdapter);
        // Toggles a tag: unchecking sets checked to 0, lowers its count by one and drops its id
        // from evaluateMap; checking does the reverse, so a tag at count 3 shows 4 when picked and
        // 3 again when unpicked.
        favaluatetagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                EvaluateBean bean = data.get(position);
                if (bean.getChecked() == 1) {
                    bean.setChecked(0);
                    bean.setCount(bean.getCount() - 1);
                    if (evaluateMap.containsKey(bean.getId())) {
                        evaluateMap.remove(bean.getId());
                    }
                } else {
                    bean.setChecked(1);
                    bean.setCount(bean.getCount() + 1);
                    evaluateMap.put(bean.getId(), 1);
                }
                adapter.notifyItemChanged(position);
            }
        });
        // The report link opens TipOffActivity for the same uid and leaves the popup open.
        inflate.findViewById(R.id.wme_tipofftv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, TipOffActivity.class).putExtra("uid", uid));
            }
        });


        // Focusable with outside touches off, so the popup closes only through its close button or
        // a successful post.
        evaluateWind.setFocusable(true);
        evaluateWind.setOutsideTouchable(false);
        evaluateWind.setAnimationStyle(R.style.PopupWindow);
        evaluateWind.showAtLocation(msgEvaluateRv, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        // Dims the activity window to 0.6 alpha while the popup is showing.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        evaluateWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });


    }

    /**
     * Queries up to 20 stored messages of this P2P session in the given direction, anchored on an
     * empty message with time 0; returns at once while mIsInitFetchingLocal is true.
     */
    private void loadFromLocal(QueryDirectionEnum directionEnum) {
        if (this.mIsInitFetchingLocal) {
            return;
        } else {
            IMMessage anchor = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0);
            NIMClient.getService(MsgService.class).queryMessageListEx(anchor, directionEnum, 20, true).setCallback(this.callback);
        }
    }

    /**
     * ***************************** 拉取消息 ********************************
     */

    private RequestCallback<List<IMMessage>> callback = new RequestCallbackWrapper<List<IMMessage>>() {
        // Clears the fetching flag on every result; on success with a non-null list it appends the
        // messages as returned, without sorting, and redraws.
        @Override
        public void onResult(int code, List<IMMessage> messages, Throwable exception) {
            mIsInitFetchingLocal = false;
            if (code == ResponseCode.RES_SUCCESS && exception == null) {

                if (messages != null) {
                    items.addAll(messages);
                    adapter.notifyDataSetChanged();
                }

            } else {
                if (direction != QueryDirectionEnum.QUERY_OLD) {
                    boolean isQueryNew = direction == QueryDirectionEnum.QUERY_NEW;
                }
            }
        }
    };

    //获取查看用户的详细资料
    private void getOtherInfo(int beUid) {
        // A uid of 0 or less, as left by a missing or unreadable uid extra, makes no request.
        if (beUid <= 0) {
            return;
        }

        Observable<ResponseBody> observable = new Novate.NetworkApiBuilder(mContext).build().getRetrofit().create(UserApi.class)
                .getOtherInfo(Sp.getSp(mContext, "user").get("token"), beUid);
        RtHttp.with(mContext)
                .setObservable(observable)
                .setShowWaitingDialog(true)
                .subscriber(new IrregularSubscriber(new SubscriberOnNextListener<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // Reads the raw body and branches on its "code" field; codes not
                            // listed below do nothing, and read or JSON errors are only printed.
                            String string = new String(responseBody.bytes());
                            JSONObject jsonObject = new JSONObject(string);
                            int code = jsonObject.getInt("code");
                            switch (code) {
                                // Code 0 opens GeneralPersonDetailActivity with the uid, the
                                // gender and the whole data object as a JSON string.
                                case 0:
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    int gender = data.getInt("gender");
                                    startActivity(new Intent(mContext, GeneralPersonDetailActivity.class)
                                            .putExtra("uid", beUid)
                                            .putExtra("gender", gender)
                                            .putExtra("data", data.toString()));
                                    break;
                                // Code 20001 shows remain_free_view_count from data, code 20002
                                // offers the VIP dialog.
                                case 20001:
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                    int remain_free_view_count = jsonObject1.getInt("remain_free_view_count");
                                    Toast.makeText(mContext, "您今天的查看次数还有" + remain_free_view_count + "次", Toast.LENGTH_SHORT).show();
                                    break;
                                case 20002:
                                    showLevelupVipWindow();
                                    break;
                                // Code -110 clears the stored "user" preferences and starts
                                // LoginActivity in a new, cleared task.
                                case -110:
                                    Sp.getSp(mContext, "user").clear();
                                    Intent intent = new Intent(mContext, LoginActivity.class)
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * Shows a centred dialog whose cancel button only dismisses it and whose confirm button opens
     * VIPCenterActivity.
     */
    private void showLevelupVipWindow() {
        //去升级为VIP
        new MaterialDialog.Builder(mContext)
                .contentGravity(GravityEnum.CENTER)
                .content("开通会员无限制查看")
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .positiveText(R.string.tobevip)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                        // Sets the shared ParkApp.wxpaySource field before VIPCenterActivity
                        // opens.
                        ParkApp.wxpaySource = 8;
                        startActivity(new Intent(mContext, VIPCenterActivity.class));
                    }
                })
                .show();
    }

}
