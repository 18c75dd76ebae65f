/*
 * Searches users of the target gender by keyword with paged loading and opens a profile on tap.
 * The search button resets to page 0 and replaces the list, while load-more increments page and
 * appends. Both go through search(), and isLoadMore tells the reply which one to do. Tapping a
 * result calls getOtherInfo, where the code in the raw JSON reply picks between opening the detail
 * screen, going to login, offering VIP or showing the views left.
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
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.HomePersonAdapter;
import com.mimevo.icecity.bean.HomeListBean;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 按关键词搜索异性用户，点击查看资料。
 */
public class SearchActivity extends BaseActivity {

    private Context mContext;
    private EditText keywordEt;
    /**
     * mGender and mTargetGender default to 0. If both extras are missing they are equal, so every
     * tap shows the same-sex tip.
     */
    private int mGender;
    private int mTargetGender;
    /**
     * Sent unchanged to the server as date_range.
     */
    private String addr;
    private String keyword;
    private List<HomeListBean> mlist;
    private HomePersonAdapter madapter;
    /**
     * Zero-based page number; num is the page size and also the end-of-list threshold.
     */
    private int page = 0;
    private int num = 10;
    /**
     * True while a load-more reply is pending and false for a new search; the reply reads it to
     * choose between appending and replacing.
     */
    private boolean isLoadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;
        CustomToolBar customToolBar = new CustomToolBar(mContext, (Toolbar) findViewById(R.id.toolbar));
        customToolBar.setLeftBack();
        customToolBar.setToolbarTitle("搜索");
        mGender = getIntent().getIntExtra("mGender", 0);
        mTargetGender = getIntent().getIntExtra("mTargetGender", 0);
        addr = getIntent().getStringExtra("addr");
        keywordEt = findViewById(R.id.as_keyword_et);
        findViewById(R.id.as_search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = keywordEt.getText().toString().trim();
                // Blank or spaces-only input stops here, before page or isLoadMore change.
                if (keyword.isEmpty()) {
                    Toast.makeText(mContext, "请输入昵称或ID", Toast.LENGTH_SHORT).show();
                    return;
                }
                isLoadMore = false;
                page = 0;
                search();
            }
        });
        initRv();
    }

    private void initRv() {
        RecyclerView rv = findViewById(R.id.as_rv);
        mlist = new ArrayList<>();
        // The adapter gets the same mlist that search() clears and fills.
        madapter = new HomePersonAdapter(mlist, mTargetGender);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.addItemDecoration(new CustomItemNoMarginDecoration(mContext, LinearLayoutManager.VERTICAL));
        madapter.bindToRecyclerView(rv);
        madapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isLoadMore = true;
                // page advances before the request, so the server is asked for the next zero-based
                // page.
                page++;
                search();
            }
        }, rv);
        rv.setAdapter(madapter);
        madapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //只有当登录用户和浏览的用户性别不同时才可以查看
                if (mGender != mTargetGender) {
                    // Uses the id of the tapped item in mlist.
                    getOtherInfo(mlist.get(position).getId());
                } else {
                    Toast.makeText(mContext, R.string.same_sex_tip, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void search() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_token", Sp.getSp(mContext, "user").get("token"));
        params.put("gender", mTargetGender);
        // Every search sends type 1 and the target gender as filters, together with the stored
        // location.
        params.put("type", 1);
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("page_count", num);
        params.put("date_range", addr);
        params.put("lon", Sp.getSp(mContext, "user").getLng());
        params.put("lat", Sp.getSp(mContext, "user").getLat());
        // Target gender 2 also sends an age range of 18–40 and empty date_show and date_condition.
        if (mTargetGender == 2) {
            params.put("age_begin", 18);
            params.put("age_end", 40);
            params.put("date_show", "");
            params.put("date_condition", "");
        }
        Observable<ResponseEntity<List<HomeListBean>>> observable = new Novate.NetworkApiBuilder(mContext).build().getRetrofit().create(UserApi.class).getHomeList(params);
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(true).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<HomeListBean>>>() {
            @Override
            public void onNext(ResponseEntity<List<HomeListBean>> t) {
                List<HomeListBean> list = t.getData();
                if (!isLoadMore) {
                    mlist.clear();
                    // The empty view is set only on a new search, so it never shows before the
                    // first search.
                    madapter.setEmptyView(R.layout.item_empty_view);
                }
                if (list != null) mlist.addAll(list);
                madapter.setNewData(mlist);
                // A page shorter than num ends paging. For example, 23 matches come as 10, 10 and
                // 3, and the 3 calls loadMoreEnd. A null list also ends paging.
                if (list == null || list.size() < num) madapter.loadMoreEnd();
                else madapter.loadMoreComplete();
            }
        }));
    }

    private void getOtherInfo(final int id) {
        String token = Sp.getSp(mContext, "user").get("token");
        Observable<ResponseBody> observable = new Novate.NetworkApiBuilder(mContext).build().getRetrofit().create(UserApi.class).getOtherInfo(token, id);
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(true).subscriber(new IrregularSubscriber(new SubscriberOnNextListener<ResponseBody>() {
            @Override
            public void onNext(ResponseBody body) {
                try {
                    // The reply is parsed by hand because data differs with the code.
                    JSONObject jsonObject = new JSONObject(new String(body.bytes()));
                    switch (jsonObject.getInt("code")) {
                        case -110:
                            Sp.getSp(mContext, "user").clear();
                            // -110 clears the stored user data and opens LoginActivity in a new
                            // task.
                            startActivity(new Intent(mContext, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            break;
                        case 0:
                            // The profile JSON is passed as a string extra along with uid and the
                            // target gender.
                            startActivity(new Intent(mContext, GeneralPersonDetailActivity.class).putExtra("uid", id).putExtra("gender", mTargetGender)
                                    .putExtra("data", jsonObject.getJSONObject("data").toString()));
                            break;
                        case 20002:
                            //会员升级
                            showLevelupVipWindow();
                            break;
                        case 20001:
                            // 20001 reads remain_free_view_count from data and shows it in a
                            // toast. Codes not listed here do nothing.
                            int remain_count = jsonObject.getJSONObject("data").getInt("remain_free_view_count");
                            Toast.makeText(mContext, "您今天的查看次数还有" + remain_count + "次", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * The negative button only closes the dialog; the positive button closes it and opens
     * VIPCenterActivity.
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
                        startActivity(new Intent(mContext, VIPCenterActivity.class));
                    }
                }).show();
    }
}
