/*
 * Shows one month's income records in a paged list with a running total, and lets the user switch
 * to another month. onCreate sets month to the current yyyy-MM and makes the first request.
 * Load-more raises page and requests again. A month pick resets page and isLoadMore before
 * requesting. Every reply goes through flushViews, which sums total_income across pages and then
 * replaces or appends the list rows. page, isLoadMore, month and totalmoney are the shared state
 * that decides both what is sent and how the reply is merged.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.CircleIncomeItemAdapter;
import com.mimevo.icecity.bean.CircleIncomeBean;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.view.CustomItemNoMarginDecoration;
import com.mimevo.icecity.view.CustomToolBar;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;

public class IncomeDetailActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.aic_month_tv)
    TextView aicMonthTv;
    @BindView(R.id.aic_total_tv)
    TextView aicTotalTv;
    @BindView(R.id.aid_rv)
    RecyclerView aidRv;
    private Context mContext;
    private String token;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Year-and-month string in the yyyy-MM pattern, sent with every request; only onCreate and the
     * picker callback set it.
     */
    private String month;
    /**
     * Once true, replies are appended instead of replacing the list; only a month pick sets it
     * back to false.
     */
    private boolean isLoadMore;
    /**
     * Value sent as page. It starts at 0 and rises by 10 on each load-more, so successive requests
     * send 0, 10, 20. A value of 0 marks a fresh first load, which resets the total.
     */
    private int page = 0;
    /**
     * Rows asked for per request; a reply with fewer rows than this ends load-more.
     */
    private int num = 10;
    /**
     * The adapter is built on this list and it is changed in place, so adapter and field always
     * hold the same rows.
     */
    private List<CircleIncomeBean.ListBean> mlist;
    private CircleIncomeItemAdapter madapter;
    //总的变量
    private double totalmoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        ButterKnife.bind(this);
        mContext = this;
        CustomToolBar customToolBar = new CustomToolBar(mContext, toolbar);
        customToolBar.setLeftBack();
        customToolBar.setToolbarTitle("收入详情");
        Sp sp = Sp.getSp(mContext, "user");
        token = sp.get("token");
        // Kept as a field so the picker callback formats both today and the chosen date with the
        // same pattern before comparing them.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        month = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        initRv();
        getInitRemoteData();
    }

    private void initRv() {
        mlist = new ArrayList<>();
        madapter = new CircleIncomeItemAdapter(mlist);
        aidRv.setLayoutManager(new LinearLayoutManager(mContext));
        aidRv.addItemDecoration(new CustomItemNoMarginDecoration(mContext, LinearLayoutManager.VERTICAL));
        // setEmptyView with a layout id inflates against the bound RecyclerView, so the adapter is
        // bound first.
        madapter.bindToRecyclerView(aidRv);
        madapter.setEmptyView(R.layout.item_empty_view);
        madapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isLoadMore = true;
                // Raising page by 10 matches num; the following request sends the new page with
                // the same month.
                page += 10;
                getInitRemoteData();
            }
        }, aidRv);
        aidRv.setAdapter(madapter);
        madapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Sends token, page, num and month as they stand now, so callers set page and isLoadMore
     * first. A null data payload ends load-more, or empties the list on the first page.
     */
    private void getInitRemoteData() {
        // A new UserApi is built on each call; the request uses the token read once in onCreate.
        UserApi userApi = new Novate.NetworkApiBuilder(mContext).build().getRetrofit().create(UserApi.class);
        Observable<ResponseEntity<CircleIncomeBean>> observable = userApi.getCircleIncome(token, page, num, month);
        // A waiting dialog shows while the request runs, and each successful reply's data goes to
        // flushViews.
        RtHttp.with(mContext)
                .setObservable(observable)
                .setShowWaitingDialog(true)
                .subscriber(new ApiSubscriber<ResponseEntity<CircleIncomeBean>>(new SubscriberOnNextListener<ResponseEntity<CircleIncomeBean>>() {
                    @Override
                    public void onNext(ResponseEntity<CircleIncomeBean> responseEntity) {
                        CircleIncomeBean br = responseEntity.getData();
                        flushViews(br);

                    }
                }));
    }

    /**
     * Example: a first-page reply with total_income "30.5" and 10 rows sets the total to 30.5,
     * replaces the list and calls loadMoreComplete. A load-more reply of "12" with 4 rows brings
     * the total to 42.5, appends the 4 rows and calls loadMoreEnd, because 4 is below num.
     */
    private void flushViews(CircleIncomeBean br) {
        double currentTotal = br == null ? 0 : Double.parseDouble(br.getTotal_income());
        if (page == 0) {
            // Resetting on page 0 stops a newly picked month from adding onto the previous month's
            // sum.
            totalmoney = 0;
        }
        // A null reply adds 0, so the label still refreshes with the unchanged sum.
        totalmoney += currentTotal;
        aicTotalTv.setText("合计 " + totalmoney);
        List<CircleIncomeBean.ListBean> list = br == null ? null : br.getList();
        if (br != null) {
            // The first load replaces the old rows; a load-more keeps them and appends.
            if (!isLoadMore) {
                mlist.clear();
            }
            mlist.addAll(list);
            madapter.setNewData(mlist);
            if (list.size() < num) {
                madapter.loadMoreEnd();
            } else {
                madapter.loadMoreComplete();
            }
        } else {
            // No data after rows already exist on a later page means the end of the list.
            // Otherwise the list is emptied so the empty view shows.
            if (mlist.size() > 0 && page > 0) {
                madapter.loadMoreEnd();
            } else {
                mlist.clear();
                madapter.notifyDataSetChanged();
            }

        }
    }

    @OnClick(R.id.aic_monthchoose_layout)
    public void onViewClicked() {
        Calendar startCa = Calendar.getInstance();
        // Calendar months count from 0, so month 0 is January; this is the earliest month the
        // picker offers.
        startCa.set(2019, 0, 1);
        // The range ends at the current moment, so no future month can be chosen.
        Calendar endCa = Calendar.getInstance();
        TimePickerView pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String currentmonth = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                String str = simpleDateFormat.format(date);
                // The current month is labelled 本月 rather than shown as yyyy-MM.
                if (currentmonth.equals(str)) {
                    aicMonthTv.setText("本月");
                } else {
                    aicMonthTv.setText(str);
                }
                // Month, page and isLoadMore are set before the request so that flushViews treats
                // the reply as a fresh first page.
                month = str;
                page = 0;
                isLoadMore = false;
                getInitRemoteData();
            }
        })
                .setRangDate(startCa, endCa)
                .setType(new boolean[]{true, true, false, false, false, false})
                .setBgColor(getResources().getColor(R.color.ice_page_bg_color))
                .setTitleBgColor(getResources().getColor(R.color.ice_item_title_status_color))
                .setTitleColor(getResources().getColor(R.color.white_70p))
                .setTextColorCenter(getResources().getColor(R.color.white))
                .setCancelColor(getResources().getColor(R.color.gray_78))
                .setSubmitColor(getResources().getColor(R.color.tab_purple8300FF))
                .setTitleText("选择时间")
                .setTitleColor(getResources().getColor(R.color.white))
                .build();
        pvTime.show();
    }
}
