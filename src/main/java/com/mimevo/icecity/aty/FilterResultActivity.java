/*
 * Shows a paged list of people matching filter criteria passed in by the launching screen.
 * onCreate reads the age range and three filter strings from the intent's "bundle" extra, sets up
 * the list and issues the first search. Scrolling to the end re-runs searchPersons with a larger
 * offset, and the shared isLoadMore, page and mlist fields decide whether results replace or
 * extend the list. Tapping a row fetches that person's details and routes on the response code:
 * open the detail screen, show the remaining view count, offer VIP, or return to login.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class FilterResultActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.afr_recyclerview)
    RecyclerView afrRecyclerview;

    private Context mContext;

    /**
     * page is a row offset, not a page index: it starts at 0 and grows by 10 per load-more, so the
     * third request sends page=20 with page_count=num.
     */
    private int page = 0;
    private int num = 10;
    /**
     * Set on the first load-more and never cleared, telling searchPersons to append rather than
     * replace.
     */
    private boolean isLoadMore;

    private HomePersonAdapter madapter;
    private List<HomeListBean> mlist;

    private int start,end;
    private String addr,prog,cond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_result);
        ButterKnife.bind(this);

        // mContext is this activity, kept for the builders and anonymous listeners below.
        mContext = this;

        CustomToolBar customToolBar = new CustomToolBar(mContext, toolbar);
        customToolBar.setLeftBack();
        customToolBar.setToolbarTitle("筛选结果");

        Intent intent = getIntent();
        // The launcher must supply this bundle, or the next line throws. Missing keys give 0 for
        // the ages and null for the strings.
        Bundle bundle = intent.getBundleExtra("bundle");
        start = bundle.getInt("start");
        end = bundle.getInt("end");
        addr = bundle.getString("addr");
        prog = bundle.getString("prog");
        cond = bundle.getString("cond");

        initRv();

        searchPersons(start,end,addr,prog,cond);

    }

    private void initRv() {
        mlist = new ArrayList<>();
        madapter = new HomePersonAdapter(mlist, 2);
        afrRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        afrRecyclerview.addItemDecoration(new CustomItemNoMarginDecoration(mContext, LinearLayoutManager.VERTICAL));
        // The adapter is bound before setEmptyView, which inflates the empty layout against the
        // bound RecyclerView.
        madapter.bindToRecyclerView(afrRecyclerview);
        madapter.setEmptyView(R.layout.item_empty_view);

        madapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isLoadMore = true;
                // Advance the offset by one page before asking for more; the flag set above makes
                // the response append to mlist.
                page = page + 10;
                searchPersons(start,end,addr,prog,cond);
            }
        }, afrRecyclerview);

        afrRecyclerview.setAdapter(madapter);

        madapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mlist directly because the adapter displays that same list,
                // passed to it through setNewData.
                getOtherInfo(mlist.get(position).getId());
            }
        });

    }

    private void getOtherInfo(final int uid) {

        Novate novate = new Novate.NetworkApiBuilder(mContext)
                .build();
        UserApi api = novate.getRetrofit().create(UserApi.class);
        Sp sp = Sp.getSp(mContext, "user");
        // The raw body is requested so the response code can be read and switched on before the
        // data object is used.
        Observable<ResponseBody> observable = api.getOtherInfo(sp.get("token"), uid);
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(true)
                .subscriber(new IrregularSubscriber(new SubscriberOnNextListener<ResponseBody>()
                {

                    @Override
                    public void onNext(ResponseBody data) {
                        int code;
                        try {
                            // bytes() consumes the whole body once, and the string is decoded with
                            // the platform default charset.
                            String jsonStr = new String(data.bytes());
                            JSONObject json = new JSONObject(jsonStr);
                            code = json.getInt("code");
                            // Codes not listed fall to default and are ignored. Read or parse
                            // failures below are only printed, so in those cases the tap has no
                            // visible effect.
                            switch (code) {

                                case 0:
                                    JSONObject jsonData = json.getJSONObject("data");
                                    Intent intent = new Intent(mContext, GeneralPersonDetailActivity.class);
                                    intent.putExtra("uid", uid);
                                    // The detail screen gets the id, the fixed gender 2 that this
                                    // screen searches for, and the data object as a JSON string
                                    // for it to parse again.
                                    intent.putExtra("gender", 2);
                                    intent.putExtra("data", jsonData.toString());
                                    startActivity(intent);
                                    break;

                                case 20001:

                                    // 20001 carries the remaining free view count, shown in a
                                    // toast; for example, a count of 3 is inserted between the two
                                    // fixed text parts.
                                    int remainFreeViewCount = json.getJSONObject("data").getInt("remain_free_view_count");

                                    StringBuilder builder = new StringBuilder();
                                    builder.append("您今天的查看次数还有")
                                            .append(remainFreeViewCount)
                                            .append("次");
                                    Toast.makeText(mContext, builder, Toast.LENGTH_SHORT).show();
                                    break;

                                case 20002:

                                    showLevelupVipWindow();
                                    break;

                                case -110:

                                    // -110 wipes the stored user preferences. The two flags then
                                    // start login in a fresh task, so Back cannot return to
                                    // screens of the ended session.
                                    Sp.getSp(mContext, "user").clear();
                                    Intent intent1 = new Intent(mContext, LoginActivity.class)
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                    startActivity(intent1);
                                    break;

                                default:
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

    private void showLevelupVipWindow() {
        // Cancel only dismisses the dialog; the positive button dismisses it and opens
        // VIPCenterActivity.
        new MaterialDialog.Builder(mContext).contentGravity(GravityEnum.CENTER)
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

    /**
     * Only start is final. Paging comes from the page and num fields rather than from parameters,
     * so callers set page before calling.
     */
    private void searchPersons(final int start, int end, String addr, String date_show, String date_condition) {

        Map<String, Object> params = new HashMap<>();
        params.put("app_token", Sp.getSp(mContext, "user").get("token"));
        params.put("gender", 2);
        params.put("type", 0);
        params.put("keyword", "");
        params.put("page", page);
        params.put("page_count", num);
        params.put("date_range", addr);
        params.put("age_begin", start);
        params.put("age_end", end);
        params.put("date_show", date_show);
        params.put("date_condition", date_condition);

        Novate novate = new Novate.NetworkApiBuilder(mContext).build();
        UserApi api = novate.getRetrofit().create(UserApi.class);
        Observable<ResponseEntity<List<HomeListBean>>> observable = api.getHomeList(params);

        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(true)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<HomeListBean>>>()
                {

                    @Override
                    public void onNext(ResponseEntity<List<HomeListBean>> data) {
                        // A non-null list means a page arrived. The first search replaces the
                        // list, a load-more appends to it, and paging ends once fewer than num
                        // rows come back; for example, 10 rows then 3 leaves 13 rows and stops
                        // further requests.
                        List<HomeListBean> info = data.getData();
                        if (info != null) {
                            if (!isLoadMore) {
                                mlist.clear();
                            }
                            mlist.addAll(info);
                            madapter.setNewData(mlist);
                            if (info.size() < num) {
                                madapter.loadMoreEnd();
                            } else {
                                madapter.loadMoreComplete();
                            }

                        } else {
                            // A null list after earlier rows on a later page just ends paging;
                            // otherwise the list is emptied so the empty view shows.
                            if (mlist.size() > 0 && page > 0) {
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
