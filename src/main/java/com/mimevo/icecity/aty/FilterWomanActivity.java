/*
 * Collects the filters for the women list and passes them on to FilterResultActivity in a Bundle.
 * The age range comes from a slider. The city, date program and date condition each come from a
 * multi-select picker. Cities are read from a bundled JSON asset into two parallel lists, and
 * programs and conditions are fetched from the backend. showPicker edits a copy of one selection
 * list and writes it back only when finish is tapped. The filter button joins each selection with
 * "/".
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.ItemPickerAdapter;
import com.mimevo.icecity.bean.DateConditionListBean;
import com.mimevo.icecity.bean.DateProgListBean;
import com.mimevo.icecity.bean.LocalAddrBean;
import com.mimevo.icecity.bean.LocalGeneratePickItem;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.view.CustomToolBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 筛选女士：年龄、约会范围、约会节目、约会条件，结果在 FilterResultActivity。身高、胸围、罩杯只显示，接口不收。
 */
public class FilterWomanActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.afw_heightseekbar)
    RangeSeekBar afwHeightseekbar;
    @BindView(R.id.afw_chestseekbar)
    RangeSeekBar afwChestseekbar;
    @BindView(R.id.afw_cupseekbar)
    RangeSeekBar afwCupseekbar;
    @BindView(R.id.afw_dateprogram_tv)
    TextView afwDateprogramTv;
    @BindView(R.id.afw_datecondition_tv)
    TextView afwDateconditionTv;
    @BindView(R.id.afw_filter_tv)
    TextView afwFilterTv;
    @BindView(R.id.afw_dateaddr_tv)
    TextView afwDateaddrTv;
    @BindView(R.id.afw_ageseekbar)
    RangeSeekBar afwAgeseekbar;
    @BindView(R.id.afw_age_strings)
    TextView afwAgeStrings;

    private Context mContext;
    private String token;
    /**
     * 年龄范围，由年龄滑块写入
     */
    private int start, end;
    /**
     * Province list for the first wheel. Index i of options2Items holds the cities of province i,
     * which the two-level picker requires.
     */
    private List<LocalAddrBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<LocalGeneratePickItem>> options2Items = new ArrayList<>();
    /**
     * Confirmed selections. They are replaced only by the picker's finish button and read when the
     * filter button builds the Bundle.
     */
    private List<LocalGeneratePickItem> selectAddrList = new ArrayList<>();
    /**
     * Each pair is a source list, filled from the network, and the user's confirmed selection from
     * it.
     */
    private List<LocalGeneratePickItem> dateProgramList = new ArrayList<>(), selectProgramList = new ArrayList<>();
    private List<LocalGeneratePickItem> dateCondList = new ArrayList<>(), selectCondList = new ArrayList<>();
    /**
     * Holds the picker that is currently open, so that the layout callbacks can dismiss it or ask
     * it for its data.
     */
    private OptionsPickerView pickerView;
    private ItemPickerAdapter pickerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_woman);
        ButterKnife.bind(this);
        mContext = this;
        CustomToolBar customToolBar = new CustomToolBar(mContext, toolbar);
        customToolBar.setLeftBack();
        customToolBar.setToolbarTitle("筛选");
        token = Sp.getSp(mContext, "user").get("token");
        // The address chosen on the home page is shown at first and is also the fallback sent when
        // no city is picked.
        afwDateaddrTv.setText(getIntent().getStringExtra("addr"));

        afwAgeseekbar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // The slider's floats are rounded to whole years, e.g. 24.6 gives 25.
                start = Math.round(leftValue);
                end = Math.round(rightValue);
                afwAgeStrings.setText(start + "-" + end + "岁");
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
        // Ages can run from 18 to 60.
        afwAgeseekbar.setRange(18, 60);
        // 默认与首页列表一致（18-40）
        afwAgeseekbar.setProgress(18, 40);

        parseJson();
        getProgramList();
        getConditionList();
    }

    @OnClick({R.id.afw_filter_tv, R.id.afw_dateaddr_layout, R.id.afw_dateprogram_layout, R.id.afw_datecondition_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.afw_dateaddr_layout:
                // The city picker has no title and shows the home-page address when its selection
                // is emptied. The other two pickers show "不限".
                showPicker(R.layout.date_addr_options, null, options1Items, options2Items, selectAddrList, afwDateaddrTv, getIntent().getStringExtra("addr"));
                break;
            case R.id.afw_dateprogram_layout:
                showPicker(R.layout.date_condition_options, getString(R.string.date_program), dateProgramList, null, selectProgramList, afwDateprogramTv, "不限");
                break;
            case R.id.afw_datecondition_layout:
                showPicker(R.layout.date_condition_options, getString(R.string.date_condition), dateCondList, null, selectCondList, afwDateconditionTv, "不限");
                break;
            case R.id.afw_filter_tv:
                Bundle bundle = new Bundle();
                bundle.putInt("start", start);
                bundle.putInt("end", end);
                // 未选城市时按首页当前的选择筛选（附近的人即不限城市）
                bundle.putString("addr", selectAddrList.isEmpty() ? getIntent().getStringExtra("addr") : join(selectAddrList));
                // An empty selection gives an empty string for prog and cond, while addr falls
                // back to the home address.
                bundle.putString("prog", join(selectProgramList));
                bundle.putString("cond", join(selectCondList));
                startActivity(new Intent(mContext, FilterResultActivity.class).putExtra("bundle", bundle));
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                break;
        }
    }

    /**
     * 多选：滚轮选中后点“+”加入，点已选项移除，完成时写回 selectList 和 textView（空则显示 emptyText）。
     * source2 为空时是单级滚轮，否则是省、市二级。
     */
    private void showPicker(int layoutRes, final String title, final List source1, final List source2,
                            final List<LocalGeneratePickItem> selectList, final TextView textView, final String emptyText) {
        // Until the backend list arrives, or if it is empty, tapping the row does nothing.
        if (source1.isEmpty()) {
            return;
        }
        // Edits go to a copy, so cancelling leaves the confirmed selection as it was.
        final List<LocalGeneratePickItem> tempList = new ArrayList<>(selectList);
        pickerView = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // In single-level mode the first wheel index picks the item. With two levels, the
                // city is taken from the child list of the chosen province.
                LocalGeneratePickItem pick = (LocalGeneratePickItem) (source2 == null ? source1.get(options1) : ((List) source2.get(options1)).get(options2));
                for (LocalGeneratePickItem item : tempList) {
                    // Duplicates are detected by name, so a second add of the same entry is
                    // ignored.
                    if (item.getName().equals(pick.getName())) {
                        return;
                    }
                }
                tempList.add(pick);
                pickerAdapter.setItems(tempList);
            }
        }).setBgColor(getResources().getColor(R.color.ice_page_bg_color))
                .setTextColorCenter(getResources().getColor(R.color.white))
                .setLayoutRes(layoutRes, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView titleTv = v.findViewById(R.id.title_tv);
                        if (titleTv != null) {
                            titleTv.setText(title);
                        }
                        v.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Finish copies the edited list back into the caller's list in
                                // place. Then the shown text becomes the joined names, or
                                // emptyText if nothing is left.
                                selectList.clear();
                                selectList.addAll(tempList);
                                textView.setText(selectList.isEmpty() ? emptyText : join(selectList));
                                pickerView.dismiss();
                            }
                        });
                        v.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickerView.dismiss();
                            }
                        });
                        RecyclerView selectRv = v.findViewById(R.id.select_prog_rv);
                        FlexboxLayoutManager manager = new FlexboxLayoutManager(mContext);
                        manager.setFlexWrap(FlexWrap.WRAP);
                        manager.setFlexDirection(FlexDirection.ROW);
                        manager.setJustifyContent(JustifyContent.FLEX_START);
                        selectRv.setLayoutManager(manager);
                        // The adapter works on tempList itself, so a removal here is what finish
                        // later commits.
                        pickerAdapter = new ItemPickerAdapter(5, mContext, tempList);
                        pickerAdapter.setItemClickListener(new ItemPickerAdapter.RecyclerViewClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // A real position removes that chip. Position -1 instead calls
                                // returnData, which feeds the wheel's current choice into the
                                // onOptionsSelect listener above and adds it.
                                if (position != -1) {
                                    tempList.remove(position);
                                    pickerAdapter.setItems(tempList);
                                } else {
                                    pickerView.returnData();
                                }
                            }
                        });
                        selectRv.setAdapter(pickerAdapter);
                    }
                })
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).build();
        // A null source2 is what selects single-level mode.
        if (source2 == null) {
            pickerView.setPicker(source1);
        } else {
            pickerView.setPicker(source1, source2);
        }
        pickerView.show();
    }

    private String join(List<LocalGeneratePickItem> list) {
        StringBuilder sb = new StringBuilder();
        for (LocalGeneratePickItem item : list) {
            // Puts "/" only between names, e.g. [A, B, C] gives "A/B/C", and an empty list gives
            // "".
            sb.append(sb.length() > 0 ? "/" : "").append(item.getName());
        }
        return sb.toString();
    }

    private void parseJson() {
        StringBuilder sb = new StringBuilder();
        try {
            // The asset is read line by line into one string, which Gson then parses as a list of
            // provinces with their child cities.
            BufferedReader bf = new BufferedReader(new InputStreamReader(getAssets().open("district2.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ArrayList<LocalAddrBean> list = new Gson().fromJson(sb.toString(), new TypeToken<ArrayList<LocalAddrBean>>() {
        }.getType());
        options1Items.addAll(list);
        // Cities are added in province order, which keeps options2Items aligned by index with
        // options1Items.
        for (LocalAddrBean bean : list) {
            ArrayList<LocalGeneratePickItem> child = new ArrayList<>();
            for (LocalAddrBean.ChildBean childBean : bean.getChild()) {
                child.add(new LocalGeneratePickItem(childBean.getName(), childBean.getId()));
            }
            options2Items.add(child);
        }
    }

    private void getProgramList() {
        Observable<ResponseEntity<List<DateProgListBean>>> observable = new Novate.NetworkApiBuilder(mContext).build()
                .getRetrofit().create(UserApi.class).getDateProgList(token);
        // Loads without a waiting dialog. The data only needs to be ready by the time the picker
        // is opened.
        RtHttp.with(mContext).setShowWaitingDialog(false).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<DateProgListBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<List<DateProgListBean>> entity) {
                        if (entity.getData() != null) {
                            for (DateProgListBean bean : entity.getData()) {
                                // Each program is stored under its display text and id, and the
                                // text is what join later sends.
                                dateProgramList.add(new LocalGeneratePickItem(bean.getDate_show(), bean.getId()));
                            }
                        }
                    }
                }));
    }

    private void getConditionList() {
        Observable<ResponseEntity<List<DateConditionListBean>>> observable = new Novate.NetworkApiBuilder(mContext).build()
                .getRetrofit().create(UserApi.class).getdateConditionList(token);
        // Works the same way as getProgramList but fills the date-condition source.
        RtHttp.with(mContext).setShowWaitingDialog(false).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<DateConditionListBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<List<DateConditionListBean>> entity) {
                        if (entity.getData() != null) {
                            for (DateConditionListBean bean : entity.getData()) {
                                dateCondList.add(new LocalGeneratePickItem(bean.getDate_condition(), bean.getId()));
                            }
                        }
                    }
                }));
    }
}
