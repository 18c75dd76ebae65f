/*
 * Lets the user mark which of the album photos passed in are paid photos, then saves that choice
 * to the server. Tapping a grid cell only flips that photo's local isFee flag. Nothing is sent
 * until the toolbar's save action runs. Save joins every flagged id into one string and sends it
 * with the stored token. On success it hands the same edited list back to the caller and closes.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.imagepicker.bean.ImageItem;
import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.SetFeeAlbumAdapter;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.view.CustomToolBar;

import java.util.ArrayList;

import rx.Observable;

/**
 * 设置红包照片（extra data）：勾选要付费查看的照片，保存后返回 10245，带 newdata。
 */
public class SetFeeAlbumActivity extends BaseActivity {

    private Context mContext;
    /**
     * Photo list from the caller. The adapter shows this same list and this activity changes it,
     * so the flags flipped here are what save() sends and what is returned.
     */
    private ArrayList<ImageItem> data;
    private SetFeeAlbumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_fee_album);
        mContext = this;
        data = getIntent().getParcelableArrayListExtra("data");
        CustomToolBar customToolBar = new CustomToolBar(mContext, (Toolbar) findViewById(R.id.toolbar));
        customToolBar.setLeftBack();
        customToolBar.setToolbarTitle("设置红包照片");
        customToolBar.setRightText("保存", getResources().getColorStateList(R.color.white), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.asfe_recyclerview);
        // Four photos per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        adapter = new SetFeeAlbumAdapter(data);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Only the local flag changes here. The server keeps its old state until save
                // succeeds, and leaving any other way sets no result.
                data.get(position).isFee = !data.get(position).isFee;
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * update_str 为红包照片 id，逗号分隔；未列出的照片设为免费。
     */
    private void save() {
        StringBuilder ids = new StringBuilder();
        for (ImageItem item : data) {
            if (item.isFee) {
                // The comma is added only once something is already written. For example, flagged
                // ids 3 and 7 give "3,7", and no flagged photo gives an empty string.
                ids.append(ids.length() > 0 ? "," : "").append(item.id);
            }
        }
        Observable<ResponseEntity<Object>> observable = new Novate.NetworkApiBuilder(mContext).build()
                .getRetrofit().create(UserApi.class).setFeeAlbum(Sp.getSp(mContext, "user").get("token"), ids.toString());
        RtHttp.with(mContext).setShowWaitingDialog(true).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
                    @Override
                    public void onNext(ResponseEntity<Object> entity) {
                        // This runs only on a successful response, so the caller gets newdata only
                        // after the server has accepted the new set.
                        setResult(10245, new Intent().putParcelableArrayListExtra("newdata", data));
                        finish();
                    }
                }));
    }
}
