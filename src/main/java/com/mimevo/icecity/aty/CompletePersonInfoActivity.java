/*
 * Runs a sign-up screen where a new user completes their profile: avatar, nickname, age, job,
 * album photos, intro text with tappable tags and contact fields, plus dress style, languages and
 * feelings for women. onCreate reads the session token and sex, then starts network loads that
 * fill the picker source lists, fetches an upload token and parses a local address JSON asset.
 * Tapping a row in the form list opens a wheel picker; its choice is kept in a field and written
 * into that row's right-hand text. Tapping Enter checks those fields and uploads the album photos
 * to Qiniu storage in parallel, keeping the returned keys in photo order. Only after every photo
 * succeeds is the profile submitted, and the app then moves to the main screen in a cleared task.
 */
package com.mimevo.icecity.aty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.mimevo.icecity.MainActivity;
import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.CompletePersonInfoAdapter;
import com.mimevo.icecity.adapter.CompleteinfoIntroAdapter;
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
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.GlideHelper;
import com.mimevo.icecity.util.ImagePickerAdapter;
import com.mimevo.icecity.util.NOunderlineClickableSpan;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Also serves as the album adapter's click listener, so onItemClick below receives both photo taps
 * and taps on the add cell.
 */
public class CompletePersonInfoActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {

    /**
     * Number of form rows initRv builds: 6 for women and 3 for men, always a prefix of the
     * parallel arrays below, so men only get nickname, age and job.
     */
    private int listLength;
    /**
     * lefttitles, editable and rightTexts are parallel arrays indexed by row position; rightTexts
     * is also the placeholder restored when a multi-select row is emptied and the toast text for
     * missing female fields.
     */
    private String[] lefttitles = {"昵称", "年龄", "职业", "打扮风格", "语言", "感情", "约会节目（可以多选）", "约会条件（可以多选）"};
    /**
     * Only row 0, the nickname, is typed in; every other row is filled by a picker.
     */
    private boolean[] editable = {true, false, false, false, false, false, false, false};
    private String[] rightTexts = {"请输入昵称", "请选择年龄", "请选择职业", "请选择打扮风格", "请选择掌握的语言", "请选择感情状态", "请选择约会节目", "请选择约会条件"};
    private CompletePersonInfoAdapter madapter;
    private List<CompletePInfoItem> mlist;
    /**
     * The multi-select picker currently open; its finish and cancel listeners reach it through
     * this field because they are created inside the builder before build() returns.
     */
    private OptionsPickerView singlePickerOptions;
    private OptionsPickerView pvCustomAddOptions;
    private List<TagListBean> tagListBeans = new ArrayList<>();
    private CompleteinfoIntroAdapter introAdapter;
    /**
     * Committed selections for the multi-select rows; showSingleRowPicker edits a copy and writes
     * back only on finish, and completeInfo reads these lists.
     */
    private List<LocalGeneratePickItem> selectCondList = new ArrayList<>();
    private List<LocalGeneratePickItem> selectProgramList = new ArrayList<>();
    private List<LocalGeneratePickItem> selectLanguageList = new ArrayList<>();
    private List<LocalGeneratePickItem> selectDressstyleList = new ArrayList<>();
    private ItemPickerAdapter singlePickerAdapter;
    private ItemPickerAdapter addrPickerAdapter;

    /**
     * First level of the job picker, in the order the server sends it; jobsList holds the matching
     * second-level jobs at the same index.
     */
    private List<JobListBean> sourceJobList = new ArrayList<>();
    private LocalGeneratePickItem jobSelect;
    private LocalGeneratePickItem singlePickBean;
    private boolean addrParsed = false;
    /**
     * Top-level address entries from the asset file, and at the same index in options2Items the
     * list of their children as picker items.
     */
    private List<LocalAddrBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<LocalGeneratePickItem>> options2Items = new ArrayList<>();

    private Context mContext;
    private List<LocalGeneratePickItem> selectAddrList = new ArrayList<>();
    /**
     * Ages offered by the age picker, filled with 18 to 40 by setAgeOptions.
     */
    private List<Integer> agesoptionItems = new ArrayList<>();

    /**
     * Picker sources for the female rows, created by getSourcePickerList and filled as replies
     * arrive; for men they stay null, and the three-row male form has no row that opens them.
     */
    private List<LocalGeneratePickItem> dateCondList;
    private List<LocalGeneratePickItem> dateProgramList;
    private List<LocalGeneratePickItem> feelingsList;
    private List<LocalGeneratePickItem> dressstyleList;

    private LocalGeneratePickItem feelingSelect;
    private List<LocalGeneratePickItem> languageList;
    private String token;
    /**
     * Upload token filled by getUploadToken's reply; it is null until then, and both the avatar
     * and the album upload paths check it first.
     */
    private String uploadToken;
    private LocalGeneratePickItem pickDateAddrBean;
    /**
     * Storage key of the uploaded avatar, set only when the avatar upload succeeds; Enter refuses
     * to go on while it is empty.
     */
    private String avator;
    private boolean isFemale;
    /**
     * Title and form row of the open multi-select picker, set by showSingleRowPicker before the
     * picker is built and read later by its layout and finish listeners.
     */
    private String singletitle;
    private int indexpos;
    /**
     * Last list returned by the image grid or preview screen.
     */
    ArrayList<ImageItem> images = null;
    /**
     * Stays 0 until the age picker is used, so the age < 18 check in onViewClicked means no age
     * was chosen.
     */
    private int age;
    /**
     * Album upload progress dialog; completeInfo's reply and a failed photo upload close it.
     */
    private MaterialDialog progressDialog;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cpi_personinfo_rv)
    RecyclerView cpiPersoninfoRv;
    @BindView(R.id.cpi_wechatet)
    EditText cpiWechatet;
    @BindView(R.id.cpi_enter_tv)
    TextView cpiEnterTv;
    @BindView(R.id.cpi_avator_layout)
    LinearLayout cpiAvatorLayout;
    @BindView(R.id.cpi_avatoriv)
    CircleImageView cpiAvatoriv;
    @BindView(R.id.cpi_protocal_tv)
    TextView cpiProtocalTv;
    @BindView(R.id.cpi_intro_et)
    EditText cpiIntroEt;
    @BindView(R.id.cpi_intro_rv)
    RecyclerView cpiIntroRv;
    @BindView(R.id.cpi_female_albumhint_tv)
    TextView cpiFemaleAlbumhintTv;
    @BindView(R.id.user_uploadhint_tv)
    TextView userUploadhintTv;
    @BindView(R.id.upload_hint_layout)
    LinearLayout uploadHintLayout;
    @BindView(R.id.cpi_qqet)
    EditText cpiQqet;
    @BindView(R.id.cpi_intro_hinttv)
    TextView cpiIntroHinttv;
    @BindView(R.id.cpi_number_parent_layout)
    LinearLayout cpiNumberParentLayout;
    @BindView(R.id.user_album_rv)
    RecyclerView userAlbumRv;
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;

    private ImagePickerAdapter adapter;
    private ArrayList<ImageItem> selectImageList;
    /**
     * Album cap; each picker launch allows only the slots left, e.g. 40 minus 12 chosen photos
     * gives a limit of 28.
     */
    private int maxImgCount = 40;
    /**
     * Upload keys of the album photos in photo order, sent with the profile; uploadPIc rebuilds it
     * for each batch.
     */
    private ArrayList<String> keyList = new ArrayList<>();
    /**
     * Number of photos in the current batch; uploadedCount counts its successes, and completeInfo
     * runs when the two become equal.
     */
    private int flagSize = 0;
    private int uploadedCount = 0;
    /**
     * Batch counter: uploadPIc increments it and each callback captures its own value, so replies
     * from an older batch are ignored.
     */
    private int uploadBatch = 0;
    /**
     * Separate request code for the single cropped avatar pick, so onActivityResult can tell
     * avatar results from album results.
     */
    private static final int REQUEST_CODE_SELEC_AVATOR = 99;

    /**
     * System back opens the same leave-confirmation dialog as the toolbar arrow, so the form is
     * never dropped without asking.
     */
    @Override
    public void onBackPressed() {
        showTipDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_person_info);
        ButterKnife.bind(this);
        mContext = CompletePersonInfoActivity.this;
        CustomToolBar ctb = new CustomToolBar(mContext, toolbar);
        ctb.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });
        Intent intent = getIntent();
        // The token comes from the saved preferences first and falls back to the launching
        // intent's extra when the preferences hold none.
        token = Sp.getSp(mContext, "user").get("token");
        if (TextUtils.isEmpty(token)) {
            token = getIntent().getStringExtra("token");
        }
        // The "sex" extra is true for women; it decides the row count, the hint texts, the
        // required checks and which source lists load.
        isFemale = intent.getBooleanExtra("sex", false);
        if (isFemale) {

            // listLength must be set before initRv runs below, because initRv loops over it to
            // build the rows.
            listLength = 6;
            cpiFemaleAlbumhintTv.setText("个人相册（必填）\n请至少选择一张本人照片，以便平台确认用户真实性");
            userUploadhintTv.setText("有照片才能吸引男士哦");
            cpiIntroHinttv.setText(R.string.person_intro_hintfemale);
            // Only women have the extra rows, so only they load the five extra source lists.
            getSourcePickerList();
        } else {
            cpiFemaleAlbumhintTv.setText("个人相册（选填）");
            listLength = 3;
            userUploadhintTv.setText("照片可以让女士对约会更有安全感");
            cpiIntroHinttv.setText(R.string.person_intro_hintmale);
            cpiNumberParentLayout.setVisibility(View.GONE);
        }

        // Requests the upload token early so that it has usually arrived by the time an avatar is
        // picked.
        getUploadToken(token);
        initAlbumRv();
        initRv();
        ctb.setToolbarTitle("完善资料");
        setProtocalTextview();
        setAgeOptions();
        // jobsList must exist before getJobList's reply adds to it.
        jobsList = new ArrayList<>();
        getJobList();
        getTaglist();
        // The address asset is read and parsed on the main thread during onCreate.
        parseJson();


    }

    /**
     * Lays the album out as a 4-column grid backed by selectImageList, which the adapter receives
     * here and onActivityResult fills later.
     */
    private void initAlbumRv() {
        selectImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(mContext, selectImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        userAlbumRv.setLayoutManager(new GridLayoutManager(mContext, 4));
        userAlbumRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildLayoutPosition(view);
                // Columns 0 to 2 get a 2-pixel right gap and column 3 gets none, so positions 3
                // and 7 sit flush against the edge.
                if ((itemPosition + 1) % 4 != 0) {
                    outRect.right += 2;
                }
                // Every row but the last gets a bottom gap, counted over all cells (with the add
                // cell). With 10 photos and the add cell, positions 0-7 get one and 8-10 none.
                if (itemPosition / 4 < (state.getItemCount() - 1) / 4) {
                    outRect.bottom += 2;
                }
            }
        });
        userAlbumRv.setHasFixedSize(true);
        userAlbumRv.setAdapter(adapter);
    }

    /**
     * Builds the camera/album choice sheet and shows it only while the activity is not finishing;
     * the dialog is returned either way.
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
        ImagePicker imagePicker = ImagePicker.getInstance();
        // Multi mode is set before either branch, so both the camera and the gallery launches
        // return lists.
        imagePicker.setMultiMode(true);
        if (position != IMAGE_ITEM_ADD) {
            Intent intentPreview = new Intent(mContext, ImagePreviewDelActivity.class);
            intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
            intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
            startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
        } else {
            List<String> list = new ArrayList<>();
            list.add("拍照");
            list.add("相册");
            showDialog(new SelectDialog.SelectDialogListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0: // 直接调起相机
                            ImagePicker itakeOnePic = ImagePicker.getInstance();
                            // The take-picture extra makes the grid screen open the camera
                            // directly; the photo comes back like a gallery pick, under
                            // REQUEST_CODE_SELECT.
                            itakeOnePic.setSelectLimit(maxImgCount - selectImageList.size());
                            Intent intentTake = new Intent(mContext, ImageGridActivity.class);
                            intentTake.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true);
                            startActivityForResult(intentTake, REQUEST_CODE_SELECT);
                            break;
                        case 1:
                            //打开选择
                            ImagePicker Ipicker = ImagePicker.getInstance();
                            Ipicker.setSelectLimit(maxImgCount - selectImageList.size());
                            Intent intent = new Intent(mContext, ImageGridActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_SELECT);
                            break;
                    }
                }
            }, list);
        }
    }

    /**
     * Turns the agreement name in the consent sentence into a tappable link that loads the
     * agreement.
     */
    private void setProtocalTextview() {
        SpannableStringBuilder span = null;
        String text = "点击进入表示您已阅读并同意《用户协议》";
        span = new SpannableStringBuilder(text);
        // The pattern has three alternatives, so the sentence gives three separate matches: the
        // opening bracket, the four-character agreement name and the closing bracket. Each match
        // gets its own clickable span, so a tap on any of them fetches the agreement.
        Pattern pattern = Pattern.compile("(\\《)|([用][户][协][议])|(\\》)");
        Matcher matcher = pattern.matcher(span);
        while (matcher.find()) {
            ClickableSpan clickableSpan = new NOunderlineClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    getUserProtocal();
                }
            };
            span.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // A NORMAL style span keeps the matched characters in the regular typeface.
            StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
            span.setSpan(styleSpan, matcher.start(), matcher.end(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        cpiProtocalTv.setText(span);
        // Without LinkMovementMethod the TextView would ignore taps on the ClickableSpans.
        cpiProtocalTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Fetches the agreement with a waiting dialog and shows it only when the reply carries data.
     */
    private void getUserProtocal() {
        Novate novate = new Novate.NetworkApiBuilder(this).build();
        Observable<ResponseEntity<String>> observable = novate.getRetrofit().create(UserApi.class).getUserProtocal(token);
        RtHttp.with(this).setShowWaitingDialog(true).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<String>>() {
                    @Override
                    public void onNext(ResponseEntity<String> stringResponseEntity) {
                        if (stringResponseEntity.getData() != null)
                            showProcalDialog(stringResponseEntity.getData());
                    }
                }));
    }

    /**
     * The agreement arrives as HTML and is rendered through Html.fromHtml in a centred dialog.
     */
    private void showProcalDialog(String content) {
        new MaterialDialog.Builder(mContext)
                .backgroundColor(getResources().getColor(R.color.tip_dialog_bg))
                .contentGravity(GravityEnum.CENTER)
                .content(Html.fromHtml(content)).build().show();

    }

    private void setAgeOptions() {
        // The loop stops before 41, so it adds 23 entries, 18 through 40, and picker index 0 maps
        // to 18.
        for (int i = 18; i < 41; i++) {
            agesoptionItems.add(new Integer(i));
        }
    }

    /**
     * Requests intro tags for the user's sex, sent as 2 for women and 1 for men, the same coding
     * completeInfo saves to the preferences.
     */
    private void getTaglist() {
        Novate novate = new Novate.NetworkApiBuilder(this).build();
        Observable<ResponseEntity<List<TagListBean>>> observable = novate.getRetrofit().create(UserApi.class)
                .getTagList(token, isFemale ? 2 : 1);
        RtHttp.with(this).setShowWaitingDialog(false).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<TagListBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<List<TagListBean>> listResponseEntity) {
                        List<TagListBean> data = listResponseEntity.getData();

                        // A null or empty reply keeps the current tags, but initTagRv still runs,
                        // so the tag list is bound either way.
                        if (data != null && data.size() > 0) {
                            tagListBeans.clear();
                            tagListBeans.addAll(data);
                        }
                        initTagRv();
                    }
                }));
    }

    /**
     * Lays the tags out in wrapping left-to-right rows; each tap toggles a tag's check and mirrors
     * it into the intro text.
     */
    private void initTagRv() {
        FlexboxLayoutManager manager = new FlexboxLayoutManager(mContext);
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        cpiIntroRv.setLayoutManager(manager);
        introAdapter = new CompleteinfoIntroAdapter(tagListBeans);
        cpiIntroRv.setAdapter(introAdapter);
        introAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TagListBean tagListBean = tagListBeans.get(position);
                if (tagListBean.isCheck()) {
                    tagListBean.setCheck(false);
                    // Unchecking removes a space plus the label, and replace drops every
                    // occurrence: "hi A and A" with tag "A" becomes "hi and". If the user has
                    // edited that text away, nothing is removed, but the tag still unchecks.
                    String oldtext = cpiIntroEt.getText().toString();
                    String targetText = " " + tagListBean.getLabel_name();
                    if (oldtext.contains(targetText)) {
                        String newtext = oldtext.replace(targetText, "");
                        cpiIntroEt.setText(newtext);
                        // Puts the cursor back at the end of the shortened text.
                        cpiIntroEt.setSelection(newtext.length());
                    }
                } else {
                    // Checking appends a space and the label, e.g. "hi" becomes "hi A".
                    tagListBean.setCheck(true);
                    StringBuffer sb = new StringBuffer(" ").append(tagListBean.getLabel_name());
                    cpiIntroEt.append(sb);
                }
                introAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Closes the keyboard before a picker opens, using the window token taken from the QQ field,
     * which lives in this activity's window.
     */
    private void hideSoftInputMethod() {
        InputMethodManager mInputMethodManager = (InputMethodManager)
                cpiQqet.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(
                    cpiQqet.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Warns that the entered data will not be kept; only the positive button finishes the
     * activity.
     */
    private void showTipDialog() {
        new MaterialDialog.Builder(mContext)
                .content("您当前的资料不会被保留")
                .positiveText("仍要离开")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .negativeText("继续完善")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    /**
     * Creates the five female source lists before sending their requests, because each reply
     * appends into its list; the requests show no waiting dialog and can complete in any order.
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
     * Builds the two-level job picker data: for each category in the reply, a list of its child
     * jobs as name/id items, added to jobsList at the same index the category has in
     * sourceJobList.
     */
    private void getJobList() {
        Novate novate = new Novate.NetworkApiBuilder(this).build();
        Observable<ResponseEntity<List<JobListBean>>> observable = novate.getRetrofit().create(UserApi.class).getJobList(token);

        RtHttp.with(this).setShowWaitingDialog(false).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<JobListBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<List<JobListBean>> listResponseEntity) {
                        List<JobListBean> data = listResponseEntity.getData();
                        if (data != null && data.size() > 0) {
                            sourceJobList.addAll(data);
                            for (JobListBean jobListBean : sourceJobList) {
                                List<JobListBean.ChildBean> child = jobListBean.getChild();
                                ArrayList<LocalGeneratePickItem> genelist = new ArrayList<>();

                                for (JobListBean.ChildBean childBean : child) {
                                    genelist.add(new LocalGeneratePickItem(childBean.getJob_name(), childBean.getId()));
                                }
                                jobsList.add(genelist);
                            }
                        }
                    }
                }));
    }

    /**
     * Adds one picker item per date program, with the shown name and the server id; a null or
     * empty reply leaves the list empty.
     */
    private void getProgramList() {
        Novate novate = new Novate.NetworkApiBuilder(this).build();
        Observable<ResponseEntity<List<DateProgListBean>>> observable = novate.getRetrofit().create(UserApi.class)
                .getDateProgList(token);
        RtHttp.with(this).setShowWaitingDialog(false).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<DateProgListBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<List<DateProgListBean>> listResponseEntity) {
                        List<DateProgListBean> data = listResponseEntity.getData();
                        if (data != null && data.size() > 0) {
                            for (DateProgListBean dateProgListBean : data) {
                                dateProgramList.add(new LocalGeneratePickItem(dateProgListBean.getDate_show(), dateProgListBean.getId()));
                            }
                        }
                    }
                }));
    }

    /**
     * Adds one picker item per feelings status, with its name and id, for showFeelingsPicker.
     */
    private void getFeelingsList() {
        Novate novate = new Novate.NetworkApiBuilder(this).build();
        Observable<ResponseEntity<List<FeelingsListBean>>> observable = novate.getRetrofit().create(UserApi.class)
                .getFeelingsList(token);
        RtHttp.with(this).setShowWaitingDialog(false).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<FeelingsListBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<List<FeelingsListBean>> listResponseEntity) {
                        List<FeelingsListBean> data = listResponseEntity.getData();
                        if (data != null && data.size() > 0) {
                            for (FeelingsListBean feelingsListBean : data) {
                                feelingsList.add(new LocalGeneratePickItem(feelingsListBean.getEmotion(), feelingsListBean.getId()));
                            }
                        }

                    }
                }));

    }

    /**
     * Adds one picker item per date condition, with its name and id; an empty reply leaves the
     * picker with no entries.
     */
    private void getConditionList() {
        Novate novate = new Novate.NetworkApiBuilder(this).build();
        Observable<ResponseEntity<List<DateConditionListBean>>> observable = novate.getRetrofit().create(UserApi.class)
                .getdateConditionList(token);
        RtHttp.with(this).setShowWaitingDialog(false).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<DateConditionListBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<List<DateConditionListBean>> listResponseEntity) {
                        List<DateConditionListBean> data = listResponseEntity.getData();
                        if (data != null && data.size() > 0) {
                            for (DateConditionListBean dateConditionListBean : data) {
                                dateCondList.add(new LocalGeneratePickItem(dateConditionListBean.getDate_condition(), dateConditionListBean.getId()));
                            }
                        }

                    }
                }));
    }

    /**
     * Adds one picker item per language, with its name and id, for the multi-select language row.
     */
    private void getLanguageList() {
        Novate novate = new Novate.NetworkApiBuilder(this).build();
        Observable<ResponseEntity<List<LanguageListBean>>> observable = novate.getRetrofit().create(UserApi.class).getLanguageList(token);
        RtHttp.with(this).setShowWaitingDialog(false).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<LanguageListBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<List<LanguageListBean>> listResponseEntity) {
                        List<LanguageListBean> data = listResponseEntity.getData();
                        if (data != null && data.size() > 0) {
                            for (LanguageListBean languageListBean : data) {
                                languageList.add(new LocalGeneratePickItem(languageListBean.getLanguage_name(), languageListBean.getId()));
                            }
                        }

                    }
                }));
    }

    /**
     * Adds one picker item per dress style, with its name and id, for the multi-select dress style
     * row.
     */
    private void getDressStyleList() {
        Novate novate = new Novate.NetworkApiBuilder(this).build();
        Observable<ResponseEntity<List<DressstyleBean>>> observable = novate.getRetrofit().create(UserApi.class).getDressStyleList(token);
        RtHttp.with(this).setShowWaitingDialog(false).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<List<DressstyleBean>>>() {
                    @Override
                    public void onNext(ResponseEntity<List<DressstyleBean>> listResponseEntity) {
                        List<DressstyleBean> data = listResponseEntity.getData();
                        if (data != null && data.size() > 0) {
                            for (DressstyleBean dressstyleBean : data) {
                                dressstyleList.add(new LocalGeneratePickItem(dressstyleBean.getDress_style(), dressstyleBean.getId()));
                            }
                        }

                    }
                }));
    }

    /**
     * Builds listLength rows from the parallel arrays and sends each tap, by position, to the
     * matching picker.
     */
    private void initRv() {
        mlist = new ArrayList<>();
        for (int i = 0; i < listLength; i++) {
            CompletePInfoItem item = new CompletePInfoItem();
            item.setLeftTitle(lefttitles[i]);
            item.setEdit(editable[i]);
            item.setRightText(rightTexts[i]);
            mlist.add(item);
        }
        madapter = new CompletePersonInfoAdapter(mlist);
        cpiPersoninfoRv.setLayoutManager(new LinearLayoutManager(mContext));
        cpiPersoninfoRv.setAdapter(madapter);
        cpiPersoninfoRv.addItemDecoration(new CustomItemNoMarginDecoration(mContext, LinearLayoutManager.VERTICAL));
        madapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Positions match the indexes in lefttitles; row 0 has no case because the
                // nickname is typed into the row itself.
                switch (position) {
                    case 1:
                        showAgePicker();
                        break;
                    case 2:
                        // editable[2] is false, so this check passes and the job picker opens.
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
     * Single-wheel picker over feelingsList; the chosen item is kept in feelingSelect for
     * completeInfo, and its name is shown in row 5.
     */
    private void showFeelingsPicker() {
        hideSoftInputMethod();
        OptionsPickerView build = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                feelingSelect = feelingsList.get(options1);
                mlist.get(5).setRightText(feelingSelect.getName());
                madapter.notifyItemChanged(5);
            }
        }).setBgColor(getResources().getColor(R.color.ice_page_bg_color))
                .setTitleBgColor(getResources().getColor(R.color.ice_item_title_status_color))
                .setTitleColor(getResources().getColor(R.color.white_70p))
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.gray_78))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.tab_purple8300FF))
                .setSubCalSize(18)
                .setTitleText("感情状态")
                .setTextColorCenter(getResources().getColor(R.color.white))
                .build();
        build.setPicker(feelingsList);
        build.show();

    }

    /**
     * Two-wheel picker: the first wheel lists the categories in sourceJobList and the second the
     * jobs jobsList holds for that category, so indexes (1, 3) select jobsList.get(1).get(3).
     */
    private void showJobPicker() {
        hideSoftInputMethod();
        OptionsPickerView build = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                jobSelect = jobsList.get(options1).get(option2);
                mlist.get(2).setRightText(jobSelect.getName());
                madapter.notifyItemChanged(2);
            }
        }).setBgColor(getResources().getColor(R.color.ice_page_bg_color))
                .setTitleBgColor(getResources().getColor(R.color.ice_item_title_status_color))
                .setTitleColor(getResources().getColor(R.color.white_70p))
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.gray_78))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.tab_purple8300FF))
                .setSubCalSize(18)
                .setTitleText("职业")
                .setTextColorCenter(getResources().getColor(R.color.white))
                .build();
        build.setPicker(sourceJobList, jobsList);
        build.show();

    }

    /**
     * The wheel index maps into agesoptionItems, so index 5 gives age 23, which is written into
     * row 1.
     */
    private void showAgePicker() {
        hideSoftInputMethod();
        OptionsPickerView build = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                age = agesoptionItems.get(options1);
                mlist.get(1).setRightText(String.valueOf(age));
                madapter.notifyItemChanged(1);
            }
        }).setBgColor(getResources().getColor(R.color.ice_page_bg_color))
                .setTitleBgColor(getResources().getColor(R.color.ice_item_title_status_color))
                .setTitleColor(getResources().getColor(R.color.white_70p))
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.gray_78))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.tab_purple8300FF))
                .setSubCalSize(18)
                .setTitleText("年龄")
                .setTextColorCenter(getResources().getColor(R.color.white))
                .build();
        build.setPicker(agesoptionItems);
        build.show();

    }

    /**
     * Parses the asset into LocalAddrBean entries and drops the first one. It then builds
     * options2Items in the same order as options1Items, so each top-level index has its list of
     * children, and sets addrParsed when done.
     */
    private void parseJson() {
        String jsonData = getJson(mContext, "district2.json");
        Gson gson = new Gson();
        ArrayList<LocalAddrBean> addrList = gson.fromJson(jsonData,
                new TypeToken<ArrayList<LocalAddrBean>>() {
                }.getType());
        addrList.remove(0);
        options1Items.addAll(addrList);
        for (LocalAddrBean localAddrBean : addrList) {
            List<LocalAddrBean.ChildBean> child = localAddrBean.getChild();
            ArrayList<LocalGeneratePickItem> list = new ArrayList<>();
            for (LocalAddrBean.ChildBean childBean : child) {
                list.add(new LocalGeneratePickItem(childBean.getName(), childBean.getId()));
            }
            options2Items.add(list);
        }
        addrParsed = true;
    }

    /**
     * Reads an asset file line by line and joins the lines without separators, which JSON
     * tolerates; on an IOException it logs and returns whatever was read so far.
     */
    public String getJson(Context context, String jsonName) {
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(jsonName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * Multi-select built on a single wheel: each confirmed wheel position adds one item to a
     * working list, shown as removable chips, and only the finish button commits that list to
     * selectList and to the form row.
     */
    private void showSingleRowPicker(final List<LocalGeneratePickItem> sourceList, final List<LocalGeneratePickItem> selectList, PickerType type) {
        hideSoftInputMethod();
        // indexpos and singletitle are fields, so the switch fills them before the picker's layout
        // and listeners read them.
        indexpos = 0;

        switch (type) {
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

        //条件选择器
        final List<LocalGeneratePickItem> tempList = new ArrayList<>();
        // Edits go to a copy of the committed selection, so cancel discards everything added or
        // removed while the picker is open.
        tempList.addAll(selectList);
        singlePickerOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                singlePickBean = sourceList.get(options1);
                // Duplicates are found by name, not id: picking a name that is already present
                // leaves the list unchanged.
                if (tempList.size() > 0) {
                    boolean flag = false;
                    for (LocalGeneratePickItem localGeneratePickItem : tempList) {
                        if (localGeneratePickItem.getName().equals(singlePickBean.getName())) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        tempList.add(singlePickBean);
                        singlePickerAdapter.setItems(tempList);
                    }
                } else {
                    tempList.add(singlePickBean);
                    singlePickerAdapter.setItems(tempList);
                }

            }
        }).setBgColor(getResources().getColor(R.color.ice_page_bg_color))
                .setTitleBgColor(getResources().getColor(R.color.ice_item_title_status_color))
                .setTitleColor(getResources().getColor(R.color.white_70p))
                .setTextColorCenter(getResources().getColor(R.color.white))
                .setLayoutRes(R.layout.date_condition_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView finishTv = (TextView) v.findViewById(R.id.tv_finish);
                        TextView cancelTv = (TextView) v.findViewById(R.id.cancel_tv);
                        TextView titleTv = (TextView) v.findViewById(R.id.title_tv);
                        titleTv.setText(singletitle);
                        finishTv.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // returnData first sends the wheel's current position through
                                // onOptionsSelect, so the item under the wheel is added on finish
                                // even if it was never confirmed.
                                singlePickerOptions.returnData();
                                selectList.clear();
                                selectList.addAll(tempList);
                                if (selectList.size() > 0) {
                                    // Joins the names with "/" and drops the trailing separator,
                                    // so A and B give "A/B"; an empty selection restores the row's
                                    // placeholder.
                                    StringBuffer sb = new StringBuffer();
                                    for (int i = 0; i < selectList.size(); i++) {
                                        sb.append(selectList.get(i).getName());
                                        sb.append("/");
                                    }
                                    sb.deleteCharAt(sb.length() - 1);
                                    mlist.get(indexpos).setRightText(sb.toString());
                                } else {
                                    mlist.get(indexpos).setRightText(rightTexts[indexpos]);
                                }

                                madapter.notifyItemChanged(indexpos);
                                singlePickerOptions.dismiss();

                            }
                        });
                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                singlePickerOptions.dismiss();
                            }
                        });

                        RecyclerView selectProgRv = v.findViewById(R.id.select_prog_rv);
                        FlexboxLayoutManager manager = new FlexboxLayoutManager(mContext);
                        manager.setFlexWrap(FlexWrap.WRAP);
                        manager.setFlexDirection(FlexDirection.ROW);
                        manager.setJustifyContent(JustifyContent.FLEX_START);
                        selectProgRv.setLayoutManager(manager);
                        // The adapter shows the working list as chips. It reports -1 for its own
                        // add action, which confirms the wheel's current item, and any other
                        // position removes that chip.
                        singlePickerAdapter = new ItemPickerAdapter(5, mContext, tempList);
                        singlePickerAdapter.setItemClickListener(new ItemPickerAdapter.RecyclerViewClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (position != -1) {
                                    tempList.remove(position);
                                    singlePickerAdapter.setItems(tempList);
                                } else {
                                    singlePickerOptions.returnData();
                                }
                            }
                        });
                        selectProgRv.setAdapter(singlePickerAdapter);
                    }
                })
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))

                .build();
        singlePickerOptions.setPicker(sourceList);
        singlePickerOptions.show();

    }


    /**
     * Second level of the job picker, one list per entry of sourceJobList at the same index;
     * onCreate creates it before getJobList runs.
     */
    private ArrayList<ArrayList<LocalGeneratePickItem>> jobsList;


    /**
     * Handles the album upload button, the avatar image and the Enter button.
     */
    @OnClick({R.id.user_upload_pic, R.id.cpi_avatoriv, R.id.cpi_enter_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_upload_pic:
                //打开选择
                ImagePicker picker = ImagePicker.getInstance();
                picker.setMultiMode(true);
                // The limit is the number of free slots, so repeated picks never push the album
                // past maxImgCount.
                picker.setSelectLimit(maxImgCount - selectImageList.size());
                Intent intent = new Intent(mContext, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            case R.id.cpi_avatoriv:
                // Avatar picks run in single, cropped mode under their own request code; the
                // upload itself starts in onActivityResult.
                Intent avatorintent = new Intent(mContext, ImageGridActivity.class);
                ImagePicker avatorpicker = ImagePicker.getInstance();
                avatorpicker.setMultiMode(false);
                avatorpicker.setCrop(true);

                startActivityForResult(avatorintent, REQUEST_CODE_SELEC_AVATOR);
                break;
            case R.id.cpi_enter_tv:
                // The checks run in form order and stop at the first failure with a toast: avatar
                // key, female photo, nickname, age, job, then for women dress style, languages,
                // feelings and the WeChat field.
                if (TextUtils.isEmpty(avator)) {
                    Toast.makeText(mContext, "请先设置头像", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isFemale && selectImageList.size() == 0) {
                    Toast.makeText(mContext, "女性至少上传一张本人照片", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(mlist.get(0).getInput())) {
                    Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (age < 18) {
                    Toast.makeText(mContext, "请选择年龄", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (jobSelect == null) {
                    Toast.makeText(mContext, "请选择职业", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For women these checks also guarantee the non-empty language list and the
                // non-null feelingSelect that completeInfo relies on.
                if (isFemale) {
                    if (selectDressstyleList.size() == 0) {
                        Toast.makeText(mContext, rightTexts[3], Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (selectLanguageList.size() == 0) {
                        Toast.makeText(mContext, rightTexts[4], Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (feelingSelect == null) {
                        Toast.makeText(mContext, rightTexts[5], Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (isFemale && TextUtils.isEmpty(cpiWechatet.getText().toString().trim())) {
                    Toast.makeText(mContext, "请填写联系方式", Toast.LENGTH_SHORT).show();
                    return;
                }


                // With photos, the profile is sent only after uploadPIc has stored every key;
                // without photos it is sent at once with an empty key list.
                if (selectImageList.size() > 0) {
                    progressDialog = new MaterialDialog.Builder(mContext)
                            .backgroundColor(getResources().getColor(R.color.tip_dialog_bg))
                            .title("正在为您上传相册...")
                            .content("请稍等...")
                            .progress(true, 0)
                            .progressIndeterminateStyle(false)
                            .show();
                    // Without an upload token this tap only requests one; the photos upload on a
                    // later tap, once the token has arrived.
                    if (TextUtils.isEmpty(uploadToken)) {

                        getUploadToken(token);
                    } else {
                        uploadPIc(selectImageList);
                    }
                } else {

                    completeInfo();
                }


                break;
        }
    }

    /**
     * Collects the form into a field map, plus separate lists of addresses, dress styles,
     * programs, conditions and photo keys, and submits them with a waiting dialog. Optional text
     * fields that are empty are sent as "". For men the three female lists go as null.
     */
    private void completeInfo() { //完善资料

        Map<String, Object> optionMap = new HashMap<>();
        optionMap.put("app_token", token);
        optionMap.put("head", avator);
        optionMap.put("nickname", mlist.get(0).getInput());
        ArrayList<String> addrStringList = new ArrayList<>();
        for (LocalGeneratePickItem addr : selectAddrList) {
            addrStringList.add(addr.getName());
        }
        addrStringList.add("杭州市");
        optionMap.put("age", age);
        optionMap.put("job", jobSelect.getName());
        String introstr = cpiIntroEt.getText().toString().trim();
        optionMap.put("intro", TextUtils.isEmpty(introstr) ? "" : introstr);
        String qq = cpiQqet.getText().toString().trim();
        optionMap.put("qq", TextUtils.isEmpty(qq) ? "" : qq);
        String wx = cpiWechatet.getText().toString().trim();
        optionMap.put("wx", TextUtils.isEmpty(wx) ? "" : wx);
        List listdresstyle = null, listdatecon = null, listdateprog = null;
        if (isFemale) {
            optionMap.put("height", "");
            optionMap.put("weight", "");
            optionMap.put("bust", "");
            optionMap.put("cup", "");
            // Languages are joined with "/" and the last separator removed, so A and B give "A/B";
            // onViewClicked guarantees a non-empty list for women, so there is always a separator
            // to delete.
            StringBuffer stringBuffer = new StringBuffer();
            for (LocalGeneratePickItem item : selectLanguageList) {
                stringBuffer.append(item.getName());
                stringBuffer.append("/");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            optionMap.put("language", stringBuffer.toString());
            optionMap.put("emotion", feelingSelect.getName());
            listdresstyle = new ArrayList();
            for (LocalGeneratePickItem item : selectDressstyleList) {
                listdresstyle.add(item.getName());
            }
            listdateprog = new ArrayList();
            for (LocalGeneratePickItem item : selectProgramList) {
                listdateprog.add(item.getName());
            }
            listdatecon = new ArrayList();
            for (LocalGeneratePickItem item : selectCondList) {
                listdatecon.add(item.getName());
            }
        }

        Novate novate = new Novate.NetworkApiBuilder(this).build();
        Observable<ResponseEntity<Object>> observable = novate.getRetrofit().create(UserApi.class)
                .completeUserInfo(optionMap, addrStringList, listdresstyle, listdateprog, listdatecon, keyList);


        RtHttp.with(this).setObservable(observable).setShowWaitingDialog(true)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
                    @Override
                    public void onNext(ResponseEntity<Object> objectResponseEntity) {
                        // Closes the album progress dialog opened in onViewClicked if it is still
                        // showing.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Saves the token and the sex code (2 for women, 1 for men), then opens
                        // MainActivity in a new cleared task, so back cannot return to this form.
                        Sp.getSp(mContext, "user").put("token", token).putInt("sex", isFemale ? 2 : 1);
                        startActivity(new Intent(mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                }));
    }

    /**
     * Branches on the image picker's result code: RESULT_CODE_ITEMS carries new picks for the
     * album or the avatar, and RESULT_CODE_BACK carries the full edited list from the preview
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    // New picks are appended, so earlier photos stay in the album.
                    selectImageList.addAll(images);

                    if (selectImageList.size() == 0) {
                        uploadHintLayout.setVisibility(View.VISIBLE);
                        userAlbumRv.setVisibility(View.GONE);
                    } else {
                        uploadHintLayout.setVisibility(View.GONE);
                        userAlbumRv.setVisibility(View.VISIBLE);
                        adapter.setImages(selectImageList);
                    }
                }
            }
            if (data != null && requestCode == REQUEST_CODE_SELEC_AVATOR) {
                ArrayList<ImageItem> avatorimages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Only the first returned image is used, since avatar picks run in single mode.
                if (avatorimages != null && avatorimages.size() > 0) {
                    GlideHelper.setDefaultAvatorImage(mContext, avatorimages.get(0).path, cpiAvatoriv);
                    if (!TextUtils.isEmpty(uploadToken)) {
                        // Uses a fixed upload host from the "qiniu.up" system property when it is
                        // set, and otherwise the SDK's automatic zone selection.
                        Configuration qiuniucongif = new Configuration.Builder().zone(System.getProperty("qiniu.up") == null ? AutoZone.autoZone : new FixedZone(new String[]{System.getProperty("qiniu.up")})).build();

                        UploadManager uploadManager = new UploadManager(qiuniucongif);
                        // The storage key is "avator", then the current time in seconds, then the
                        // saved mobile number, so repeated avatar uploads get different keys.
                        uploadManager.put(avatorimages.get(0).path,
                                "avator" + String.valueOf(System.currentTimeMillis() / 1000) + Sp.getSp(mContext, "user").get("mobile"),
                                uploadToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String k, ResponseInfo info, JSONObject res) {
                                // avator is set only on success, so Enter stays blocked until
                                // then; a failure shows a toast and requests a fresh token for the
                                // next try.
                                if (info.isOK()) {
                                    Log.e("qiniu", "Upload Success" + k);
                                    avator = k;
                                } else {
                                    Log.e("qiniu", "Upload Fail" + info.toString());
                                    Toast.makeText(mContext, "头像上传失败,请重试", Toast.LENGTH_SHORT).show();
                                    getUploadToken(token);
                                }
                            }
                        }, null);
                    } else {

                        // With no upload token, the picked image is displayed but not uploaded; a
                        // new token is requested so that picking again can upload.
                        Toast.makeText(mContext, "头像上传失败,请重试", Toast.LENGTH_SHORT).show();
                        getUploadToken(token);
                    }
                } else {
                    Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {

                    // The preview returns the whole remaining list, so it replaces the album
                    // instead of being appended.
                    selectImageList.clear();
                    selectImageList.addAll(images);
                    if (images.size() == 0) {
                        uploadHintLayout.setVisibility(View.VISIBLE);
                        userAlbumRv.setVisibility(View.GONE);
                    } else {
                        adapter.setImages(selectImageList);
                    }
                }
            }
        }
    }

    /**
     * Starts one upload per photo, all at once, each with a null key so the storage service names
     * the file; that name is read from the reply's "key" field.
     */
    private void uploadPIc(ArrayList<ImageItem> imgpcilists) {
        Configuration qiuniucongif = new Configuration.Builder().zone(System.getProperty("qiniu.up") == null ? AutoZone.autoZone : new FixedZone(new String[]{System.getProperty("qiniu.up")})).build();
        UploadManager uploadManager = new UploadManager(qiuniucongif);
        if (imgpcilists.size() > 0) {
            keyList.clear();
            uploadedCount = 0;
            // The counters are reset before any upload starts, so a callback from this batch can
            // never see the previous batch's counts.
            flagSize = imgpcilists.size();
            final int batch = ++uploadBatch;
            for (int i = 0; i < imgpcilists.size(); i++) {

                String picpath = imgpcilists.get(i).path;
                // Each photo reserves its slot first, so the keys end up in photo order whichever
                // reply comes first. With three photos answering in the order 2, 0, 1, slots 2, 0
                // and 1 fill in turn, and the third success makes uploadedCount equal flagSize and
                // submits.
                keyList.add("");
                int finalI = i;
                uploadManager.put(picpath,
                        null,
                        uploadToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String k, ResponseInfo info, JSONObject res) {
                                Log.e("key", k + ",\r\n " + res);
                                // A newer batch (a new tap on Enter after a failure) makes this batch's late replies stale.
                                if (batch != uploadBatch) return;
                                if (info.isOK()) {
                                    try {
                                        // the list may have been cleared by a failed upload
                                        if (finalI < keyList.size()) {
                                            keyList.set(finalI, res.getString("key"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    uploadedCount++;
                                    // Submission happens only on the success that completes the
                                    // count, so completeInfo runs once per fully uploaded batch.
                                    if (uploadedCount == flagSize) {
                                        completeInfo();
                                    }
                                } else {
                                    Log.e("qiniu", "Upload Fail" + k + ",\r\n " + info + ",\r\n " + res);
                                    Toast.makeText(mContext, "图片上传失败,请重试", Toast.LENGTH_SHORT).show();
                                    // Clearing the keys leaves later successes nowhere to write,
                                    // which the bounds check above allows for. The progress closes;
                                    // a new tap on Enter restarts the whole batch.
                                    keyList.clear();
                                    progressDialog.dismiss();
                                }
                            }
                        }, null);
            }
        }
    }

    /**
     * Requests an upload token for the session token and stores it when the reply arrives. With a
     * null session token it shows a toast and sends the user to the login screen in a new cleared
     * task instead.
     */
    private void getUploadToken(String token) {
        if (token != null) {
            Novate novate = new Novate.NetworkApiBuilder(this).build();
            Observable<ResponseEntity<String>> observable = novate.getRetrofit().create(UserApi.class).getQiniuToken(token);
            RtHttp.with(this).setShowWaitingDialog(false).setObservable(observable)
                    .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<String>>() {
                        @Override
                        public void onNext(ResponseEntity<String> stringResponseEntity) {
                            // This reply can arrive after Enter or an avatar pick has already
                            // checked the token, so those paths keep asking again while it is
                            // empty.
                            uploadToken = stringResponseEntity.getData();

                        }
                    }));
        } else {
            Toast.makeText(mContext,"请登录后上传",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(mContext, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }
}
