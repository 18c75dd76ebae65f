/*
 * Shows the circles for the type passed to newInstance, one page after another. onCreate reads the
 * type from the arguments, and onCreateView builds the list, the adapter and the load-more hook,
 * then fetches the first page. getNetData sends the token from the "user" preferences with the
 * type, offset and page size, and appends whatever comes back. mlist accumulates every page, and
 * the adapter is told after each reply whether more may follow.
 */
package com.mimevo.icecity.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.CircleListAdapter;
import com.mimevo.icecity.bean.CircleListBean;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.view.CustomItemNoMarginDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 我的圈子列表：type 2 女士，1 男士。
 */
public class CircleListFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";

    private int mType;
    private Context mContext;
    /**
     * Offset of the first item to ask for, not a page number: it goes 0, 10, 20 as each load-more
     * adds num.
     */
    private int page = 0;
    /**
     * Items per request, and also the threshold that decides whether more pages remain.
     */
    private int num = 10;
    private List<CircleListBean> mlist;
    private CircleListAdapter madapter;

    public CircleListFragment() {
        // Required empty public constructor
    }

    public static CircleListFragment newInstance(int type, String param2) {
        CircleListFragment fragment = new CircleListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_list, container, false);
        // getNetData reads mContext, so the first fetch has to come after this assignment.
        mContext = getActivity();
        RecyclerView rv = view.findViewById(R.id.fcl_rv);
        mlist = new ArrayList<>();
        madapter = new CircleListAdapter(mlist);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.addItemDecoration(new CustomItemNoMarginDecoration(mContext, LinearLayoutManager.VERTICAL));
        // The adapter is bound before setEmptyView, since the layout-id form inflates the empty
        // view into the bound RecyclerView.
        madapter.bindToRecyclerView(rv);
        madapter.setEmptyView(R.layout.item_empty_view);
        madapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The offset is advanced before fetching, so the request asks for the items after
                // those already shown.
                page += num;
                getNetData();
            }
        }, rv);
        rv.setAdapter(madapter);
        getNetData();
        return view;
    }

    private void getNetData() {
        String token = Sp.getSp(mContext, "user").get("token");
        Observable<ResponseEntity<List<CircleListBean>>> observable = new Novate.NetworkApiBuilder(mContext).build().getRetrofit()
                .create(UserApi.class).getCircleList(token, mType, page, num);
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(false).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<CircleListBean>>>() {
            @Override
            public void onNext(ResponseEntity<List<CircleListBean>> t) {
                List<CircleListBean> list = t.getData();
                // A null reply adds nothing; otherwise the page is appended. A full page of 10
                // with num 10 means more may follow, so loading resumes. A page of 4 items, or
                // null, ends the loading and the footer stops asking.
                if (list != null) mlist.addAll(list);
                madapter.setNewData(mlist);
                if (list == null || list.size() < num) madapter.loadMoreEnd();
                else madapter.loadMoreComplete();
            }
        }));
    }
}
