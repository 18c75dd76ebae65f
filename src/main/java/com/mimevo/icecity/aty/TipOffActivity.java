/*
 * Report screen for the user given by the uid extra. The reason list is loaded from the server,
 * and a tap keeps exactly one reason checked. An optional screenshot is picked as a single
 * uncropped image. submit needs a checked reason. Without a screenshot it posts the report at
 * once; otherwise it fetches an upload token, uploads the file and posts the report with the
 * uploaded key. A successful post shows the server message and closes.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.TipoffAdapter;
import com.mimevo.icecity.bean.IdStringBean;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.GlideHelper;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.view.CustomToolBar;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 举报（extra uid）：选一个原因，可填说明、可附一张截图（先传七牛），提交后关闭。
 */
public class TipOffActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int REQUEST_CODE_SELECT = 100;

    private Context mContext;
    private String token;
    /**
     * The reported user, or 0 when the extra is missing.
     */
    private int uid;
    /**
     * This list instance is handed to the adapter, so it is filled in place and never replaced.
     */
    private List<IdStringBean> reasons = new ArrayList<>();
    private TipoffAdapter adapter;
    private EditText contentEt;
    private ImageView picIv;
    /**
     * 选中的截图本地路径，为空则不上传
     */
    private String localPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_off);
        mContext = this;
        CustomToolBar customToolBar = new CustomToolBar(mContext, (Toolbar) findViewById(R.id.toolbar));
        customToolBar.setLeftBack();
        customToolBar.setToolbarTitle("举报");
        token = Sp.getSp(mContext, "user").get("token");
        uid = getIntent().getIntExtra("uid", 0);
        contentEt = findViewById(R.id.ato_content_et);
        picIv = findViewById(R.id.ato_pic_iv);

        RecyclerView reasonRv = findViewById(R.id.ato_reason_rv);
        reasonRv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new TipoffAdapter(reasons);
        reasonRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Clears every flag first so only the tapped reason stays checked, which submit
                // relies on.
                for (IdStringBean reason : reasons) {
                    reason.setCheck(false);
                }
                reasons.get(position).setCheck(true);
                adapter.notifyDataSetChanged();
            }
        });

        picIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single selection without cropping, so the result holds one image that is used as
                // is.
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(false);
                startActivityForResult(new Intent(mContext, ImageGridActivity.class), REQUEST_CODE_SELECT);
            }
        });
        findViewById(R.id.ato_submit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        getTipoffList();
    }

    private void getTipoffList() {
        Observable<ResponseEntity<List<String>>> observable = new Novate.NetworkApiBuilder(mContext).build()
                .getRetrofit().create(UserApi.class).getTipoffList(token);
        RtHttp.with(mContext).setShowWaitingDialog(true).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<String>>>() {
                    @Override
                    public void onNext(ResponseEntity<List<String>> entity) {
                        List<String> data = entity.getData();
                        if (data != null) {
                            for (int i = 0; i < data.size(); i++) {
                                // The id is just the index in the server list, so the third reason
                                // gets id 2. Only the text is sent on submit.
                                reasons.add(new IdStringBean(i, data.get(i)));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker signals a selection with its own RESULT_CODE_ITEMS, not RESULT_OK. Any other
        // result leaves the previous screenshot in place.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == REQUEST_CODE_SELECT) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null && images.size() > 0) {
                // Only the first item is used. localPath decides in submit whether an upload
                // happens.
                localPath = images.get(0).path;
                GlideHelper.setDefaultImg(mContext, localPath, picIv);
            }
        }
    }

    private void submit() {
        String reason = null;
        // The click handler keeps at most one reason checked, so this loop finds zero or one.
        for (IdStringBean bean : reasons) {
            if (bean.isCheck()) {
                reason = bean.getContent();
            }
        }
        if (reason == null) {
            Toast.makeText(mContext, "请选择举报原因", Toast.LENGTH_SHORT).show();
            return;
        }
        // Copied into a final local so the upload callbacks can use it.
        final String type = reason;
        if (TextUtils.isEmpty(localPath)) {
            tipoff(type, "");
            return;
        }
        // 有截图：先取七牛token上传，成功后带着key提交
        Observable<ResponseEntity<String>> observable = new Novate.NetworkApiBuilder(mContext).build()
                .getRetrofit().create(UserApi.class).getQiniuToken(token);
        RtHttp.with(mContext).setShowWaitingDialog(true).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<String>>() {
                    @Override
                    public void onNext(ResponseEntity<String> entity) {
                        // Uses the upload zone from the qiniu.up system property when it is set;
                        // otherwise the SDK picks the zone automatically.
                        Configuration config = new Configuration.Builder()
                                .zone(System.getProperty("qiniu.up") == null ? AutoZone.autoZone : new FixedZone(new String[]{System.getProperty("qiniu.up")}))
                                .build();
                        // The key is "tipoff", then the current time in whole seconds, then the
                        // stored user id, with no separator. For example, 1234567 ms and id 42
                        // give "tipoff123442". The server's response data is passed as the upload
                        // token.
                        new UploadManager(config).put(localPath, "tipoff" + System.currentTimeMillis() / 1000 + Sp.getSp(mContext, "user").getInt("id"),
                                entity.getData(), new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        // On failure no report is sent, and the user stays on this
                                        // screen and can submit again.
                                        if (info.isOK()) {
                                            tipoff(type, key);
                                        } else {
                                            Log.e("qiniu", "Upload Fail" + info);
                                            Toast.makeText(mContext, "图片上传失败,请重试", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, null);
                    }
                }));
    }

    private void tipoff(String type, String imgSrc) {
        Observable<ResponseEntity<Object>> observable = new Novate.NetworkApiBuilder(mContext).build()
                .getRetrofit().create(UserApi.class).tipoff(token, uid, type, imgSrc, contentEt.getText().toString().trim());
        RtHttp.with(mContext).setShowWaitingDialog(true).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
                    @Override
                    public void onNext(ResponseEntity<Object> entity) {
                        Toast.makeText(mContext, entity.getMessage(), Toast.LENGTH_SHORT).show();
                        // Closes only after the server has accepted the report.
                        finish();
                    }
                }));
    }
}
