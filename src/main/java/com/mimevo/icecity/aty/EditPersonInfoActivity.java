/*
 * Edits the signed-in user's profile: a list of rows (nickname, age, job and, for women, dress
 * style, languages and relationship status), contact fields, a free-text intro with toggleable
 * tags, and a photo album. onCreate reads the token and sex, builds the rows, and starts server
 * requests that fill the picker sources and prefill the rows from the current profile. Tapping a
 * row opens a wheel picker whose result goes into a shared selection field and into the row text.
 * saveEditInfo validates those fields and modifyInfo posts them. Picked photos are uploaded to
 * Qiniu with an upload token, their keys are registered with the server by commitPics, and the
 * returned album entries are appended to the grid.
 */
package com.mimevo.icecity.aty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.CompletePersonInfoAdapter;
import com.mimevo.icecity.adapter.CompleteinfoIntroAdapter;
import com.mimevo.icecity.adapter.CustviewholderUserImgAdapter;
import com.mimevo.icecity.adapter.ItemPickerAdapter;
import com.mimevo.icecity.bean.CompletePInfoItem;
import com.mimevo.icecity.bean.DateConditionListBean;
import com.mimevo.icecity.bean.DateProgListBean;
import com.mimevo.icecity.bean.DressstyleBean;
import com.mimevo.icecity.bean.FeelingsListBean;
import com.mimevo.icecity.bean.JobListBean;
import com.mimevo.icecity.bean.LanguageListBean;
import com.mimevo.icecity.bean.LocalAddrBean;
import com.mimevo.icecity.bean.LocalGeneratePickItem;
import com.mimevo.icecity.bean.TagListBean;
import com.mimevo.icecity.bean.UserAlbumBean;
import com.mimevo.icecity.bean.UserInfoBean;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.PickerType;
import com.mimevo.icecity.util.SelectDialog;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.view.CustomItemNoMarginDecoration;
import com.mimevo.icecity.view.CustomToolBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Row positions in mlist are fixed and match lefttitles: 0 nickname, 1 age, 2 job, 3 dress style,
 * 4 language, 5 feelings. The handlers below index rows by these numbers, so reordering the arrays
 * means updating every hard-coded index. Album cell taps arrive through onItemClick.
 */
public class EditPersonInfoActivity extends BaseActivity implements CustviewholderUserImgAdapter.OnRecyclerViewItemClickListener {
    /**
     * Position value that onItemClick treats as the album's add cell rather than an existing
     * photo.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request code for ImageGridActivity picks; onActivityResult uploads only results that come
     * back with this code and ImagePicker.RESULT_CODE_ITEMS.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Paired with ImagePicker.RESULT_CODE_BACK in onActivityResult, where the returned list
     * replaces selectImageList.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    private Context mContext;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cpi_female_albumhint_tv)
    TextView cpiFemaleAlbumhintTv;
    @BindView(R.id.epi_personinfo_rv)
    RecyclerView epiPersoninfoRv;
    /**
     * Adapter over mlist; row edits must be followed by a notify call on it for the list to
     * redraw.
     */
    private CompletePersonInfoAdapter madapter;
    /**
     * Backing rows for epiPersoninfoRv, created by initRv. getUserInfo, the pickers and
     * saveEditInfo read and write rows by fixed index, so initRv must run before any of them.
     */
    private List<CompletePInfoItem> mlist;
    /**
     * 是否是女性
     */
    private boolean isFemale;
    /**
     * Number of rows built from the parallel arrays: 6 for women, 3 for men. onCreate sets it
     * before initRv reads it.
     */
    private int listLength;
    @BindView(R.id.epi_intro_rv)
    RecyclerView epiIntroRv;
    /**
     * The open multi-select picker, kept in a field so its button handlers can call returnData and
     * dismiss on it.
     */
    private OptionsPickerView singlePickerOptions;
    /**
     * Chip adapter of the open multi-select picker; a new one is created in each customLayout
     * call.
     */
    private ItemPickerAdapter singlePickerAdapter;
    /**
     * Last item taken from the wheel in the multi-select picker.
     */
    private LocalGeneratePickItem singlePickBean;
    /**
     * Row index that the open multi-select picker writes to; set at the start of
     * showSingleRowPicker and read when its finish button is tapped.
     */
    private int indexpos;
    /**
     * Title read by the multi-select picker's custom layout, so it must be assigned before that
     * picker is built.
     */
    private String singletitle;
    private ItemPickerAdapter addrPickerAdapter;
    private OptionsPickerView pvCustomAddOptions;
    private LocalGeneratePickItem pickDateAddrBean;
    private CompleteinfoIntroAdapter introAdapter;
    /**
     * Chosen job, set by the job picker or from the profile reply; saveEditInfo requires it to be
     * non-null.
     */
    private LocalGeneratePickItem jobSelect;
    /**
     * This and the four picker-source lists below are created only for women by
     * getSourcePickerList and appended to by the fetch callbacks. They stay null for men, whose
     * three rows never open these pickers.
     */
    private List<LocalGeneratePickItem> languageList;
    /**
     * Chosen relationship status, from the feelings picker or the profile reply; women must have
     * it set before saving.
     */
    private LocalGeneratePickItem feelingSelect;
    private List<LocalGeneratePickItem> feelingsList;
    private List<LocalGeneratePickItem> dressstyleList;
    private List<LocalGeneratePickItem> dateProgramList;
    private List<LocalGeneratePickItem> dateCondList;
    @BindView(R.id.epi_number_parent_layout)
    LinearLayout epiNumberParentLayout;
    @BindView(R.id.epi_qqet)
    EditText epiQqet;
    @BindView(R.id.epi_wechatet)
    EditText epiWechatet;
    @BindView(R.id.epi_intro_hinttv)
    TextView epiIntroHinttv;
    @BindView(R.id.upload_hint_layout)
    LinearLayout uploadHintLayout;
    @BindView(R.id.user_album_rv)
    RecyclerView userAlbumRv;
    @BindView(R.id.epi_intro_et)
    EditText epiIntroEt;
    @BindView(R.id.user_uploadhint_tv)
    TextView userUploadhintTv;
    private CustviewholderUserImgAdapter adapter;
    /**
     * lefttitles, editable and rightTexts are parallel: entry i gives row i its title, whether it
     * is typed inline, and its placeholder. Only the first listLength entries are used. rightTexts
     * also supplies the validation toasts and the text a multi-select row falls back to when
     * emptied.
     */
    private String[] lefttitles = new String[]{"昵称", "年龄", "职业", "打扮风格", "语言", "感情", "约会节目（可以多选）", "约会条件（可以多选）"};
    private boolean[] editable = new boolean[]{true, false, false, false, false,
            false, false, false};
    private String[] rightTexts = new String[]{"请输入昵称", "请选择年龄", "请选择职业", "请选择打扮风格", "请选择掌握的语言", "请选择感情状态",
            "请选择约会节目", "请选择约会条件"};
    /**
     * Intro tags shown as chips; each keeps its own checked flag, toggled in initTagRv.
     */
    private List<TagListBean> tagListBeans = new ArrayList<>();
    /**
     * 已选择的打扮风格
     */
    private List<LocalGeneratePickItem> selectDressstyleList = new ArrayList<>();
    /**
     * 已选择的约会条件
     */
    private List<LocalGeneratePickItem> selectCondList = new ArrayList<>();
    /**
     * 已选择的约会节目
     */
    private List<LocalGeneratePickItem> selectProgramList = new ArrayList<>();
    /**
     * 已选择的语言列表
     */
    private List<LocalGeneratePickItem> selectLanguageList = new ArrayList<>();
    /**
     * Selected age; 0 until the profile reply or the age picker sets it, and saveEditInfo rejects
     * anything under 18.
     */
    private int age;
    /**
     * Parent job categories. jobsList holds their children at the same index, and the two-level
     * job picker relies on that alignment.
     */
    private List<JobListBean> sourceJobList = new ArrayList<>();
    private ArrayList<ArrayList<LocalGeneratePickItem>> jobsList;
    private boolean addrParsed = false;
    private List<LocalAddrBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<LocalGeneratePickItem>> options2Items = new ArrayList<>();
    private List<LocalGeneratePickItem> selectAddrList = new ArrayList<>();
    /**
     * Ages offered by the age picker, 18 through 40 inclusive, filled by setAgeOptions.
     */
    private List<Integer> agesoptionItems = new ArrayList<>();

    private String token;
    /**
     * Album cap; each picker launch allows maxImgCount minus the current photo count.
     */
    private int maxImgCount = 40;
    private ArrayList<ImageItem> selectImageList = new ArrayList<>();
    /**
     * Most recently picked batch, kept in a field so getUploadToken can upload it once a token
     * arrives.
     */
    ArrayList<ImageItem> images = null;

    /**
     * Back does the same as the toolbar back arrow: showTipDialog sets RESULT_OK and finishes
     * without calling modifyInfo.
     */
    @Override
    public void onBackPressed() {
        showTipDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_person_info);
        // Views must be bound before anything touches them, because every later step in onCreate
        // uses bound fields.
        ButterKnife.bind(this);
        mContext = this;
        CustomToolBar customToolBar = new CustomToolBar(mContext, toolbar);
        customToolBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });
        Intent intent = getIntent();
        // Session token from the "user" preferences. Every request below passes it, and
        // getUploadToken sends the user to login when it is null.
        token = Sp.getSp(mContext, "user").get("token");
        // Defaults to male when the caller omits the "sex" extra.
        isFemale = intent.getBooleanExtra("sex", false);
        ArrayList<ImageItem> mImages = intent.getParcelableArrayListExtra("data");
        ImagePicker imagePicker = ImagePicker.getInstance();
        // Multi mode lets ImageGridActivity return several photos per pick.
        imagePicker.setMultiMode(true);
        // Photos handed in by the caller replace the upload hint with the grid straight away.
        if (mImages != null) {
            selectImageList.addAll(mImages);
            uploadHintLayout.setVisibility(View.GONE);
            userAlbumRv.setVisibility(View.VISIBLE);
        }
        // Women get six rows, a required album and the extra picker sources. Men get three rows,
        // and epiNumberParentLayout is hidden.
        if (isFemale) {
            listLength = 6;
            cpiFemaleAlbumhintTv.setText("个人相册（必填）\n请至少选择一张本人照片，以便平台确认用户真实性");
            userUploadhintTv.setText("有照片才能吸引男士哦");
            epiIntroHinttv.setText(R.string.person_intro_hintfemale);
            getSourcePickerList();
        } else {
            listLength = 3;
            cpiFemaleAlbumhintTv.setText("个人相册（选填）");
            userUploadhintTv.setText("照片可以让女士对约会更有安全感");
            epiIntroHinttv.setText(R.string.person_intro_hintmale);
            epiNumberParentLayout.setVisibility(View.GONE);
        }
        // Fetches the Qiniu upload token up front so a later pick can upload without waiting;
        // uploadNow is false because nothing has been picked yet.
        getUploadToken(token, false);
        initAlbumRv();
        // initRv must come before getUserInfo, whose reply writes into mlist rows.
        initRv();
        customToolBar.setToolbarTitle("编辑资料");
        customToolBar.setRightText(getString(R.string.save), getResources().getColorStateList(R.color.tab_purple8300FF), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEditInfo();
            }
        });
        getUserInfo();
        setAgeOptions();
        // jobsList must exist before getJobList's callback appends to it.
        jobsList = new ArrayList<>();
        getJobList();
        getTaglist();
    }

    /**
     * Shows selectImageList in a 4-column grid with a 2-pixel gutter between cells and between
     * rows; cell taps come back to onItemClick.
     */
    private void initAlbumRv() {
        adapter = new CustviewholderUserImgAdapter(mContext, selectImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        userAlbumRv.setLayoutManager(new GridLayoutManager(mContext, 4));
        userAlbumRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The layout position is made 1-based so that position % 4 == 0 marks the last
                // column: index 3 gives 4 and gets no right gap, while index 2 gives 3 and gets a
                // right gap of 2.
                int position = parent.getChildLayoutPosition(view) + 1;
                if (position % 4 != 0) {
                    outRect.right += 2;
                }
                // A bottom gap on every row but the last, counted over all cells (with the add
                // cell). With 6 images and the add cell, indexes 0-3 get a gap and 4-6 none.
                if ((position - 1) / 4 < (state.getItemCount() - 1) / 4) {
                    outRect.bottom += 2;
                }
            }
        });
        userAlbumRv.setHasFixedSize(true);
        userAlbumRv.setAdapter(adapter);

    }

    /**
     * Shows the take-photo/album chooser, skipping show() while the activity is finishing; the
     * dialog is returned either way.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog((Activity) mContext, R.style.transparentFrameWindowStyle,
                listener, names);
        if (!((Activity) mContext).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Tapping an existing photo opens SetFireAlbumActivity with the full list and the tapped
        // position; women also get the "red" extra. Its result with code 10243 replaces the album
        // in onActivityResult.
        if (position != IMAGE_ITEM_ADD) {
            Intent intent = new Intent(mContext, SetFireAlbumActivity.class);
            if (isFemale) {
                intent.putExtra("red", true);
            }
            intent.putExtra("data", (ArrayList<ImageItem>) adapter.getImages()).putExtra("pos", position);
            startActivityForResult(intent, 10242);
        } else {
            List<String> names = new ArrayList<>();
            names.add("拍照");
            names.add("相册");
            showDialog(new SelectDialog.SelectDialogListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            // Choice 0 opens the picker in camera mode and choice 1 opens the
                            // gallery. Both cap the pick at the remaining room, e.g. 40 - 12
                            // photos = 28.
                            ImagePicker.getInstance().setSelectLimit(maxImgCount - selectImageList.size());
                            Intent intent = new Intent(mContext, ImageGridActivity.class);
                            intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true);
                            startActivityForResult(intent, REQUEST_CODE_SELECT);
                            break;
                        case 1:
                            ImagePicker.getInstance().setSelectLimit(maxImgCount - selectImageList.size());
                            Intent intent1 = new Intent(mContext, ImageGridActivity.class);
                            startActivityForResult(intent1, REQUEST_CODE_SELECT);
                            break;
                    }
                }
            }, names);
        }

    }

    /**
     * Loads the current profile and copies it into the rows, contact fields and intro. It also
     * seeds the selection fields that saveEditInfo checks.
     */
    private void getUserInfo() {
        Observable<ResponseEntity<UserInfoBean>> observable = new Novate.NetworkApiBuilder(EditPersonInfoActivity.this)
                .build()
                .getRetrofit()
                .create(UserApi.class)
                .getUserInfo(token);
        // The waiting dialog is shown here, unlike in the background list fetches.
        RtHttp.with(EditPersonInfoActivity.this).setShowWaitingDialog(true).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<UserInfoBean>>() {
                    @Override
                    public void onNext(ResponseEntity<UserInfoBean> data) {
                        UserInfoBean userInfoBean = data.getData();
                        if (userInfoBean != null) {
                            mlist.get(0).setInput(userInfoBean.getNickname());
                            age = userInfoBean.getAge();
                            // An age of 0 or less leaves the placeholder, and the field keeps that
                            // value, so saveEditInfo will ask for an age.
                            if (age > 0) {
                                mlist.get(1).setRightText(age + "岁");
                            }
                            String jobTitle = userInfoBean.getJob();
                            mlist.get(2).setRightText(jobTitle);
                            // Rows 3 to 5 exist only for women, so they are touched only in this
                            // branch.
                            if (isFemale) {
                                List<String> stringList = userInfoBean.getDress_style();
                                // Dress styles and languages are rebuilt as name-only items, which
                                // the multi-select picker matches against source items by name.
                                coverData(stringList, 3, selectDressstyleList);
                                List<String> languList = userInfoBean.getLanguage();
                                coverData(languList, 4, selectLanguageList);
                                String feel = userInfoBean.getEmotion();
                                mlist.get(5).setRightText(feel);
                                feelingSelect = new LocalGeneratePickItem();
                                feelingSelect.setName(feel);
                            }
                            jobSelect = new LocalGeneratePickItem();
                            jobSelect.setName(jobTitle);
                            // One full refresh covers all the row edits above.
                            madapter.notifyDataSetChanged();
                            String qq = userInfoBean.getQq();
                            String wechat = userInfoBean.getWx();
                            // Empty values leave the EditText's current text in place.
                            if (!TextUtils.isEmpty(qq)) {
                                epiQqet.setText(qq);
                            }
                            if (!TextUtils.isEmpty(wechat)) {
                                epiWechatet.setText(wechat);
                            }
                            String intro = userInfoBean.getIntro();
                            if (!TextUtils.isEmpty(intro)) {
                                epiIntroEt.setText(intro);
                            }
                        }
                    }
                }));
    }

    /**
     * Appends one name-only item per string to addList and shows the names joined by "/" in the
     * given row, e.g. ["A","B"] becomes "A/B". A null or empty list leaves both the row and
     * addList untouched.
     */
    private void coverData(List<String> list, int position, List<LocalGeneratePickItem> addList) {
        if (list != null && list.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (String dress : list) {
                sb.append(dress).append("/");
                LocalGeneratePickItem pickItem = new LocalGeneratePickItem();
                pickItem.setName(dress);
                addList.add(pickItem);
            }
            // The loop ran at least once, so there is always a trailing "/" to drop.
            sb.deleteCharAt(sb.length() - 1);
            mlist.get(position).setRightText(sb.toString());
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast: nickname, age of
     * at least 18, job, then for women dress style, language, feelings and a WeChat ID. Only when
     * every check passes does it call modifyInfo, whose string building depends on these checks.
     */
    private void saveEditInfo() {
        if (TextUtils.isEmpty(mlist.get(0).getInput())) {
            Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (age < 18) {
            Toast.makeText(mContext, "请选择年龄", Toast.LENGTH_SHORT).show();
            return;
        } else if (jobSelect == null) {
            Toast.makeText(mContext, "请选择职业", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isFemale) {
            if (selectDressstyleList.size() == 0) {
                // The toast reuses the row's placeholder text from rightTexts.
                Toast.makeText(mContext, rightTexts[3], Toast.LENGTH_SHORT).show();
                return;
            } else if (selectLanguageList.size() == 0) {
                Toast.makeText(mContext, rightTexts[4], Toast.LENGTH_SHORT).show();
                return;
            } else if (feelingSelect == null) {
                Toast.makeText(mContext, rightTexts[5], Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Only women must give a WeChat ID; because of trim(), whitespace alone counts as empty.
        if (isFemale
                && TextUtils.isEmpty(epiWechatet.getText().toString().trim())
                ) {
            Toast.makeText(mContext, "请填写联系方式", Toast.LENGTH_SHORT).show();
            return;
        }
        modifyInfo();
    }

    /**
     * Builds the update request: scalar fields go in map, and the address, dress style, date
     * program and date condition names go as separate lists. On success it sets RESULT_OK and
     * closes the screen.
     */
    private void modifyInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("app_token", Sp.getSp(mContext, "user").get("token"));
        map.put("nickname", mlist.get(0).getInput());
        List<String> strings = new ArrayList<>();
        // Address names from selectAddrList come first, then a fixed trailing entry.
        for (LocalGeneratePickItem addrItem : selectAddrList) {
            strings.add(addrItem.getName());
        }
        strings.add("杭州市");
        map.put("age", age);
        map.put("job", jobSelect.getName());
        String intro = epiIntroEt.getText().toString().trim();
        // Blank inputs are sent as empty strings rather than left out.
        map.put("intro", TextUtils.isEmpty(intro) ? "" : intro);
        String qq = epiQqet.getText().toString().trim();
        map.put("qq", TextUtils.isEmpty(qq) ? "" : qq);
        String wechat = epiWechatet.getText().toString().trim();
        map.put("wx", TextUtils.isEmpty(wechat) ? "" : wechat);
        // These three lists stay null for men and are passed to updateUserInfo as null.
        List<String> datestyleList = null;
        List<String> relations = null;
        List<String> conditions = null;
        if (isFemale) {
            // Body measurement fields are sent empty for women.
            map.put("height", "");
            map.put("weight", "");
            map.put("bust", "");
            map.put("cup", "");
            // Languages go as one "/"-joined string, e.g. [English, French] becomes
            // "English/French". deleteCharAt needs at least one language, which saveEditInfo
            // guarantees before this runs.
            StringBuffer sb = new StringBuffer();
            for (LocalGeneratePickItem language : selectLanguageList) {
                sb.append(language.getName()).append("/");
            }
            sb.deleteCharAt(sb.length() - 1);
            map.put("language", sb.toString());
            // feelingSelect is non-null here because saveEditInfo checked it for women.
            map.put("emotion", feelingSelect.getName());
            datestyleList = new ArrayList<>();
            for (LocalGeneratePickItem datestyle : selectDressstyleList) {
                datestyleList.add(datestyle.getName());
            }
            relations = new ArrayList<>();
            for (LocalGeneratePickItem relation : selectProgramList) {
                relations.add(relation.getName());
            }
            conditions = new ArrayList<>();
            for (LocalGeneratePickItem conditionItem : selectCondList) {
                conditions.add(conditionItem.getName());
            }
        }
        Observable<ResponseEntity<Object>> observable = new Novate.NetworkApiBuilder(this)
                .build()
                .getRetrofit()
                .create(UserApi.class)
                .updateUserInfo(map, strings, datestyleList, relations, conditions);
        RtHttp.with(EditPersonInfoActivity.this).setObservable(observable)
                .setShowWaitingDialog(true)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
                    @Override
                    public void onNext(ResponseEntity<Object> data) {
                        // RESULT_OK tells the caller that the profile was updated.
                        Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                }));

    }

    /**
     * Fills 18 to 40; the picker's first index maps to 18, so index 22 maps to 40.
     */
    private void setAgeOptions() {
        for (int i = 18; i < 41; i++) {
            agesoptionItems.add(new Integer(i));
        }
    }

    /**
     * The tag set depends on sex: type 2 for women, 1 for men.
     */
    private void getTaglist() {
        Observable<ResponseEntity<List<TagListBean>>> tagLisObservable = new Novate.NetworkApiBuilder(EditPersonInfoActivity.this)
                .build()
                .getRetrofit()
                .create(UserApi.class)
                .getTagList(token, isFemale ? 2 : 1);
        RtHttp.with(EditPersonInfoActivity.this).setShowWaitingDialog(false).setObservable(tagLisObservable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<TagListBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<List<TagListBean>> data) {
                        List<TagListBean> list = data.getData();
                        // An empty reply keeps the old tags, but the list is still bound below.
                        if (list != null && list.size() > 0) {
                            tagListBeans.clear();
                            tagListBeans.addAll(list);
                        }
                        // Runs on each reply and builds a new adapter over tagListBeans.
                        initTagRv();
                    }
                }));
    }

    /**
     * Lays the tags out as wrapping chips; tapping one toggles it and mirrors the change in the
     * intro text.
     */
    private void initTagRv() {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mContext);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        epiIntroRv.setLayoutManager(flexboxLayoutManager);
        introAdapter = new CompleteinfoIntroAdapter(tagListBeans);
        epiIntroRv.setAdapter(introAdapter);
        introAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TagListBean tagListBean = tagListBeans.get(position);
                if (tagListBean.isCheck()) {
                    tagListBean.setCheck(false);
                    // Unchecking removes every occurrence of " label", e.g. "hi X" becomes "hi"
                    // for tag X, and moves the cursor to the end. If the user has already edited
                    // the fragment away, the text stays as it is.
                    String introString = epiIntroEt.getText().toString();
                    String fragment = " " + tagListBean.getLabel_name();
                    if (introString.contains(fragment)) {
                        String newString = introString.replace(fragment, "");
                        epiIntroEt.setText(newString);
                        epiIntroEt.setSelection(newString.length());
                    }
                } else {
                    tagListBean.setCheck(true);
                    // Checking appends " label" with the same leading space, so the unchecking
                    // branch can find and remove that exact fragment.
                    StringBuffer newIntro = new StringBuffer(" ").append(tagListBean.getLabel_name());
                    epiIntroEt.append(newIntro);
                }
                introAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Called before each picker opens so the keyboard does not cover it.
     */
    private void hideSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) this.epiQqet.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(epiQqet.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Leaves without submitting anything; RESULT_OK is still set.
     */
    private void showTipDialog() {
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Creates the five women-only source lists before starting their fetches, because each
     * callback appends to its list.
     */
    private void getSourcePickerList() {
        dateCondList = new ArrayList<>();
        dateProgramList = new ArrayList<>();
        feelingsList = new ArrayList<>();
        dressstyleList = new ArrayList<>();
        languageList = new ArrayList<>();
        getDressStyleList();
        getLanguageList();
        getConditionList();
        getFeelingsList();
        getProgramList();
    }

    /**
     * Builds jobsList parallel to sourceJobList: entry i holds the children of category i as pick
     * items, so the second job of category 1 is jobsList.get(1).get(1).
     */
    private void getJobList() {
        Observable<ResponseEntity<List<JobListBean>>> dressobservable = new Novate.NetworkApiBuilder(this)
                .build()
                .getRetrofit()
                .create(UserApi.class)
                .getJobList(token);
        RtHttp.with(this).setShowWaitingDialog(false).setObservable(dressobservable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<JobListBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<List<JobListBean>> data) {
                        List<JobListBean> joblist = data.getData();
                        if (joblist != null && joblist.size() > 0) {
                            sourceJobList.addAll(joblist);
                            for (JobListBean jobListBean : sourceJobList) {
                                // Children become name/id pick items in server order.
                                Iterator<JobListBean.ChildBean> iterator = jobListBean.getChild().iterator();
                                ArrayList<LocalGeneratePickItem> jobpickerlist = new ArrayList<>();
                                while (iterator.hasNext()) {
                                    JobListBean.ChildBean child = iterator.next();
                                    jobpickerlist.add(new LocalGeneratePickItem(child.getJob_name(), child.getId()));
                                }
                                jobsList.add(jobpickerlist);
                            }
                        }
                    }
                }));
    }

    /**
     * Fills dateProgramList with name/id pairs for the DATE_PROGRAM picker; an empty reply leaves
     * it empty.
     */
    private void getProgramList() {
        Observable<ResponseEntity<List<DateProgListBean>>> dressobservable = new Novate.NetworkApiBuilder(this)
                .build()
                .getRetrofit()
                .create(UserApi.class)
                .getDateProgList(token);
        RtHttp.with(this).setShowWaitingDialog(false).setObservable(dressobservable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<DateProgListBean>>>() {

                    @Override
                    public void onNext(ResponseEntity<List<DateProgListBean>> data) {
                        List<DateProgListBean> proglist = data.getData();
                        if (proglist != null && proglist.size() > 0) {
                            for (DateProgListBean dateProgListBean : proglist) {
                                dateProgramList.add(new LocalGeneratePickItem(dateProgListBean.getDate_show(), dateProgListBean.getId()));
                            }
                        }
                    }
                }));
    }

    /**
     * Fills feelingsList, the single-column source of showFeelingsPicker.
     */
    private void getFeelingsList() {
        Observable<ResponseEntity<List<FeelingsListBean>>> dressobservable = new Novate.NetworkApiBuilder(this)
                .build()
                .getRetrofit()
                .create(UserApi.class)
                .getFeelingsList(token);
        RtHttp.with(this).setShowWaitingDialog(false).setObservable(dressobservable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<FeelingsListBean>>>() {

                    @Override
                    public void onNext(ResponseEntity<List<FeelingsListBean>> data) {
                        List<FeelingsListBean> feelist = data.getData();
                        if (feelist != null && feelist.size() > 0) {
                            for (FeelingsListBean feeb : feelist) {
                                feelingsList.add(new LocalGeneratePickItem(feeb.getEmotion(), feeb.getId()));
                            }
                        }
                    }
                }));
    }

    /**
     * Fills dateCondList with condition names and ids for the DATE_CONDITION picker.
     */
    private void getConditionList() {
        Observable<ResponseEntity<List<DateConditionListBean>>> dressobservable = new Novate.NetworkApiBuilder(this)
                .build()
                .getRetrofit()
                .create(UserApi.class)
                .getdateConditionList(token);
        RtHttp.with(this).setShowWaitingDialog(false).setObservable(dressobservable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<DateConditionListBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<List<DateConditionListBean>> data) {
                        List<DateConditionListBean> datelist = data.getData();
                        if (datelist != null && datelist.size() > 0) {
                            for (DateConditionListBean datelist1 : datelist) {
                                dateCondList.add(new LocalGeneratePickItem(datelist1.getDate_condition(), datelist1.getId()));
                            }
                        }
                    }
                }));
    }

    /**
     * Fills languageList for the language row's multi-select picker.
     */
    private void getLanguageList() {
        Observable<ResponseEntity<List<LanguageListBean>>> dressobservable = new Novate.NetworkApiBuilder(this)
                .build()
                .getRetrofit()
                .create(UserApi.class)
                .getLanguageList(token);
        RtHttp.with(this).setShowWaitingDialog(false).setObservable(dressobservable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<LanguageListBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<List<LanguageListBean>> data) {
                        List<LanguageListBean> dreslist = data.getData();
                        if (dreslist != null && dreslist.size() > 0) {
                            for (LanguageListBean drebean : dreslist) {
                                languageList.add(new LocalGeneratePickItem(drebean.getLanguage_name(), drebean.getId()));
                            }
                        }
                    }
                }));
    }

    /**
     * Fills dressstyleList for the dress style row's multi-select picker.
     */
    private void getDressStyleList() {
        Observable<ResponseEntity<List<DressstyleBean>>> dressobservable = new Novate.NetworkApiBuilder(this)
                .build()
                .getRetrofit()
                .create(UserApi.class)
                .getDressStyleList(token);
        RtHttp.with(this).setShowWaitingDialog(false).setObservable(dressobservable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<DressstyleBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<List<DressstyleBean>> data) {
                        List<DressstyleBean> dreslist = data.getData();
                        if (dreslist != null && dreslist.size() > 0) {
                            for (DressstyleBean drebean : dreslist) {
                                dressstyleList.add(new LocalGeneratePickItem(drebean.getDress_style(), drebean.getId()));
                            }
                        }
                    }
                }));
    }

    /**
     * Builds listLength rows from the parallel arrays and routes row taps by position to the
     * matching picker. Row 0 has no case because it is edited inline.
     */
    private void initRv() {
        mlist = new ArrayList<>();

        for (int i = 0; i < listLength; i++) {
            CompletePInfoItem completePInfoItem = new CompletePInfoItem();
            completePInfoItem.setLeftTitle(lefttitles[i]);
            completePInfoItem.setEdit(editable[i]);
            completePInfoItem.setRightText(rightTexts[i]);
            mlist.add(completePInfoItem);
        }
        madapter = new CompletePersonInfoAdapter(mlist);
        epiPersoninfoRv.setLayoutManager(new LinearLayoutManager(mContext));
        epiPersoninfoRv.setAdapter(madapter);
        epiPersoninfoRv.addItemDecoration(new CustomItemNoMarginDecoration(mContext, LinearLayoutManager.VERTICAL));
        madapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 1:
                        showAgePicker();
                        break;
                    case 2:
                        // The job picker opens only when the row is not inline-editable;
                        // editable[2] is false.
                        if (!mlist.get(position).isEdit()) {
                            showJobPicker();
                        }
                        break;
                    case 3:
                        showSingleRowPicker(dressstyleList, selectDressstyleList, PickerType.DATE_STYLE);
                        break;
                    case 4:
                        showSingleRowPicker(languageList, selectLanguageList, PickerType.DATE_LANGUAGE);
                        break;
                    case 5:
                        showFeelingsPicker();
                        break;
                    case 6:
                        showSingleRowPicker(dateProgramList, selectProgramList, PickerType.DATE_PROGRAM);
                        break;
                    case 7:
                        showSingleRowPicker(dateCondList, selectCondList, PickerType.DATE_CONDITION);
                        break;
                }
            }
        });
    }

    /**
     * Single-column picker over feelingsList; the chosen item goes to feelingSelect and row 5.
     */
    private void showFeelingsPicker() {
        hideSoftInputMethod();
        OptionsPickerView pvOptionsJob = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                feelingSelect = feelingsList.get(options1);
                mlist.get(5).setRightText(feelingSelect.getName());
                madapter.notifyItemChanged(5);
            }
        })
                .setBgColor(getResources().getColor(R.color.ice_page_bg_color))
                .setTitleBgColor(getResources().getColor(R.color.ice_item_title_status_color))
                .setTitleColor(getResources().getColor(R.color.white_70p))
                .setCancelText("取消").setCancelColor(getResources().getColor(R.color.gray_78))
                .setSubmitText("确定").setSubmitColor(getResources().getColor(R.color.tab_purple8300FF))
                .setSubCalSize(18)
                .setTitleText("感情状态").setTextColorCenter(getResources().getColor(R.color.white)).build();
        pvOptionsJob.setPicker(feelingsList);
        pvOptionsJob.show();
    }

    /**
     * Two-level picker: the first wheel lists sourceJobList and the second lists that category's
     * children from jobsList. options1 and option2 index both lists, so (1, 0) picks the first job
     * of the second category.
     */
    private void showJobPicker() {
        hideSoftInputMethod();
        OptionsPickerView pvOptionsJob = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                jobSelect = jobsList.get(options1).get(option2);
                mlist.get(2).setRightText(jobSelect.getName());
                madapter.notifyItemChanged(2);
            }
        })

                .setBgColor(getResources().getColor(R.color.ice_page_bg_color))
                .setTitleBgColor(getResources().getColor(R.color.ice_item_title_status_color))
                .setTitleColor(getResources().getColor(R.color.white_70p))
                .setCancelText("取消").setCancelColor(getResources().getColor(R.color.white_70p))
                .setSubmitText("确定").setSubmitColor(getResources().getColor(R.color.tab_purple8300FF))
                .setSubCalSize(18)
                .setTitleText("职业").setTextColorCenter(getResources().getColor(R.color.white)).build();
        pvOptionsJob.setPicker(sourceJobList, jobsList);//二级选择器
        pvOptionsJob.show();
    }

    private void showAgePicker() {
        hideSoftInputMethod();
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                age = agesoptionItems.get(options1);
                mlist.get(1).setRightText(String.valueOf(age));
                madapter.notifyItemChanged(1);
            }
        })

                .setBgColor(getResources().getColor(R.color.ice_page_bg_color))
                .setTitleBgColor(getResources().getColor(R.color.ice_item_title_status_color))
                .setTitleColor(getResources().getColor(R.color.white_70p))
                .setCancelText("取消").setCancelColor(getResources().getColor(R.color.gray_78))
                .setSubmitText("确定").setSubmitColor(getResources().getColor(R.color.tab_purple8300FF))
                .setSubCalSize(18)
                .setTitleText("年龄").setTextColorCenter(getResources().getColor(R.color.white)).build();
        optionsPickerView.setPicker(agesoptionItems);
        optionsPickerView.show();
    }

    /**
     * 显示单行选择器
     *
     * @param sourceList 被选择的源
     * @param tempList 选择好待添加
     * @param pickerType 选择器类型标记
     */

    private void showSingleRowPicker(final List<LocalGeneratePickItem> sourceList, final List<LocalGeneratePickItem> tempList, PickerType pickerType) {
        // Multi-select built on a one-wheel picker. Edits go to tempPickItem, a copy of tempList:
        // the wheel adds items, chips remove them, and only the finish button writes the copy back
        // to tempList and the row. Cancel dismisses and leaves tempList as it was.
        hideSoftInputMethod();
        // indexpos and singletitle are fields read by the layout callback and the finish handler,
        // so they are set before the picker is built.
        indexpos = 0;
        switch (pickerType) {
            case DATE_CONDITION:
                singletitle = getResources().getString(R.string.date_condition);
                indexpos = 7;
                break;
            case DATE_PROGRAM:
                singletitle = getString(R.string.date_program);
                indexpos = 6;
                break;
            case DATE_STYLE:
                singletitle = getString(R.string.dress_style);
                indexpos = 3;
                break;
            case DATE_LANGUAGE:
                singletitle = getString(R.string.language);
                indexpos = 4;
                break;
        }
        // Working copy; changes stay local until finish.
        final List<LocalGeneratePickItem> tempPickItem = new ArrayList<>();
        tempPickItem.addAll(tempList);
        singlePickerOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                singlePickBean = sourceList.get(options1);
                // Items are compared by name rather than identity because items restored by
                // coverData carry only a name; picking a name already in the list does nothing.
                if (tempPickItem.size() > 0) {
                    boolean has = false;
                    for (LocalGeneratePickItem sitem : tempPickItem) {
                        if (sitem.getName().equals(singlePickBean.getName())) {
                            has = true;
                            break;
                        }
                    }
                    if (!has) {
                        tempPickItem.add(singlePickBean);
                        singlePickerAdapter.setItems(tempPickItem);
                    }
                } else {
                    tempPickItem.add(singlePickBean);
                    singlePickerAdapter.setItems(tempPickItem);
                }
            }
        }).setBgColor(getResources().getColor(R.color.ice_page_bg_color))
                .setTitleBgColor(getResources().getColor(R.color.ice_item_title_status_color))//标题背景颜色
                .setTitleColor(getResources().getColor(R.color.white_70p))
                .setTextColorCenter(getResources().getColor(R.color.white))
                .setLayoutRes(R.layout.date_condition_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView cantv = v.findViewById(R.id.cancel_tv);
                        final TextView tvTitle = v.findViewById(R.id.title_tv);
                        tvTitle.setText(singletitle);

                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData fires onOptionsSelect for the centered wheel item, so
                                // that item is added before the copy-back; e.g. with [A] selected
                                // and B centered, the row ends as "A/B".
                                singlePickerOptions.returnData();
                                // tempList is the caller's selection field, e.g.
                                // selectLanguageList, so clearing and refilling it changes what
                                // modifyInfo sends.
                                tempList.clear();
                                tempList.addAll(tempPickItem);
                                if (tempList.size() > 0) {
                                    StringBuffer sb = new StringBuffer();
                                    for (int i = 0; i < tempList.size(); i++) {
                                        sb.append(tempList.get(i).getName()).append("/");
                                    }
                                    sb.deleteCharAt(sb.length() - 1);
                                    mlist.get(indexpos).setRightText(sb.toString());
                                } else {
                                    // An emptied selection reverts the row to its placeholder.
                                    mlist.get(indexpos).setRightText(rightTexts[indexpos]);
                                }
                                madapter.notifyItemChanged(indexpos);
                                singlePickerOptions.dismiss();
                            }
                        });
                        cantv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                singlePickerOptions.dismiss();
                            }
                        });
                        RecyclerView recyclerView = v.findViewById(R.id.select_prog_rv);
                        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mContext);
                        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                        recyclerView.setLayoutManager(flexboxLayoutManager);
                        singlePickerAdapter = new ItemPickerAdapter(5, mContext, tempPickItem);
                        singlePickerAdapter.setItemClickListener(new ItemPickerAdapter.RecyclerViewClickListener() {
                            @Override
                            public void onItemClick(View v, int position) {
                                // A real position removes that chip; -1 adds the wheel's current
                                // item through returnData, as finish does, but without closing.
                                if (position != -1) {
                                    tempPickItem.remove(position);
                                    singlePickerAdapter.setItems(tempPickItem);
                                } else {
                                    singlePickerOptions.returnData();
                                }
                            }
                        });
                        recyclerView.setAdapter(singlePickerAdapter);

                    }
                }).setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).build();
        singlePickerOptions.setPicker(sourceList);
        singlePickerOptions.show();
    }


    /**
     * Upload button for the album; opens the gallery picker capped at the remaining room.
     */
    @OnClick(R.id.user_upload_pic)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_upload_pic:
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selectImageList.size());
                Intent intent = new Intent(mContext, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three result paths: a new pick is uploaded, a preview result replaces the list, and the
        // album editor results (10243, 10245) replace it with "newdata".
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                // Picked photos are not added to selectImageList here; they join it only after
                // commitPics gets album entries back from the server.
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    uploadHintLayout.setVisibility(View.GONE);
                    userAlbumRv.setVisibility(View.VISIBLE);
                    progressDialog = new MaterialDialog.Builder(mContext)
                            .backgroundColor(getResources().getColor(R.color.tip_dialog_bg))
                            .canceledOnTouchOutside(false)
                            .title("上传相册中...")
                            .content("请稍等...")
                            .progress(true, 0)
                            .progressIndeterminateStyle(false)
                            .show();
                    // Without a token yet, the token fetch uploads images itself once it arrives.
                    if (TextUtils.isEmpty(uploadToken)) {
                        getUploadToken(token, true);
                    } else {
                        uploadPIc(images);
                    }
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    selectImageList.clear();
                    selectImageList.addAll(images);
                    // An emptied list brings back the upload hint instead of an empty grid.
                    if (images.size() == 0) {
                        uploadHintLayout.setVisibility(View.VISIBLE);
                        userAlbumRv.setVisibility(View.GONE);
                    } else {
                        adapter.setImages(selectImageList);
                    }
                }
            }
        } else if (requestCode == 10242 && resultCode == 10243) {
            // SetFireAlbumActivity returns the edited album as "newdata", which replaces the whole
            // list.
            if (data != null) {
                selectImageList.clear();
                ArrayList<ImageItem> _newdata = data.getParcelableArrayListExtra("newdata");
                selectImageList.addAll(_newdata);
                adapter.setImages(selectImageList);
            }

        } else if (requestCode == 10244 && resultCode == 10245) {
            if (data != null) {
                selectImageList.clear();
                ArrayList<ImageItem> _newdata = data.getParcelableArrayListExtra("newdata");
                selectImageList.addAll(_newdata);
                adapter.setImages(selectImageList);
            }
        }
    }

    /**
     * Qiniu upload token; empty until getUploadToken's reply arrives, and onActivityResult checks
     * it.
     */
    private String uploadToken;
    /**
     * Count of successful uploads in the current batch, compared with flagSize to tell when all
     * are done.
     */
    private int uploadedCount = 0;
    /**
     * One slot per image in pick order. Each completion writes its server key to its own index, so
     * replies that arrive out of order keep the pick order.
     */
    private ArrayList<String> keyList = new ArrayList<>();
    private int flagSize = 0;
    /**
     * Incremented on each uploadPIc call so callbacks can tell which call they belong to.
     */
    private int uploadBatch = 0;

    /**
     * Uploads each picked file to Qiniu with a null key and the upload token, collects the
     * returned keys, and calls commitPics once every upload in the batch has succeeded.
     */
    private void uploadPIc(ArrayList<ImageItem> images) {
        Configuration config = new Configuration.Builder()
                .zone(System.getProperty("qiniu.up") == null ? AutoZone.autoZone : new FixedZone(new String[]{System.getProperty("qiniu.up")}))
                .build();
        UploadManager uploadManager = new UploadManager(config);
        if (images.size() > 0) {
            keyList.clear();
            uploadedCount = 0;
            // Counters are reset per batch; e.g. 3 images set flagSize to 3 and give keyList three
            // empty slots that are filled as replies arrive.
            flagSize = images.size();
            final int batch = ++uploadBatch;
            for (int i = 0; i < images.size(); i++) {
                String path = images.get(i).path;
                keyList.add("");
                final int index = i;
                uploadManager.put(path, null, uploadToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A newer batch (a new pick after a failure) makes this batch's late replies stale.
                        if (batch != uploadBatch) return;
                        if (info.isOK()) {
                            try {
                                // the list may have been cleared by a failed upload
                                if (index < keyList.size()) {
                                    keyList.set(index, response.getString("key"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // commitPics runs on the success that brings the count to flagSize,
                            // whichever image that is.
                            uploadedCount++;
                            if (uploadedCount == flagSize) {
                                commitPics();
                            }

                        } else {
                            Log.e("qiniu", "Upload Fail" + key + ",\r\n " + info + ",\r\n " + response);
                            Toast.makeText(mContext, "图片上传失败,请重试", Toast.LENGTH_SHORT).show();
                            // On failure the collected keys are dropped and the progress dialog
                            // shown by onActivityResult closes.
                            keyList.clear();
                            progressDialog.dismiss();
                        }
                    }
                }, null);
            }
        }
    }

    /**
     * Shown by onActivityResult before uploading; closed on an upload failure or when commitPics
     * gets its reply.
     */
    private MaterialDialog progressDialog;

    /**
     * Registers the collected keys with the server, then turns each returned album record into an
     * ImageItem and appends it to the grid.
     */
    private void commitPics() {
        Observable<ResponseEntity<List<UserAlbumBean>>> observable = new Novate.NetworkApiBuilder(mContext).build().getRetrofit()
                .create(UserApi.class)
                .uploadAlbums(token, keyList);
        RtHttp.with(mContext).setObservable(observable).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<UserAlbumBean>>>() {
            @Override
            public void onNext(ResponseEntity<List<UserAlbumBean>> data) {
                // Closes the dialog opened in onActivityResult once the server answers.
                progressDialog.dismiss();
                Iterator<UserAlbumBean> iterator = data.getData().iterator();
                while (iterator.hasNext()) {
                    ImageItem imageItem = new ImageItem();
                    UserAlbumBean albumbean = iterator.next();
                    imageItem.id = albumbean.getId();
                    // An is_free of 1 means free and any other value sets isFee; a type of 1 sets
                    // isFire.
                    imageItem.isFee = albumbean.getIs_free() != 1;
                    imageItem.isFire = albumbean.getType() == 1;
                    imageItem.imgsrc = albumbean.getImg_src();
                    imageItem.thumbsrc = albumbean.getThumb_img_src();
                    // path holds the remote image source, because these items have no local file.
                    imageItem.path = albumbean.getImg_src();
                    selectImageList.add(imageItem);
                }
                adapter.setImages(selectImageList);
            }
        }));
    }

    /**
     * Fetches the Qiniu token into uploadToken; with uploadNow true it then uploads the pending
     * images field. A null session token instead sends the user to LoginActivity with a cleared
     * task.
     */
    private void getUploadToken(String token, boolean uploadNow) {
        if (token != null) {
            Observable<ResponseEntity<String>> observable = new Novate.NetworkApiBuilder(this).build().getRetrofit()
                    .create(UserApi.class)
                    .getQiniuToken(token);

            RtHttp.with(this).setShowWaitingDialog(false).setObservable(observable).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<String>>() {
                @Override
                public void onNext(ResponseEntity<String> data) {
                    uploadToken = data.getData();
                    if (uploadNow) {
                        uploadPIc(images);
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, "请登录后上传", Toast.LENGTH_SHORT).show();
            // NEW_TASK together with CLEAR_TASK empties the task, so the login screen becomes its
            // only activity.
            startActivity(new Intent(mContext, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }

    }
}
