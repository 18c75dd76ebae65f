/*
 * Shows the signed-in user's followed people as a paged list and opens a person's profile when a
 * row is tapped. onResume reloads from offset zero, and the adapter's load-more callback advances
 * the offset by 10 and appends; getNetData uses isLoadMore to decide whether to clear first. A tap
 * stores the row's id in id_togo and calls getOtherInfo, whose server code either opens the detail
 * screen, shows a toast, offers membership or sends the user to login. A WXPayEvent with paysource
 * 1, delivered because onCreate registers with EventBus until onDestroy unregisters, repeats the
 * profile request for the stored id.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.HomePersonAdapter;
import com.mimevo.icecity.bean.HomeListBean;
import com.mimevo.icecity.bean.event.WXPayEvent;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.IrregularSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.view.CustomItemNoMarginDecoration;
import com.mimevo.icecity.view.CustomToolBar;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 我的关注
 */
public class MyFavoriteActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.myfavorite_rv)
    RecyclerView myfavoriteRv;
    private Context mContext;
    private HomePersonAdapter madapter;
    private List<HomeListBean> mlist;
    /**
     * Offset of the next page request; 0 means the first page. Only onResume resets it and only
     * the load-more callback raises it.
     */
    private int start = 0;
    /**
     * Page size sent with each request; a page shorter than this is taken as the last one.
     */
    private int num = 10;
    /**
     * True once a load-more has run, telling getNetData to append instead of replacing; onResume
     * sets it back to false.
     */
    private boolean isLoadMore;
    /**
     * Id of the last tapped row, kept so a later payment event can repeat the profile request; 0
     * until a row is tapped.
     */
    private int id_togo;
    /**
     * The user's stored sex value; both the adapter and the detail screen receive the other value,
     * 2 when this is 1 and 1 for anything else.
     */
    private int mGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        ButterKnife.bind(this);
        mContext=this;
        // Paired with the unregister in onDestroy; without this registration wxpayresult would
        // never be called.
        EventBus.getDefault().register(this);
        CustomToolBar customToolBar=new CustomToolBar(mContext,toolbar);
        customToolBar.setToolbarTitle("我的关注");
        customToolBar.setLeftBack();
        customToolBar.setBottomLineVisibility(View.VISIBLE);
        // Read before initRv because the adapter is built with a value derived from it.
        mGender = Sp.getSp(mContext, "user").getInt("sex");
        initRv();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched on every return to the foreground, including the first show after
        // onCreate. It starts again from the first page, so a return does not append the rows again.
        isLoadMore = false;
        start = 0;
        getNetData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxpayresult(WXPayEvent wxPayEvent) {
        if (wxPayEvent.getPaysource() == 1) {
            getOtherInfo(id_togo);
        }
    }

    private void initRv() {
        mlist = new ArrayList<>();
        // The adapter is given mlist itself, and getNetData later edits that same list and hands
        // it back with setNewData.
        madapter = new HomePersonAdapter(mlist,mGender==1?2:1);
        myfavoriteRv.setLayoutManager(new LinearLayoutManager(mContext));
        myfavoriteRv.addItemDecoration(new CustomItemNoMarginDecoration(mContext, LinearLayoutManager.VERTICAL));
        madapter.bindToRecyclerView(myfavoriteRv);
        // Shown by the adapter while mlist is empty, for example after getNetData clears it on a
        // response without data.
        madapter.setEmptyView(R.layout.item_empty_view);
        madapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isLoadMore =true;
                // Advances by the literal 10, matching num: after the first page the next request
                // asks for offset 10, then 20.
                start = start + 10;
                getNetData();
            }
        },myfavoriteRv);
        myfavoriteRv.setAdapter(madapter);

        madapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mlist, the list the adapter displays.
                HomeListBean list = mlist.get(position);
                id_togo = list.getId();
                getOtherInfo(id_togo);
            }
        });
    }

    private void getOtherInfo(final int id_togo) {
        // Guards the payment-event path where no row has been tapped yet and id_togo is still 0.
        if (id_togo <= 0) {
            return;
        }
        Novate novate=new Novate.NetworkApiBuilder(mContext).build();
        UserApi userApi = novate.getRetrofit().create(UserApi.class);
        String token = Sp.getSp(mContext, "user").get("token");
        Observable<ResponseBody> observable = userApi.getOtherInfo(token, id_togo);
        RtHttp.with(mContext)
                .setObservable(observable)
                .setShowWaitingDialog(true).subscriber(new IrregularSubscriber(new SubscriberOnNextListener<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The raw body is parsed by hand because the code field selects between
                    // several outcomes; a body that cannot be read or parsed is only logged, and
                    // nothing changes on screen.
                    String string = new String(responseBody.bytes());
                    JSONObject jsonObject = new JSONObject(string);
                    int code = jsonObject.getInt("code");
                    // Codes other than the four cases below are ignored.
                    switch (code) {
                        case 0:
                            JSONObject object = jsonObject.getJSONObject("data");
                            // The profile object is passed on as its JSON text under "data",
                            // together with the tapped id and the opposite gender value.
                            startActivity(new Intent(mContext, GeneralPersonDetailActivity.class)
                                    .putExtra("uid", id_togo)
                                    .putExtra("gender",mGender==1?2:1)
                                    .putExtra("data", object.toString()));
                            break;
                        case 20001:
                            JSONObject object1 = jsonObject.getJSONObject("data");
                            // For this code only a toast with the remaining free view count is
                            // shown; the detail screen is not opened.
                            int remain_free_view_count = object1.getInt("remain_free_view_count");
                            Toast.makeText(mContext, "您今天的查看次数还有" + remain_free_view_count + "次", Toast.LENGTH_SHORT).show();
                            break;
                        case 20002:
                            showLevelupVipWindow();
                            break;
                        case -110:
                            // Clears the "user" store the token is read from, then starts login
                            // with NEW_TASK and CLEAR_TASK so the existing task, this screen
                            // included, is removed.
                            Sp.getSp(mContext, "user").clear();
                            Intent intent = new Intent(mContext, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
     * Offers membership when the server answers 20002; Cancel only closes the dialog.
     */
    private void showLevelupVipWindow() {
        new MaterialDialog.Builder(mContext)
                .contentGravity(GravityEnum.CENTER)
                .content("开通会员无限制查看")
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.tobevip)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Set before the VIP screen opens; wxpayresult acts only on payment events
                        // whose paysource is 1.
                        ParkApp.wxpaySource = 1;
                        startActivity(new Intent(mContext, VIPCenterActivity.class));
                    }
                })
                .show();
    }

    /**
     * Requests one page of followed people at offset start with size num and merges it into mlist
     * according to isLoadMore.
     */
    private void getNetData() {
        Novate novate=new Novate.NetworkApiBuilder(mContext).build();
        UserApi userApi = novate.getRetrofit().create(UserApi.class);
        String token = Sp.getSp(mContext, "user").get("token");
        Observable<ResponseEntity<List<HomeListBean>>> observable = userApi.getFollowedList(token, start, num);
        RtHttp.with(mContext)
                .setObservable(observable)
                .setShowWaitingDialog(true).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<HomeListBean>>>() {
            @Override
            public void onNext(ResponseEntity<List<HomeListBean>> listResponseEntity) {
                List<HomeListBean> followedList = listResponseEntity.getData();
                if (followedList != null) {
                    // A first-page load replaces the rows, so after onResume the list holds only
                    // the fresh page.
                    if (!isLoadMore) {
                        mlist.clear();
                    }
                    mlist.addAll(followedList);
                    madapter.setNewData(mlist);
                    // Example: a request at start 10 that returns 4 rows leaves 14 rows and ends
                    // load-more; a full page of 10 keeps it enabled.
                    if (followedList.size() < num) {
                        madapter.loadMoreEnd();
                    } else {
                        madapter.loadMoreComplete();
                    }
                } else {
                    // No data while rows exist past the first page means the end was reached;
                    // otherwise the list is emptied so the empty view appears.
                    if (mlist.size()>0&&start>0) {
                        madapter.loadMoreEnd();
                    } else {
                        mlist.clear();
                        madapter.notifyDataSetChanged();
                    }
                }
            }
        }));
    }
}
