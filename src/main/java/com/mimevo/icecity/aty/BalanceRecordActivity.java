/*
 * Shows the user's earnings records as a paged list. onCreate reads the saved token, sets up the
 * list with an empty view and a load-more listener, then fetches the first page. Each load-more
 * call moves the offset forward by one page size and fetches again. Each response is appended to
 * the shared mlist, so earlier pages stay on screen.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.BalanceRecordAdapter;
import com.mimevo.icecity.bean.BalanceRecordBean;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.view.CustomItemNoMarginDecoration;
import com.mimevo.icecity.view.CustomToolBar;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 收益明细：分页显示余额流水。
 */
public class BalanceRecordActivity extends BaseActivity {

    private Context mContext;
    private String token;
    /**
     * Offset sent as the page argument. It takes the values 0, 10, 20 and so on, because each
     * load-more adds num instead of 1.
     */
    private int page = 0;
    private int num = 10;
    private List<BalanceRecordBean> mlist;
    private BalanceRecordAdapter madapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_record);
        mContext = this;
        CustomToolBar customToolBar = new CustomToolBar(mContext, (Toolbar) findViewById(R.id.toolbar));
        customToolBar.setLeftBack();
        customToolBar.setToolbarTitle("收益明细");
        token = Sp.getSp(mContext, "user").get("token");
        initRv();
        getRemoteData();
    }

    private void initRv() {
        RecyclerView rv = findViewById(R.id.abr_rv);
        mlist = new ArrayList<>();
        madapter = new BalanceRecordAdapter(mlist);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.addItemDecoration(new CustomItemNoMarginDecoration(mContext, LinearLayoutManager.VERTICAL));
        madapter.bindToRecyclerView(rv);
        madapter.setEmptyView(R.layout.item_empty_view);
        madapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The offset is advanced before the request, so the next fetch asks for the
                // following block of num records.
                page += num;
                getRemoteData();
            }
        }, rv);
        rv.setAdapter(madapter);
    }

    private void getRemoteData() {
        Observable<ResponseEntity<List<BalanceRecordBean>>> observable = new Novate.NetworkApiBuilder(mContext).build().getRetrofit()
                .create(UserApi.class).getBalanceRecord(token, page, num);
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(true).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<BalanceRecordBean>>>() {
            @Override
            public void onNext(ResponseEntity<List<BalanceRecordBean>> t) {
                List<BalanceRecordBean> list = t.getData();
                // A null data list adds nothing, but the adapter is still refreshed and loading is
                // still closed below. Otherwise the load-more footer would stay spinning.
                if (list != null) mlist.addAll(list);
                // mlist already holds every page fetched so far, so passing it again redraws the
                // whole accumulated list. For example, 7 records on a page means 7 < 10, so
                // loadMoreEnd stops further requests.
                madapter.setNewData(mlist);
                // 不足一页即没有更多
                if (list == null || list.size() < num) madapter.loadMoreEnd();
                else madapter.loadMoreComplete();
            }
        }));
    }
}
