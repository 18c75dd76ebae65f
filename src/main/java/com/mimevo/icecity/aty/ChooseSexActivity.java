/*
 * Lets a new user pick a gender before registration continues. Tapping one of the two option
 * layouts sets sexSele to 1 for male or 2 for female, and switchSex restyles the views using
 * arrays indexed 0 for female and 1 for male. The enter button refuses to go on while sexSele is
 * still 0 and otherwise asks for confirmation. Only the dialog's confirm button sends the choice,
 * together with the token from the launching intent. On a successful reply the choice is saved
 * locally and CompletePersonInfoActivity opens with the same token.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mimevo.icecity.R;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.view.CustomToolBar;

import rx.Observable;

public class ChooseSexActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.male_iv)
    ImageView maleIv;
    @BindView(R.id.male_tv)
    TextView maleTv;
    @BindView(R.id.male_select_layout)
    LinearLayout maleSelectLayout;
    @BindView(R.id.female_iv)
    ImageView femaleIv;
    @BindView(R.id.female_tv)
    TextView femaleTv;
    @BindView(R.id.female_select_layout)
    LinearLayout femaleSelectLayout;
    @BindView(R.id.acs_hint_tv)
    TextView acsHintTv;
    @BindView(R.id.acs_enter_tv)
    TextView acsEnterTv;

    private Context mContext;

    /**
     * 0 means nothing is chosen yet, 1 means male and 2 means female. This is the value sent to
     * the server and saved, unlike the 0/1 index that switchSex takes.
     */
    private int sexSele = 0;

    private String[] hintTexts;
    /**
     * This array and sexTexts both hold the female entry at index 0 and the male entry at index 1.
     * hintTexts uses the same order, so one index styles all three.
     */
    private LinearLayout[] linearLayouts;
    private TextView[] sexTexts;

    private String tempToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sex);
        ButterKnife.bind(this);

        mContext = this;
        CustomToolBar customToolBar = new CustomToolBar(mContext, toolbar);
        customToolBar.setLeftBack();
        customToolBar.setToolbarTitle("你是...");

        // Token handed over by the launching activity. Here it is only passed on to the gender
        // request and the next screen and is not written to Sp.
        tempToken = getIntent().getStringExtra("token");

        linearLayouts = new LinearLayout[]{femaleSelectLayout, maleSelectLayout};

        sexTexts = new TextView[]{femaleTv, maleTv};
        hintTexts = new String[]{getString(R.string.female_sele_hint), getString(R.string.male_sele_hint)};
    }

    @OnClick({R.id.male_select_layout, R.id.acs_enter_tv, R.id.female_select_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.male_select_layout:// 选择男生
                // Tapping the option that is already selected returns early, so the views are not
                // restyled again.
                if (sexSele == 1)
                    return;

                // Male is index 1 in the view arrays, and its stored code is also 1. For female
                // below, the index is 0 while the code is 2.
                switchSex(1);
                maleIv.setImageResource(R.drawable.ice_ig_male_sele);
                femaleIv.setImageResource(R.drawable.ice_ig_female_unse);
                sexSele = 1;
                break;
            case R.id.female_select_layout: // 选择女生
                if (sexSele == 2)
                    return;

                switchSex(0);
                femaleIv.setImageResource(R.drawable.ice_ig_female_sele);
                maleIv.setImageResource(R.drawable.ice_ig_male_unse);
                sexSele = 2;
                break;
            case R.id.acs_enter_tv: // 进入
                // Guards the server call, which would otherwise send sexSele as 0.
                if (sexSele == 0){
                    Toast.makeText(mContext, "请选择性别", Toast.LENGTH_SHORT).show();
                    return;
                }
                showTipDialog();
                break;
        }
    }

    /**
     * 提示性别的弹窗
     */
    private void showTipDialog(){
        new MaterialDialog.Builder(mContext)
                .title("注册后将不能修改性别")
                .titleGravity(GravityEnum.CENTER)
                .titleColorRes(R.color.gray_4F)
                .content("提示：你不能与同性别的用户交流")
                .positiveText("确定")
                .positiveColor(getResources().getColor(R.color.purple_be38ff))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The request starts before the dialog closes. Cancelling only dismisses
                        // the dialog and leaves the selection as it was, so the user can change
                        // it.
                        bindGender();
                        dialog.dismiss();
                    }
                })
                .negativeText("取消")
                .negativeColorRes(R.color.gray_4F)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void bindGender() {
        Observable<ResponseEntity<Object>> obs = new Novate.NetworkApiBuilder(this).build().getRetrofit()
                .create(UserApi.class).bindGender(tempToken, sexSele);

        RtHttp.with(this).setObservable(obs).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
            @Override
            public void onNext(final ResponseEntity<Object> t) {
                // This is written only in the success callback, so a failed request leaves the
                // stored sex untouched.
                Sp.getSp(mContext, "user").putInt("sex", sexSele);

                // The boolean extra is true for any choice other than male, so with sexSele 2 the
                // next screen receives true. finish removes this screen so that back does not
                // return to it.
                startActivity(new Intent(mContext, CompletePersonInfoActivity.class).putExtra("sex", sexSele != 1).putExtra("token", tempToken));
                finish();
            }
        }));

    }

    /**
     * 设置性别
     * @param sexSele 性别
     */
    private void switchSex(int sexSele){
        // 更新背景
        for (LinearLayout linearLayout : linearLayouts){
            // Every option's background is cleared first, so afterwards exactly one layout shows
            // the selected shape; for an index of 1 that is maleSelectLayout.
            linearLayout.setBackground(null);
        }
        // The parameter here shadows the field, so this is the 0/1 index. Any other value makes
        // the array access throw.
        linearLayouts[sexSele].setBackground(getResources().getDrawable(R.drawable.shape_sex_sele));

        // 更新text
        for (TextView textView : sexTexts){
            textView.setTextColor(getResources().getColor(R.color.gray_5050));
            // Every label is reset to 14 before the chosen one is enlarged to 18, so the previous
            // choice does not stay large.
            textView.setTextSize(14);
        }
        sexTexts[sexSele].setTextSize(18);
        sexTexts[sexSele].setTextColor(getResources().getColor(R.color.purple_be38ff));

        // 更新提示文字
        acsHintTv.setText(hintTexts[sexSele]);
    }
}
