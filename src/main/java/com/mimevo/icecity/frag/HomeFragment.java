/*
 * Shows a home screen whose pager holds two list tabs for one target gender. The user can switch
 * that gender, pick a city from a two-level picker loaded from a bundled JSON asset, or choose the
 * "nearby" entry, which runs a one-shot AMap location and uploads the coordinates.
 * switchGenderPages is the hub: onCreateView, a successful upload, refreshFromOutside and the city
 * and list pickers all call it. It clears and refills the shared title and fragment lists that the
 * indicator navigator and pager adapter read. initIndicator and initViewPager must create
 * commonNavigator and adapter before the first switchGenderPages call. Location permission is
 * requested through a chain of dialogs that ends in onRequestPermissionsResult.
 */
package com.mimevo.icecity.frag;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.CustomFragmentPagerAdapter;
import com.mimevo.icecity.adapter.ItemPickerAdapter;
import com.mimevo.icecity.aty.FilterWomanActivity;
import com.mimevo.icecity.aty.SearchActivity;
import com.mimevo.icecity.bean.LocalAddrBean;
import com.mimevo.icecity.bean.LocalGeneratePickItem;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.Sp;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import rx.Observable;

public class HomeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    @BindView(R.id.fh_magicindicator)
    MagicIndicator fhMagicindicator;
    /**
     * Holds the binding so onDestroyView can release the view references.
     */
    Unbinder unbinder;
    @BindView(R.id.home_vp)
    ViewPager homeVp;
    @BindView(R.id.fh_locate_tv)
    TextView fhLocateTv;
    @BindView(R.id.fh_filter_layout)
    RelativeLayout fhFilterLayout;
    private Context mContext;
    /**
     * The same list object is handed to the pager adapter, so switchGenderPages must mutate it in
     * place and notify rather than replace it.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private CustomFragmentPagerAdapter adapter;
    /**
     * Read live by the navigator adapter for the tab count and labels, so it must stay
     * index-aligned with fragments.
     */
    private ArrayList<String> mTitleDataList = new ArrayList<>();
    /**
     * The array length sets how many tabs a female target gets; each index i becomes tab type i +
     * 1.
     */
    private String[] mTargetFemaleTitles = new String[]{"热门", "最新"};
    private CommonNavigator commonNavigator;
    private ArrayList<String> sexOptionsItems;
    /**
     * The user's own gender code from the arguments, passed unchanged to every page and to the
     * search screen.
     */
    private int mGender;
    /**
     * The gender currently being listed; switchGenderPages overwrites it on every rebuild.
     */
    private int mTargetGender;
    /**
     * Tab labels for a male target; as with the female titles, two entries give tab types 1 and 2.
     */
    private String[] mTargetMaleTitles = {"热门", "VIP"};
    /**
     * Longitude and latitude from the arguments, used for every rebuild except the one after a
     * location upload.
     */
    private Double mParam2;
    private Double mParam3;
    /**
     * The target gender the user last chose; refreshes and city changes rebuild with it so the
     * choice survives.
     */
    private int tempGender;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @param param3 Parameter 3.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(int param1, Double param2, Double param3) {
        // Both Double values are unboxed by putDouble, so passing null for param2 or param3 throws
        // NullPointerException.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putDouble(ARG_PARAM2, param2);
        args.putDouble(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGender = getArguments().getInt(ARG_PARAM1);
            // The target is the other gender: own gender 1 gives target 2, and own gender 2 or any
            // other value gives 1.
            mTargetGender = mGender == 1 ? 2 : 1;
            mParam2 = getArguments().getDouble(ARG_PARAM2);
            mParam3 = getArguments().getDouble(ARG_PARAM3);
            // Starts equal to the derived target until the list picker changes it.
            tempGender = mTargetGender;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Must run before any bound view is touched; initIndicator, initViewPager and parseJson
        // all use bound views.
        unbinder = ButterKnife.bind(this, view);
        // The host activity; later cast to Activity for the permission rationale check, and used
        // for every dialog and picker.
        mContext = getActivity();
        initIndicator();
        initViewPager();
        // addrSelect already holds its declared default here, because field initializers run
        // during construction. Without arguments the target is 0, which matches no case, so no
        // pages are added.
        switchGenderPages(mGender, mTargetGender, addrSelect, mParam2, mParam3);
        sexOptionsItems = new ArrayList<>();
        sexOptionsItems.add("女士列表");
        sexOptionsItems.add("男士列表");
        // Loads the city data up front so the picker can open immediately; this also sets the
        // location label.
        parseJson();
        return view;
    }

    /**
     * 调用单次定位
     */
    private void initLocate() {
        //初始化client
        if (mLocationClient != null) {
            // Releases any earlier client so only one location request is live at a time.
            mLocationClient.onDestroy();
        }
        // Uses the application context so the client does not hold on to the activity.
        mLocationClient = new AMapLocationClient(mContext.getApplicationContext());
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        // Once mode returns a single fix; the latest flag asks the library for a fresh fix rather
        // than an older cached one.
        mLocationOption.setOnceLocationLatest(true);
        // 设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    //声明mLocationClient对象
    public AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null result is ignored, and in that case the client is not stopped.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    Log.e("高德定位：", amapLocation.getLongitude() + "," + amapLocation.getLatitude() + amapLocation.getAddress());
                    // Only the coordinates and the city are uploaded; the full address is just
                    // logged.
                    uploadLocation(amapLocation.getLongitude(), amapLocation.getLatitude(), amapLocation.getCity());
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
                // The client is stopped after any result, success or error, so each initLocate
                // yields one callback. A new client replaces (and destroys) the last on every call.
                mLocationClient.stopLocation();
            }
        }
    };

    /**
     * A new network client is built on each call; success rebuilds the pages around the reported
     * position.
     */
    private void uploadLocation(final double longitude, final double latitude, String city) {
        Novate novate = new Novate.NetworkApiBuilder(mContext)
                .build();
        UserApi work = novate.getRetrofit().create(UserApi.class);
        String token = Sp.getSp(mContext, "user").get("token");
        // Coordinates go as decimal strings, e.g. 126.53 becomes "126.53".
        Observable<ResponseEntity<Object>> observable = work.uploadLocation(token, String.valueOf(longitude), String.valueOf(latitude), city);
        // Shows a blocking wait dialog until the request finishes.
        RtHttp.with(mContext)
                .setObservable(observable)
                .setShowWaitingDialog(true)
                .subscriber(new ApiSubscriber<Object>(new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object obj) {
                        // Rebuilds with the fresh coordinates and the last chosen target gender.
                        // mParam2 and mParam3 are not updated, so later refreshes use the argument
                        // coordinates again.
                        switchGenderPages(mGender, tempGender, addrSelect, longitude, latitude);
                    }
                }));

    }

    //刷新
    public void refreshFromOutside() {
        // Public entry for a reload; it keeps the current target gender and city but uses the
        // argument coordinates.
        switchGenderPages(mGender, tempGender, addrSelect, mParam2, mParam3);
    }

    /**
     * @param gender        当前选中的性别
     * @param mTargetGender 需选择选中的性别
     * @param stateCity     城市，地点
     * @param longitude     经度
     * @param latitude      纬度
     */
    private void switchGenderPages(int gender, int mTargetGender, String stateCity, Double longitude, Double latitude) {
        // The parameter shadows the field, so this assignment is what makes the search screen and
        // later rebuilds see the new target.
        this.mTargetGender = mTargetGender;
        // Both lists are cleared in place because the navigator and adapter hold these same list
        // objects.
        mTitleDataList.clear();
        fragments.clear();
        // Target 1 uses the male titles and target 2 the female ones; any other value leaves both
        // lists empty.
        switch (mTargetGender) {
            case 1:
                for (int i = 0; i < mTargetMaleTitles.length; i++) {
                    mTitleDataList.add(mTargetMaleTitles[i]);
                    // Tab type is i + 1, so the two tabs get types 1 and 2. The field mGender is
                    // passed rather than the gender parameter; every caller passes that same
                    // value.
                    fragments.add(SubHotFragment.newInstance(mGender, mTargetGender, i + 1, stateCity, longitude, latitude));
                }
                // For a male target the filter entry is always hidden.
                showFilter(false);
                break;
            case 2:
                for (int i = 0; i < mTargetFemaleTitles.length; i++) {
                    mTitleDataList.add(mTargetFemaleTitles[i]);
                    fragments.add(SubHotFragment.newInstance(mGender, mTargetGender, i + 1, stateCity, longitude, latitude));
                }
                // The filter entry shows only for own gender 1 with target 2. Own gender 2 hides
                // it, and any other own gender leaves its visibility as it was.
                if (gender == 1) { //显示，选择城市/男性
                    showFilter(true);
                } else if (gender == 2) {
                    showFilter(false);
                }
                break;
            default:
                break;
        }
        // The navigator rebuilds its title views from mTitleDataList, and the adapter then picks
        // up the new fragments list.
        commonNavigator.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        // Both title arrays have two entries, so either limit keeps every page in memory.
        if (mTargetGender == 1) {
            homeVp.setOffscreenPageLimit(2);
        } else {
            homeVp.setOffscreenPageLimit(3);
        }
    }

    private void showFilter(boolean show) {
        fhFilterLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    private void initIndicator() {
        commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count comes from the live title list, so the tabs follow each rebuild after
                // notifyDataSetChanged.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                commonPagerTitleView.setContentView(R.layout.indicator_pager_title_layout);
                final View viewUnderline = commonPagerTitleView.findViewById(R.id.view_underline);
                final TextView tvTitle = ((TextView) commonPagerTitleView.findViewById(R.id.tv_title));
                // index is the tab position, which matches the position in fragments.
                tvTitle.setText(mTitleDataList.get(index));
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        viewUnderline.setVisibility(View.VISIBLE);
                        // The selected tab shows its underline view and the accent color;
                        // onDeselected reverses both.
                        tvTitle.setTextColor(getResources().getColor(R.color.blue_8800FF));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        viewUnderline.setVisibility(View.GONE);
                        tvTitle.setTextColor(getResources().getColor(R.color.white));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        // The size shrinks linearly from 20 to 14 as the tab is left; e.g.
                        // leavePercent 0.5 gives 20 - 3 = 17.
                        tvTitle.setTextSize(20 - 6 * leavePercent);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // This mirrors onLeave and grows the size from 14 to 20; e.g. enterPercent
                        // 0.25 gives 15.5.
                        tvTitle.setTextSize(14 + 6 * enterPercent);
                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a title jumps the pager to that tab; the listener in
                        // initViewPager then moves the indicator.
                        homeVp.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No shared indicator is drawn; each title's own underline view marks the
                // selection.
                return null;
            }
        });
        fhMagicindicator.setNavigator(commonNavigator);
    }

    private void initViewPager() {
        // 绑定到ViewPager
        adapter = new CustomFragmentPagerAdapter(getChildFragmentManager(), fragments);
        homeVp.setAdapter(adapter);
        // fragments is still empty here, and ViewPager treats limits below 1 as 1;
        // switchGenderPages sets the real limit.
        homeVp.setOffscreenPageLimit(fragments.size());
        // Forwards every pager event to the indicator so the title animations follow swipes.
        homeVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                fhMagicindicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                fhMagicindicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                fhMagicindicator.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; using them after this point would fail.
        unbinder.unbind();
        if (mLocationClient != null) {
            // Nulling the client prevents initLocate from destroying it a second time.
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * Set true once parseJson has filled the picker lists.
     */
    private boolean addrParsed = false;
    /**
     * First-level picker entries, one per top-level region in the JSON.
     */
    private List<LocalAddrBean> options1Items = new ArrayList<>();
    /**
     * Second-level entries; the list at index i holds the children of options1Items.get(i), so
     * both lists must stay the same length.
     */
    private ArrayList<ArrayList<LocalGeneratePickItem>> options2Items = new ArrayList<>();
    /**
     * Cities committed from the multi-select picker; showAddrPicker edits a copy and writes back
     * only on Finish.
     */
    private List<LocalGeneratePickItem> selectAddrList = new ArrayList<>();
    /**
     * The current city label passed to pages and screens; it holds the nearby label until the user
     * picks a city.
     */
    private String addrSelect = "附近的人";//默认附近的人

    private void parseJson() {//解析数据
        // Reads the whole asset as text; on a read error getJson returns whatever it read up to
        // that point.
        String JsonData = getJson(mContext, "district2.json");//获取assets目录下的json文件数据

        ArrayList<LocalAddrBean> jsonBean = new Gson().fromJson(JsonData, new TypeToken<ArrayList<LocalAddrBean>>() {
        }.getType());//Gson 解析

        // A recreated view parses again: the lists start over.
        options1Items.clear();
        options2Items.clear();
        options1Items.addAll(jsonBean);
        // Each top-level entry adds exactly one child list, which keeps options2Items
        // index-aligned with options1Items.
        for (LocalAddrBean onebean : jsonBean) {
            List<LocalAddrBean.ChildBean> child = onebean.getChild();
            ArrayList<LocalGeneratePickItem> child2 = new ArrayList<>();
            Iterator<LocalAddrBean.ChildBean> iterator = child.iterator();
            while (iterator.hasNext()) {
                LocalAddrBean.ChildBean next = iterator.next();
                // Keeps only the child's name and id for the picker.
                child2.add(new LocalGeneratePickItem(next.getName(), next.getId()));
            }
            options2Items.add(child2);
        }

        addrParsed = true;
        // After a (re)parse the label goes back to nearby; addrSelect itself is not reset.
        fhLocateTv.setText(R.string.nearby);

    }

    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the reader, and the asset stream with it, on both success and
        // failure.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined without separators; JSON ignores the lost newlines between
                // tokens.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // The error is only printed, and the text read so far is returned.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    @OnClick({R.id.fh_search_iv, R.id.fh_filter_iv, R.id.fh_locate_tv, R.id.fh_filter_layout})
    public void onViewClicked(View view) {
        // One handler for four bound views, dispatched by view id.
        switch (view.getId()) {
            case R.id.fh_locate_tv:
                showSingleAddrPicker();
                break;
            case R.id.fh_filter_iv:
                showSexPicker();
                break;
            case R.id.fh_filter_layout:
                // The filter screen receives the current city label.
                startActivity(new Intent(mContext, FilterWomanActivity.class).putExtra("addr", addrSelect));
                break;
            case R.id.fh_search_iv:
                // Search gets both gender codes and the city, so its results match the current
                // list.
                startActivity(new Intent(mContext, SearchActivity.class)
                        .putExtra("mGender", mGender)
                        .putExtra("mTargetGender", mTargetGender)
                        .putExtra("addr", addrSelect));
                break;
            default:
                break;
        }
    }

    /**
     * The last city item picked in either city picker.
     */
    private LocalGeneratePickItem pickDateAddrBean;

    private void showSingleAddrPicker() {
        // options1 is the region index and options2 the city index within
        // options2Items.get(options1).
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                pickDateAddrBean = options2Items.get(options1).get(options2);
                // Only the name is kept; the selected item's id is not used here.
                addrSelect = pickDateAddrBean.getName();
                // Picking the entry whose name matches the people_nearby string switches to
                // location mode instead of a city filter.
                if (getString(R.string.people_nearby).equals(addrSelect)) {//附近
                    // Runtime permission checks apply only from Android M; on older versions the
                    // manifest grant is enough.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int check = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
                        if (check == PackageManager.PERMISSION_DENIED) {
                            showPermissionRequestDialog();
                            // Returns with the label and pages unchanged;
                            // onRequestPermissionsResult resumes the nearby flow once permission
                            // is granted.
                            return;
                        }
                    }
                    fhLocateTv.setText(R.string.nearby);
                    // The pages are rebuilt only after the location upload succeeds, in
                    // uploadLocation.
                    initLocate();
                } else {
                    fhLocateTv.setText(addrSelect);
                    // A city rebuild keeps the chosen target gender and uses the argument
                    // coordinates.
                    switchGenderPages(mGender, tempGender, addrSelect, mParam2, mParam3);
                }
            }
        })
                .setCancelText(getString(R.string.cancel))//取消按钮文字
                .setCancelColor(getResources().getColor(R.color.gray_78))//取消按钮文字颜色
                .setSubmitText(getString(R.string.confirm))//确认按钮文字
                .setSubmitColor(getResources().getColor(R.color.tab_purple8300FF))//确定按钮文字颜色
                .setTitleText(getString(R.string.date_region))//标题
                .setTitleColor(getResources().getColor(R.color.black_3434))//标题文字颜色
                .build();

        //二级联动效果
        pvOptions.setPicker(options1Items, options2Items);
        // Passing both lists gives a linked second column that follows the first.
        pvOptions.show();
    }

    /**
     * Matched in onRequestPermissionsResult to pick out this fragment's location request.
     */
    private int LOCATE_PERMISSION_REQUEST_CODE = 112;

    /**
     * 需要权限请求弹窗
     */
    private void showPermissionRequestDialog() {
        // Explains the need before the system prompt; the positive button asks for permission only
        // on M and above.
        new MaterialDialog.Builder(mContext)
                .content("使用附近功能时需要获取您的地理位置")
                .negativeText(getString(R.string.cancle))
                .positiveText(getString(R.string.next_step))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATE_PERMISSION_REQUEST_CODE);
                        }
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results come back here because the request uses the fragment's own requestPermissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty arrays; the guard skips that case.
        if (requestCode == LOCATE_PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            // Only one permission is requested, so index 0 is its result.
            int locateGranted = grantResults[0];
            if (locateGranted == PackageManager.PERMISSION_GRANTED) {//地理位置权限申请成功
                //刷新页面，显示附近的数据
                fhLocateTv.setText(R.string.nearby);
                initLocate();
            } else {
                // True after an earlier denial without "don't ask again", so asking again is
                // allowed; otherwise only the settings screen can grant it.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    //第二次申请
                    showExplainDialog();
                } else {
                    showGoSettingDialog();
                }
            }
        }
    }//权限申请

    /**
     * 解释（提示）权限申请
     * 会再次申请系统权限
     */
    private void showExplainDialog() {
        StringBuilder builder = new StringBuilder();
        builder.append("我们需要获取地理信息，为你获取附近的人；否则，你将无法正常使用附近功能");
        // Neither outside taps nor back can close this dialog; the user must choose a button.
        new MaterialDialog.Builder(mContext)
                .title("获取地理位置")
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .content(builder.toString())
                .positiveText(R.string.sure)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Asks again with the same code, so the answer returns to
                        // onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATE_PERMISSION_REQUEST_CODE);

                    }
                }).show();
    }

    /**
     * 跳转到系统设置，二次跳转系统权限，指引用户授权
     */
    private void showGoSettingDialog() {
        String app_name = getString(R.string.app_name);
        new MaterialDialog.Builder(mContext)
                .title("获取地理位置")
                .content(
                        "我们需要获取地理信息，为你获取附近的人；否则，你将无法正常使用附近功能\n设置路径：设置->应用->"
                                + app_name
                                + "->权限"
                )
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .positiveText(R.string.sure)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent localIntent = new Intent();
                        // Required to start an activity from this intent outside a normal task
                        // flow.
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // From Gingerbread the app-details settings screen opens directly for this
                        // package via a package: URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                            localIntent.setAction(Intent.ACTION_VIEW);

                            localIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                            localIntent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                        }
                        // Launches the intent built by whichever branch matched.
                        startActivity(localIntent);
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * Kept in a field so the custom layout's buttons and item clicks can dismiss it or pull its
     * data.
     */
    private OptionsPickerView pvCustomAddOptions;
    /**
     * Created inside customLayout, so it exists only after the picker has built its layout.
     */
    private ItemPickerAdapter addrPickerAdapter;

    private void showAddrPicker() {
        // Works on a copy so Cancel discards the changes; only Finish copies them back into
        // selectAddrList.
        final List<LocalGeneratePickItem> tempList = new ArrayList<>();
        tempList.addAll(selectAddrList);
        pvCustomAddOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                pickDateAddrBean = options2Items.get(options1).get(options2);
                if (tempList.size() > 0) {
                    boolean hasContain = false;
                    Iterator<LocalGeneratePickItem> iterator = tempList.iterator();
                    while (iterator.hasNext()) {
                        LocalGeneratePickItem ele = iterator.next();
                        // Duplicates are matched by name; picking the same city twice adds it only
                        // once.
                        if (ele.getName().equals(pickDateAddrBean.getName())) {
                            hasContain = true;
                            break;
                        }
                    }
                    if (!hasContain) {
                        tempList.add(pickDateAddrBean);
                        // The adapter receives the same list object after each change.
                        addrPickerAdapter.setItems(tempList);
                    }
                } else {
                    tempList.add(pickDateAddrBean);
                    addrPickerAdapter.setItems(tempList);
                }
            }

        }).setLayoutRes(
                R.layout.date_addr_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.cancel_tv);

                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Commits the working copy: the old selection is replaced, not
                                // merged.
                                selectAddrList.clear();
                                selectAddrList.addAll(tempList);
                                pvCustomAddOptions.dismiss();
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomAddOptions.dismiss();
                            }
                        });
                        RecyclerView rvProgress = (RecyclerView) v.findViewById(R.id.select_prog_rv);
                        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mContext);
                        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                        rvProgress.setLayoutManager(flexboxLayoutManager);
                        // The adapter shows the working list as chips in a wrapping row layout.
                        addrPickerAdapter = new ItemPickerAdapter(5, mContext, tempList);
                        addrPickerAdapter.setItemClickListener(new ItemPickerAdapter.RecyclerViewClickListener() {

                            @Override
                            public void onItemClick(View view, int position) {
                                // A real position removes that chip. Position -1 calls returnData,
                                // which passes the wheel's current choice to the select listener
                                // above and adds it.
                                if (position != -1) {
                                    tempList.remove(position);
                                    addrPickerAdapter.setItems(tempList);
                                } else {
                                    pvCustomAddOptions.returnData();
                                }
                            }
                        });
                        rvProgress.setAdapter(addrPickerAdapter);
                    }
                })
                //this can be root view or another ViewGroup
                .setDecorView((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content)).build();
        // Uses the same index-aligned lists as the single-city picker.
        pvCustomAddOptions.setPicker(options1Items, options2Items);//二级动态选择器
        pvCustomAddOptions.show();
    }


    private void showSexPicker() {

        // Index 0 (the first list entry) sets target 2, and index 1 sets target 1, following the
        // order sexOptionsItems was filled in onCreateView.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                if (options1 == 0) { //选择女士，男性
                    // tempGender is stored so later refreshes and city changes keep this choice.
                    tempGender = 2;
                    switchGenderPages(mGender, 2, addrSelect, mParam2, mParam3);
                }
                if (options1 == 1) {     //选择男士，女性
                    tempGender = 1;
                    switchGenderPages(mGender, 1, addrSelect, mParam2, mParam3);
                }
            }
        })
                .setCancelText("取消")//取消按钮文字
                .setCancelColor(getResources().getColor(R.color.gray_78))//取消按钮文字颜色
                .setSubmitText("确定")//确认按钮文字
                .setSubmitColor(getResources().getColor(R.color.tab_purple8300FF))//确定按钮文字颜色
                .setSubCalSize(18)//确定和取消按钮的文字大小
                .setTitleText("列表选择")//标题
                .setTitleColor(getResources().getColor(R.color.black_3434))//标题文字颜色
                .build();
        //单级选择
        pvOptions.setPicker(sexOptionsItems);
        // A single-column picker over the two list names.
        pvOptions.show();
    }
}
