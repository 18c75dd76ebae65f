/*
 * Full-screen pager over the caller's album photos. The photo on screen can be switched to burn
 * after reading, switched to or from a paid photo, or deleted. Each action sends one request for
 * the photo shown when it was tapped, and the shared list changes only after that request
 * succeeds. showState then redraws the title and both toggles from the list. The red extra only
 * decides whether the paid toggle is visible. Every exit goes through finish, which hands the
 * list, as it now stands, back to the caller.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.imagepicker.bean.ImageItem;
import com.mimevo.icecity.R;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.GlideHelper;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.view.CustomToolBar;

import java.util.ArrayList;

import rx.Observable;

/**
 * 我的相册大图（extras data、pos、red）：设置/取消阅后即焚，女士（red）设置/取消红包照片，删除。
 * 离开时返回 10243，带 newdata（更新后的全部照片）。
 */
public class SetFireAlbumActivity extends BaseActivity {

    private Context mContext;
    private String token;
    /**
     * Shared by the pager, the three actions and finish. Positions in this list match pager
     * positions.
     */
    private ArrayList<ImageItem> data;
    private ViewPager viewPager;
    private CustomToolBar customToolBar;
    private TextView fireTv, feeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_fire_album);
        mContext = this;
        customToolBar = new CustomToolBar(mContext, (Toolbar) findViewById(R.id.toolbar));
        customToolBar.setLeftBack();
        token = Sp.getSp(mContext, "user").get("token");
        data = getIntent().getParcelableArrayListExtra("data");
        fireTv = findViewById(R.id.asfa_fire_tv);
        feeTv = findViewById(R.id.asfa_fee_tv);
        feeTv.setVisibility(getIntent().getBooleanExtra("red", false) ? View.VISIBLE : View.GONE);

        viewPager = findViewById(R.id.asfa_viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Makes the pager rebuild every page on notifyDataSetChanged. delete relies on
                // this so the removed photo's page is dropped rather than shown stale.
                return POSITION_NONE;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(mContext);
                GlideHelper.setDefaultImg(mContext, data.get(position).imgsrc, imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showState();
            }
        });
        // Opens on the photo picked by the caller, or the first photo when the extra is missing.
        viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
        // Called directly because selecting the page that is already current, such as position 0,
        // does not fire onPageSelected. Without it the title and toggles would stay unset.
        showState();

        fireTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured at tap time, so a swipe while the request runs still
                // updates the photo that was sent.
                final ImageItem item = data.get(viewPager.getCurrentItem());
                // Sends the wanted new state: 1 to turn burning on when it is off, 0 when it is
                // on. The local flag flips only in onNext.
                Observable<ResponseEntity<Object>> observable = api().updateAlbumsbyId(token, item.id, item.isFire ? 0 : 1);
                RtHttp.with(mContext).setShowWaitingDialog(true).setObservable(observable)
                        .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
                            @Override
                            public void onNext(ResponseEntity<Object> entity) {
                                item.isFire = !item.isFire;
                                showState();
                            }
                        }));
            }
        });
        feeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageItem item = data.get(viewPager.getCurrentItem());
                // 只改这一张：is_free 0 为红包照片
                Observable<ResponseEntity<Object>> observable = api().setFeeAlbum(token, "[{\"id\":" + item.id + ",\"is_free\":" + (item.isFee ? 1 : 0) + "}]");
                RtHttp.with(mContext).setShowWaitingDialog(true).setObservable(observable)
                        .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
                            @Override
                            public void onNext(ResponseEntity<Object> entity) {
                                item.isFee = !item.isFee;
                                showState();
                            }
                        }));
            }
        });
        findViewById(R.id.asfa_delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(mContext)
                        .content("确定删除这张照片吗？")
                        .negativeText("取消")
                        .positiveText("删除")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                delete();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void finish() {
        // Runs on every exit through finish, including the one after the last photo is deleted, so
        // the caller always receives the current list.
        setResult(10243, new Intent().putParcelableArrayListExtra("newdata", data));
        super.finish();
    }

    private UserApi api() {
        // A new Retrofit service is built on each call. Nothing is cached between actions.
        return new Novate.NetworkApiBuilder(mContext).build().getRetrofit().create(UserApi.class);
    }

    private void delete() {
        final ImageItem item = data.get(viewPager.getCurrentItem());
        Observable<ResponseEntity<Object>> observable = api().deleteAlbumsbyId(token, item.id);
        RtHttp.with(mContext).setShowWaitingDialog(true).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
                    @Override
                    public void onNext(ResponseEntity<Object> entity) {
                        // Removing by object rather than index drops the photo that was sent, even
                        // if the page changed since the tap.
                        data.remove(item);
                        // Stops here when no photo is left, because showState would otherwise read
                        // position 0 of an empty list.
                        if (data.isEmpty()) {
                            finish();
                            return;
                        }
                        viewPager.getAdapter().notifyDataSetChanged();
                        showState();
                    }
                }));
    }

    /**
     * 标题页码和当前照片的两个开关
     */
    private void showState() {
        int pos = viewPager.getCurrentItem();
        // The title is a 1-based page count. For example, position 2 of 5 photos shows "3/5".
        customToolBar.setToolbarTitle((pos + 1) + "/" + data.size());
        fireTv.setCompoundDrawablesWithIntrinsicBounds(data.get(pos).isFire ? R.drawable.ic_paytype_check : R.drawable.ic_paytype_uncheck, 0, 0, 0);
        feeTv.setCompoundDrawablesWithIntrinsicBounds(data.get(pos).isFee ? R.drawable.ic_redcheck : R.drawable.ic_reduncheck, 0, 0, 0);
    }
}
