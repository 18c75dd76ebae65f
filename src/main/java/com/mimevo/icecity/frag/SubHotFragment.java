/*
 * Shows a pull-to-refresh, paged list of people fetched with the user's token, gender filter,
 * type, date range and coordinates, and opens a person's detail page when tapped. onCreateView
 * binds views, registers for events, builds the list through initRv and makes the first getNetData
 * call. Refresh, load-more and location events reset or advance the shared page and isLoadMore
 * state before calling getNetData again. A tap goes through isFastClick and a gender check to
 * getOtherInfo, whose response code picks between detail page, login, a VIP dialog or a
 * remaining-count toast. A WXPayEvent with pay source 2 retries getOtherInfo for the last tapped
 * id.
 */
package com.mimevo.icecity.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.HomePersonAdapter;
import com.mimevo.icecity.aty.GeneralPersonDetailActivity;
import com.mimevo.icecity.aty.LoginActivity;
import com.mimevo.icecity.aty.ParkApp;
import com.mimevo.icecity.aty.VIPCenterActivity;
import com.mimevo.icecity.bean.HomeListBean;
import com.mimevo.icecity.bean.event.LocateEvent;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SubHotFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SubHotFragment extends Fragment {
    /**
     * Argument keys read back in onCreate: ARG_PARAM1 fills mGender, ARG_PARAM2 mType, and
     * ARG_PARAM3 and ARG_PARAM4 the values later sent as "lon" and "lat".
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ADDRESS_SELECT = "address_select";
    private static final String TARGET_GENDER = "target_gender";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    @BindView(R.id.hot_rv)
    RecyclerView hotRv;
    @BindView(R.id.hot_refresh_layout)
    SmartRefreshLayout hotRefreshLayout;
    Unbinder unbinder;
    /**
     * Compared with mTargetGender before opening a profile; 0 means it was never set and makes
     * getNetData leave out the gender filter.
     */
    private int mGender;
    private int mTargetGender;
    private Double mParam3;
    private Double mParam4;
    /**
     * Last tapped person's id, kept so wxpayresult can repeat the same lookup; it stays 0 until a
     * tap, and getOtherInfo ignores ids of 0 or below.
     */
    private int id_togo;
    private Context mContext;
    private int mType;
    private String addressSelect;
    /**
     * The same list object is given to the adapter and later to setNewData, so clearing or adding
     * here changes what the adapter shows.
     */
    private List<HomeListBean> mlist;
    private HomePersonAdapter madapter;
    /**
     * Zero-based page index sent to the server; num is the page size and also the limit below
     * which getNetData decides there are no more pages.
     */
    private int page = 0;
    private int num = 10;
    /**
     * Chosen before each getNetData call: false makes onNext replace the list, true makes it
     * append.
     */
    private boolean isLoadMore;



    public SubHotFragment() {
        // Required empty public constructor
    }

    /**
     *
     * @param param1 男/女
     * @return A new instance of fragment SubHotFragment.
     */
    public static SubHotFragment newInstance(int param1,int targetGender,int param2,String selectAddress,Double param3,Double param4) {
        // param3 and param4 are unboxed by putDouble, so passing null throws a
        // NullPointerException here.
        SubHotFragment fragment = new SubHotFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putInt(TARGET_GENDER,targetGender);
        args.putInt(ARG_PARAM2,param2);
        args.putString(ADDRESS_SELECT,selectAddress);
        args.putDouble(ARG_PARAM3,param3);
        args.putDouble(ARG_PARAM4,param4);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, so mGender stays 0 and the coordinates
        // stay null in the request.
        if (getArguments() != null) {
            mGender = getArguments().getInt(ARG_PARAM1);
            mTargetGender = getArguments().getInt(TARGET_GENDER);
            mType = getArguments().getInt(ARG_PARAM2);
            addressSelect = getArguments().getString(ADDRESS_SELECT);
            mParam3 = getArguments().getDouble(ARG_PARAM3);
            mParam4 = getArguments().getDouble(ARG_PARAM4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sub_hot, container, false);
        // Fills hotRv and hotRefreshLayout, which the rest of this method uses right away.
        unbinder = ButterKnife.bind(this,view);
        mContext = getActivity();
        // Lets this fragment receive WXPayEvent and LocateEvent; the unregister call is in
        // onDestroyView.
        EventBus.getDefault().register(this);
        // Pull-to-refresh goes back to page 0 and replaces the list instead of appending.
        hotRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore = false;
                page = 0;
                getNetData(true);
            }
        });
        // Paging comes from the adapter's load-more listener set in initRv, so the refresh
        // layout's own load-more is turned off.
        hotRefreshLayout.setEnableLoadMore(false);
        hotRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        initRv();
        // Must come after initRv, because the response handler writes into mlist and madapter.
        getNetData(true);
        return view;
    }

    private void initRv() {
        mlist = new ArrayList<>();
        //将性别传进去，在adapter中使用
        madapter = new HomePersonAdapter(mlist,mTargetGender);
        hotRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        hotRv.addItemDecoration(new CustomItemNoMarginDecoration(mContext, LinearLayoutManager.VERTICAL));
        // The adapter is attached to the RecyclerView before setEmptyView, which inflates the
        // empty layout against that view.
        madapter.bindToRecyclerView(hotRv);
        madapter.setEmptyView(R.layout.item_empty_view);
        // Each load-more request asks for the next page and appends it; e.g. after pages 0 and 1
        // this sends page 2.
        madapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isLoadMore = true;
                page++;
                getNetData(true);
            }
        },hotRv);
        hotRv.setAdapter(madapter);

        madapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Taps less than a second after the previous one are ignored.
                if (!isFastClick()){
                    //只有当登录用户和浏览的用户性别不同时才可以查看
                    if(mGender!=mTargetGender){
                        // Stored in the field so a later payment event can retry this person.
                        id_togo  = mlist.get(position).getId();
                        getOtherInfo(id_togo);
                    }else{
                        Toast.makeText(mContext,R.string.same_sex_tip,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxpayresult(WXPayEvent event){

        // Only pay source 2 retries, the value showLevelupVipWindow sets before opening the VIP
        // screen.
        if(event.getPaysource()==2) getOtherInfo(id_togo);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLocate(LocateEvent event){
        // A longitude or latitude of 0 or below keeps the earlier coordinates, but the list is
        // reloaded either way.
        if(event.getLng()>0&&event.getLat()>0){
            mParam3 = event.getLng();
            mParam4 = event.getLat();
        }
        isLoadMore = false;
        page = 0;
        // Reloads from page 0 without the waiting dialog.
        getNetData(false);
    }

    /**
     * Static, so the one-second throttle is shared by every instance of this fragment.
     */
    private static long lastClickTime;
    private static final int MIN_DELAY_TIME= 1000;  // 1秒

    /**
     * Every call updates lastClickTime, even a rejected one; e.g. taps at 5000, 5600 and 6300 ms:
     * the 2nd (600 ms gap) and 3rd (700 ms gap) are both rejected, so steady quick tapping stays
     * blocked.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < MIN_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }


    private void getOtherInfo(int id) {
        if(id<=0) return;
        Novate novate = new Novate.NetworkApiBuilder(mContext).build();
        // The token saved in the "user" preferences goes with the request and identifies the
        // viewer.
        String token = Sp.getSp(mContext,"user").get("token");

        Observable<ResponseBody> observable = novate.getRetrofit().create(UserApi.class).getOtherInfo(token,id);
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(true).
           subscriber(new IrregularSubscriber(new SubscriberOnNextListener<ResponseBody>(){
                @Override
                public void onNext(ResponseBody body) {
                    //不用ApiSubscriber 接收，我们要把Data的内容拿出来
                    try {
                        // The raw body is read once here; it is parsed as JSON, and "code" decides
                        // the action.
                        String result = new String(body.bytes());
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        switch (code){
                            // Clears the saved user data and opens LoginActivity as a new task,
                            // clearing the current task.
                            case -110:
                                Sp.getSp(mContext,"user").clear();
                                Intent intent = new Intent(mContext, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                break;
                            // Passes the "data" object on as a string, together with the person's
                            // id and the target gender.
                            case 0:
                                JSONObject info = jsonObject.getJSONObject("data");
                                startActivity(new Intent(mContext,GeneralPersonDetailActivity.class).putExtra("uid",id).putExtra("gender",mTargetGender).putExtra("data",info.toString()));
                                break;
                            case 20002:
                                //需要会员查看
                                //会员升级
                                showLevelupVipWindow();
                                break;
                            case 20001:
                                // Shows the "remain_free_view_count" value from "data" in a toast;
                                // other codes do nothing.
                                int remain_count = jsonObject.getJSONObject("data").getInt("remain_free_view_count");
                                StringBuilder str = new StringBuilder();
                                str.append("您今天的查看次数还有");
                                str.append(remain_count);
                                str.append("次");
                                Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();

                                break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "获取该用户信息失败", Toast.LENGTH_SHORT).show();
                    }

                }


            })
        ) ;
    }

    /**
     * Cancel only closes the dialog; the positive button sets ParkApp.wxpaySource to 2 and opens
     * VIPCenterActivity, so a matching WXPayEvent later retries getOtherInfo.
     */
    private void showLevelupVipWindow() {
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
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
                        ParkApp.wxpaySource = 2;
                        startActivity(new Intent(mContext,VIPCenterActivity.class));
                    }
                }).show();
    }


    /**
     * Builds the list query from the fields and applies the reply to mlist based on page and
     * isLoadMore; showWaitingDialog turns the loading dialog on or off.
     */
    private void getNetData(boolean showWaitingDialog) {
        Map<String, Object> params = new HashMap<>();
        String token = Sp.getSp(mContext,"user").get("token");

        params.put("app_token",token);
        //登录用户的性别
        if(mGender==0) Toast.makeText(mContext,"初始化失败",Toast.LENGTH_SHORT).show();
        else params.put("gender",mTargetGender);
        params.put("type",mType);
        params.put("keyword","");
        params.put("page",page);
        params.put("page_count",num);
        params.put("date_range",addressSelect);
        params.put("lon",mParam3);
        params.put("lat",mParam4);
        // Only for target gender 2 does the query add a fixed age range of 18 to 40 and empty date
        // filters.
        if(mTargetGender==2){
            params.put("age_begin",18);
            params.put("age_end",40);
            params.put("date_show","");
            params.put("date_condition","");
        }

        // The reply is handled by ApiSubscriber, which gives onNext the parsed entity rather than
        // the raw body.
        Observable<ResponseEntity<List<HomeListBean>>> observable = new Novate.NetworkApiBuilder(mContext).build().getRetrofit().create(UserApi.class).getHomeList(params);
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(showWaitingDialog).
                subscriber(new ApiSubscriber<ResponseEntity<List<HomeListBean>>>(new SubscriberOnNextListener<ResponseEntity<List<HomeListBean>>>(){
            @Override
            public void onNext(ResponseEntity<List<HomeListBean>> listResponseEntity) {
                List<HomeListBean> list = listResponseEntity.getData();
                if(list!=null){

                    // A fresh load clears the old rows first; load-more keeps them and appends.
                    if(!isLoadMore) mlist.clear();
                    mlist.addAll(list);
                    madapter.setNewData(mlist);
                    // A page shorter than num ends paging; e.g. with num 10, a reply of 7 items
                    // calls loadMoreEnd, while 10 items lets the adapter ask for another page.
                    if(list.size()<num)
                        madapter.loadMoreEnd();
                    else
                        madapter.loadMoreComplete();
                }else {
                    // With no list in the reply: after earlier pages paging just ends, otherwise
                    // the list is emptied so the empty view shows.
                    if(mlist.size()>0&&page>0){
                        madapter.loadMoreEnd();
                    }
                    else {
                        mlist.clear();
                        madapter.notifyDataSetChanged();
                    }
                }
                // Always stops the refresh header, whether or not a list came back, while the
                // view is there.
                if (hotRefreshLayout != null) hotRefreshLayout.finishRefresh(true);
            }

        })) ;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends event delivery for the view registered in onCreateView, and clears the bound views
        // after it.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }
}
