/*
 * Shows the user's circle screen: two counts and a total income from the server, above a two-page
 * pager of circle lists. onCreate fills the title list, builds the tab strip from it, then builds
 * the pager, and only then requests data, so the titles already exist when the navigator asks for
 * its count. The tab strip and the pager drive each other: tapping a title sets the pager's page,
 * and the pager's scroll callbacks are forwarded to the indicator. The circle info request uses
 * the token saved in the user prefs and fills the three text views on success.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.CustomFragmentPagerAdapter;
import com.mimevo.icecity.bean.CircleBean;
import com.mimevo.icecity.frag.CircleListFragment;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.view.CustomToolBar;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import rx.Observable;

public class CircleActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ac_female_numtv)
    TextView acFemaleNumtv;
    @BindView(R.id.ac_male_numtv)
    TextView acMaleNumtv;
    @BindView(R.id.ac_income_numtv)
    TextView acIncomeNumtv;
    @BindView(R.id.ac_magicindicator)
    MagicIndicator acMagicindicator;
    @BindView(R.id.ac_vp)
    ViewPager acVp;

    private Context mContext;

    private CustomFragmentPagerAdapter adapter;
    /**
     * Fragments in page order. Index 0 is the ladies list and index 1 the men's list, matching the
     * titles in mTitleDataList.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private CommonNavigator commonNavigator;
    /**
     * Tab titles in page order. The navigator adapter reads its count and text from here, so this
     * list must be filled before initIndicator runs.
     */
    private ArrayList<String> mTitleDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle);
        ButterKnife.bind(this);

        mContext = this;

        CustomToolBar customToolBar = new CustomToolBar(mContext, toolbar);
        customToolBar.setLeftBack();
        customToolBar.setToolbarTitle("我的圈子");

        mTitleDataList.add("圈子女士");
        mTitleDataList.add("圈子男士");

        initIndicator();

        initViewPager();

        getRemoteData();
    }

    /**
     * 初始化指示器
     */
    private void initIndicator() {
        commonNavigator = new CommonNavigator(mContext);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // With the two titles added in onCreate, this returns 2.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                commonPagerTitleView.setContentView(R.layout.indicator_pager_title_layout);
                // Each tab inflates its own layout and keeps its own underline and title view. The
                // listener below captures them, so a selection change restyles only this tab.
                final View viewUnderline = commonPagerTitleView.findViewById(R.id.view_underline);
                final TextView tvTitle = (TextView) commonPagerTitleView.findViewById(R.id.tv_title);
                tvTitle.setText(mTitleDataList.get(index));
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        viewUnderline.setVisibility(View.VISIBLE);
                        tvTitle.setTextColor(getResources().getColor(R.color.white));
                        tvTitle.setTextSize(20);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        viewUnderline.setVisibility(View.GONE);
                        tvTitle.setTextColor(getResources().getColor(R.color.halfwhite));
                        tvTitle.setTextSize(14);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });

                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is this title's position, so tapping the second tab moves the
                        // pager to page 1. The indicator then updates through the pager listener
                        // set in initViewPager.
                        acVp.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No sliding indicator is drawn; the underline inside each title view marks the
                // selected tab instead.
                return null;
            }
        });

        acMagicindicator.setNavigator(commonNavigator);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager(){
        // The first argument differs per page: 2 for the ladies tab and 1 for the men's tab. The
        // second argument is passed empty.
        fragments.add(CircleListFragment.newInstance(2, ""));
        fragments.add(CircleListFragment.newInstance(1, ""));

        adapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        acVp.setAdapter(adapter);
        // A limit equal to the page count, here 2, keeps both list fragments alive, so switching
        // tabs does not rebuild them.
        acVp.setOffscreenPageLimit(fragments.size());

        // The navigator has no other link to the pager, so without these forwarded callbacks the
        // tab strip would not follow swipes.
        acVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                acMagicindicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                acMagicindicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                acMagicindicator.onPageScrollStateChanged(state);
            }
        });
    }

    @OnClick({R.id.ac_income_detailetv, R.id.ac_wallet_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ac_income_detailetv:// 明细
                // Opens the income detail screen with no transition animation on either side.
                startActivity(new Intent(mContext, IncomeDetailActivity.class));
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                break;
            case R.id.ac_wallet_layout:// 钱包
                break;
            case R.id.ac_invite_tv:// 邀请女士 (CircleActivity_ViewBinding sends this view's clicks here)
                startActivity(new Intent(mContext, InviteLadyActivity.class));
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getRemoteData(){
        Observable<ResponseEntity<CircleBean>> obs = new Novate.NetworkApiBuilder(mContext).build().getRetrofit()
                .create(UserApi.class).getCircleInfo(Sp.getSp(mContext, "user").get("token"));

        RtHttp.with(mContext).setObservable(obs).setShowWaitingDialog(true).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<CircleBean>>() {
            @Override
            public void onNext(final ResponseEntity<CircleBean> t) {
                final CircleBean circleBean = t.getData();
                // If the reply carries no data, the labels are left as laid out.
                if (circleBean != null){
                    flushViews(circleBean);
                }
            }
        }));
    }

    /**
     * 更新页面数据
     */
    private void flushViews(CircleBean circleBean){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("圈子女士：").append(circleBean.getCircle_lady_count());
        acFemaleNumtv.setText(stringBuilder);
        // Emptying the builder lets one instance build all three labels. Each label is a prefix
        // followed by the server value; for example, a lady count of 3 gives 圈子女士：3.
        stringBuilder.delete(0, stringBuilder.length());
        stringBuilder.append("圈子男士：").append(circleBean.getCircle_gentleman_count());
        acMaleNumtv.setText(stringBuilder);
        stringBuilder.delete(0, stringBuilder.length());
        stringBuilder.append("累计收入：").append(circleBean.getTotal_income());
        acIncomeNumtv.setText(stringBuilder);
    }
}
