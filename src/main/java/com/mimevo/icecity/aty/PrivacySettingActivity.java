/*
 * Shows and edits the user's privacy switches: hide distance, hide contact, charged album (its
 * listener is attached only for sex 2) and a local lock password. onCreate reads the stored user
 * profile, asks the server for the current flags through getPrivacySetting, and then attaches
 * listeners that react only to presses and call updateSetting with a type code (1 album, 2
 * distance, 3 contact). Turning hide-distance off runs a location-permission check, then a
 * one-shot AMap fix in initLocation, then updateSetting(2, 0), then uploadLocation, while
 * delayHandler polls uploadLocateFlag to close the progress dialog. The lock switch opens
 * InputLockActivity, and its state is reread from the stored localpwd value on resume and on
 * result.
 */
package com.mimevo.icecity.aty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.UserPrivacyBean;
import com.mimevo.icecity.bean.event.LocateEvent;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.GlideHelper;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.view.CustomToolBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * 隐私设置界面
 */

public class PrivacySettingActivity extends BaseActivity {
    /**
     * Request codes for InputLockActivity; OPEN_LOCK is also reused as the location permission
     * request code that onRequestPermissionsResult matches.
     */
    private static final int OPEN_LOCK = 100;
    private static final int CLOSE_LOCK = 101;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.aps_hidedistance_switch)
    Switch apsHidedistanceSwitch;
    @BindView(R.id.aps_hidecontact_switch)
    Switch apsHidecontactSwitch;
    @BindView(R.id.aps_chargealbum_switch)
    Switch apsChargealbumSwitch;
    @BindView(R.id.privacy_albumset_layout)
    LinearLayout privacyAlbumsetLayout;
    private Context mContext;
    /**
     * Read from the stored "sex" value; 2 shows the contact-fee rows and enables the charged-album
     * listener.
     */
    private int mGender;
    private Sp user;
    private String token;
    private String nick;
    private String avator;
    @BindView(R.id.aps_pwd_switch)
    Switch apsPwdSwitch;
    /**
     * Copy of the stored "localpwd" value; 1 means the lock is on, any other value means off.
     */
    private int localPwdOpen;
    @BindView(R.id.aps_female_contact_layout)
    LinearLayout apsFemaleContactLayout;
    @BindView(R.id.aps_female_contactswitch_layout)
    LinearLayout apsFemaleContactswitchLayout;//收取联系方式
    /**
     * Recreated by each initLocation call, which destroys the previous client first, and destroyed
     * in onDestroy.
     */
    AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    AMapLocationClientOption mLocationOption = null;
    /**
     * Last successful fix from the location listener; updateSetting hands these fields to
     * uploadLocation once the server accepts showing the distance.
     */
    private double longitude;
    private double latitude;
    private String city;
    /**
     * Location progress dialog, created by initLocation and dismissed by the handler, by a failed
     * fix or by a failed show-distance update.
     */
    private MaterialDialog progressDialog;
    /**
     * False while uploadLocation is pending; its onNext, onCompleted and onError each set it to
     * true.
     */
    private boolean uploadLocateFlag = false;
    /**
     * Polls once per second after a show-distance update until uploadLocation has ended, and only
     * then dismisses the location progress dialog. Message what 1 is the only one handled.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (!uploadLocateFlag) {
                    // Example: if the upload takes 2.5 s, polls run at about 1 s and 2 s and find
                    // the flag false, and the poll at 3 s dismisses the dialog.
                    sendEmptyMessageDelayed(1, 1000);
                } else {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);
        ButterKnife.bind(this);
        mContext = this;
        CustomToolBar customToolBar = new CustomToolBar(mContext, toolbar);
        customToolBar.setToolbarTitle(getString(R.string.pravicy_setting));
        customToolBar.setLeftBack();
        // Profile values are read once here; token feeds getPrivacySetting, while nick and avator
        // fill the charged-album window.
        user = Sp.getSp(mContext, "user");
        mGender = user.getInt("sex");
        token = user.get("token");
        nick = user.get("nick");
        avator = user.get("avator");
        // Only sex 2 sees the contact-fee rows; initSwitch makes the same check before attaching
        // the album listener.
        if (mGender == 2) {
            apsFemaleContactLayout.setVisibility(View.VISIBLE);
            apsFemaleContactswitchLayout.setVisibility(View.VISIBLE);
        }
        getPrivacySetting();
        initSwitch();
    }

    /**
     * Sets the lock switch from the stored value rather than from the tap, so the switch shows
     * what InputLockActivity saved.
     */
    private void refreshLockState(Sp user) {
        localPwdOpen = user.getInt("localpwd");
        if (localPwdOpen == 1) apsPwdSwitch.setChecked(true);
        else apsPwdSwitch.setChecked(false);
    }

    /**
     * Loads the server's hide-distance and hide-contact flags (1 means hidden) and the charged-album
     * flag (albums_free 0 means charged) into the switches.
     * These setChecked calls do not send updates because the listeners ignore changes that are not
     * pressed.
     */
    private void getPrivacySetting() {
        Observable<ResponseEntity<UserPrivacyBean>> observable = new Novate.NetworkApiBuilder(this)
                .build().getRetrofit().create(UserApi.class).getPrivacySetting(token);
        RtHttp.with(this).setObservable(observable).setShowWaitingDialog(true)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<UserPrivacyBean>>() {
                    @Override
                    public void onNext(ResponseEntity<UserPrivacyBean> responseEntity) {
                        UserPrivacyBean data = responseEntity.getData();
                        // Example: hide_distance 1, hide_contact 0 and albums_free 0 give distance
                        // on, contact off and album on.
                        apsHidedistanceSwitch.setChecked(data.getHide_distance() == 1);
                        apsHidecontactSwitch.setChecked(data.getHide_contact() == 1);
                        apsChargealbumSwitch.setChecked(data.getAlbums_free() == 0);
                    }
                }));
    }

    /**
     * Sends one privacy change: type 1 is the album (value 0 charges the given fee, value 1
     * cancels), type 2 hides distance (1) or shows it (0), and type 3 hides contact (1) or not
     * (0). Only the album window passes a nonzero fee, and the token is reread from storage
     * instead of using the field.
     */
    private void updateSetting(final int type, final int value, float fee) {
        Observable<ResponseEntity<Object>> observable = new Novate.NetworkApiBuilder(this)
                .build().getRetrofit().create(UserApi.class)
                .updatePrivacySetting(Sp.getSp(mContext, "user").get("token"), type, value, fee);
        RtHttp.with(this).setObservable(observable).setShowWaitingDialog(true)
                .subscriber(new ApiSubscriber<Object>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
                    // Success path; for the album, the popup's dismiss listener has already turned
                    // the switch off, so it is turned back on here.
                    @Override
                    public void onNext(ResponseEntity<Object> responseEntity) {
                        //更新状态
                        if (type == 1 && value == 0)
                            apsChargealbumSwitch.setChecked(true);
                        // The flag is reset before the first poll is queued, because a true value
                        // left by an earlier upload would close the dialog at once; the
                        // coordinates come from the fix that triggered this request.
                        if (type == 2 && value == 0) {
                            apsHidedistanceSwitch.setChecked(false);
                            uploadLocateFlag = false;
                            delayHandler.sendEmptyMessageDelayed(1, 1000);
                            uploadLocation(longitude, latitude, city);
                        }
                        // Hiding posts a LocateEvent with -1 for both coordinates instead of a
                        // real fix.
                        if (type == 2 && value == 1)
                            EventBus.getDefault().post(new LocateEvent(-1, -1));
                    }
                }) {
                    // Showing the distance failed: the user stays hidden, so the switch is put back on.
                    @Override
                    public void onNext(ResponseEntity<Object> t) {
                        super.onNext(t);
                        // A nonzero response code is treated as a failed request.
                        if (t.getCode() != 0) showDistanceFailed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showDistanceFailed();
                    }

                    // Acts only for a show-distance request: the switch goes back on and the
                    // location dialog is closed; other types keep the switch as the user left it.
                    private void showDistanceFailed() {
                        if (type == 2 && value == 0) {
                            apsHidedistanceSwitch.setChecked(true);
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Each listener returns early unless its switch is pressed, so the setChecked calls made in
     * the result handlers never start new requests.
     */
    private void initSwitch() {
        // For other sexes the album switch gets no listener, so toggling it changes only the view.
        if (mGender == 2) {
            apsChargealbumSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!compoundButton.isPressed()) return;
                    // Turning the album on opens the fee window instead of sending; a request goes
                    // out only after a valid fee is confirmed.
                    if (b)
                        showChargeWind();//弹出收费相册设置界面
                    else updateSetting(1, 1, 0);//取消收费相册
                }
            });
        }
        apsHidedistanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!compoundButton.isPressed()) return;
                // Hiding is sent at once; showing needs a location fix first, so it goes through
                // the permission check.
                if (b)
                    updateSetting(2, 1, 0);
                else {//取消隐藏
                    checkLocatePermission();//检测定位权限
                }
            }
        });
        apsHidecontactSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!compoundButton.isPressed()) return;
                if (b)
                    updateSetting(3, 1, 0);
                else updateSetting(3, 0, 0);
            }
        });
        apsPwdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!compoundButton.isPressed()) return;
                // The switch is not set from the result; refreshLockState rereads the stored value
                // when the lock screen returns.
                if (b)
                    startActivityForResult(new Intent(mContext, InputLockActivity.class).
                            putExtra("target", 1), OPEN_LOCK);//开启密码
                else startActivityForResult(new Intent(mContext, InputLockActivity.class).
                        putExtra("target", 2), CLOSE_LOCK);//关闭密码
            }
        });

    }

    /**
     * Below API 23 location permission comes with the install, so the fix starts at once; on API
     * 23 and above a missing grant starts a request instead.
     */
    private void checkLocatePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int locatePermission = this.checkSelfPermission(ACCESS_FINE_LOCATION);
            if (locatePermission != PackageManager.PERMISSION_GRANTED) {
                //现在请求权限
                this.requestPermissions(new String[]{ACCESS_FINE_LOCATION}, OPEN_LOCK);
                // The tap is reverted while the permission prompt is open;
                // onRequestPermissionsResult starts the fix if access is granted.
                apsHidedistanceSwitch.setChecked(true);
            } else { //如果授权了，直接获取地址
                initLocation();
            }
        } else {
            //如果版本号小于23，直接获取地址
            initLocation();
        }

    }

    /**
     * Runs without its own waiting dialog because the location progress dialog is already showing.
     * Its end, success or not, sets uploadLocateFlag, which stops the handler's polling and
     * dismisses that dialog.
     */
    private void uploadLocation(final double longitude, final double latitude, String city) {
        // Coordinates are sent as text by concatenation, e.g. 126.5 becomes "126.5".
        Observable<ResponseEntity<Object>> observable = new Novate.NetworkApiBuilder(mContext)
                .build().getRetrofit().create(UserApi.class)
                .uploadLocation(Sp.getSp(mContext, "user").get("token"), longitude + "", latitude + "", city);
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(false)
                .subscriber(new ApiSubscriber<Object>(new SubscriberOnNextListener() {
                    @Override
                    public void onNext(Object o) {
                        // Posts the coordinates passed in as parameters, not the current field
                        // values.
                        EventBus.getDefault().post(new LocateEvent(latitude, longitude));
                        uploadLocateFlag = true;
                    }
                }) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Set again on completion and on error so the polling ends even when
                        // onNext is never reached.
                        uploadLocateFlag = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        uploadLocateFlag = true;
                    }
                });
    }

    /**
     * 声明定位回调监听器
     */
    private void initLocation() {
        // Shown before locating and not closable by an outside touch; it stays until the handler,
        // a failed fix or a failed update dismisses it.
        progressDialog = new MaterialDialog.Builder(mContext)
                .backgroundColor(getResources().getColor(R.color.tip_dialog_bg))
                .content("重置定位中，请稍等...")
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .canceledOnTouchOutside(false)
                .show();
        AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null result is ignored, and the client is not stopped for it.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        Log.e("高德定位：", amapLocation.getLatitude() + "," + amapLocation.getLongitude() + amapLocation.getAddress());
                        longitude = amapLocation.getLongitude();
                        latitude = amapLocation.getLatitude();
                        city = amapLocation.getCity();
                        // The fix is stored locally before updateSetting(2, 0, 0) is sent, so it
                        // stays stored even if that request fails.
                        Sp user = Sp.getSp(mContext, "user");
                        user.putLat(latitude);
                        user.putLng(longitude);
                        updateSetting(2, 0, 0);
                    } else {
                        // A failed fix keeps the user hidden: the switch goes back on, the dialog
                        // closes and an error dialog is shown.
                        apsHidedistanceSwitch.setChecked(true);
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        showLodateErrorDialog();
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                    // Runs after both success and error to end this one-shot request.
                    mLocationClient.stopLocation();
                }
            }

            private void showLodateErrorDialog() {
                new MaterialDialog.Builder(mContext)
                        .content("定位失败，请检查GPS或者定位权限后重试")
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        };
        //初始化定位
        if (mLocationClient != null) {
            // A client left from an earlier attempt is destroyed before a new one is created.
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //可选，设置是否单次定位。默认是false
        mLocationOption.setOnceLocation(true);

        //获取一次定位结果：
        //该方法默认为false。
        mLocationOption.setOnceLocationLatest(true);

        //可选，设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //可选，设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // Starts one fix; the result arrives later in onLocationChanged above.
        mLocationClient.startLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request uses OPEN_LOCK here; an empty result array is ignored.
        if (requestCode == OPEN_LOCK && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // If a rationale may still be shown, the user is told why and asked again;
                // otherwise further prompts are suppressed, so the switch reverts and the settings
                // path is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
                        ACCESS_FINE_LOCATION)) {
                    showExplainDialog();
                } else {
                    apsHidedistanceSwitch.setChecked(true);
                    showGoSettingDialog();
                }
            } else {
                // Granted: start the fix directly.
                initLocation();
            }
        }
    }

    /**
     * Cancel puts the switch back on; confirm asks again with the same request code, which leads
     * back into onRequestPermissionsResult.
     */
    private void showExplainDialog() {
        StringBuilder builder = new StringBuilder();
        builder.append("取消隐身需要您的位置；否则，你将无法正常使用该功能");
        new MaterialDialog.Builder(mContext)
                .title("获取定位权限")
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .content(builder.toString())
                .positiveText(R.string.sure)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        apsHidedistanceSwitch.setChecked(true);
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions((Activity) mContext,
                                new String[]{ACCESS_FINE_LOCATION}, OPEN_LOCK);
                    }
                })
                .show();
    }

    /**
     * Shows where to grant the permission by hand in system settings; both buttons only close the
     * dialog.
     */
    private void showGoSettingDialog() {
        final StringBuilder builder = new StringBuilder();
        String appName = getString(R.string.app_name);
        builder.append("取消隐身需要您的位置；否则，你将无法正常使用该功能" + appName);
        builder.append("\n" + "设置路径：设置->应用->" + getString(R.string.app_name) + "->权限");
        new MaterialDialog.Builder(mContext)
                .title("获取定位权限")
                .content(builder.toString())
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
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the lock state each time the screen comes back, including after a cancelled lock
        // screen.
        refreshLockState(user);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending polls are dropped so the handler does not touch the dialog after destruction,
        // and the location client is released.
        delayHandler.removeCallbacksAndMessages(null);
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both results only reread the stored value; onResume also rereads it after any result.
        if (requestCode == OPEN_LOCK && resultCode == RESULT_OK) {
            refreshLockState(user);
        }
        if (requestCode == CLOSE_LOCK && resultCode == RESULT_OK) {
            refreshLockState(user);
        }
    }

    //收费相册窗口
    private void showChargeWind() {
        // Builds the fee window with the user's avatar and nick; the window is dismissed by its
        // close icon or by a valid fee.
        View popView = LayoutInflater.from(mContext).inflate(R.layout.window_charge_album, null);
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final CircleImageView avatorsBivIcon = (CircleImageView) popView.findViewById(R.id.wc_avatoriv);
        GlideHelper.setDefaultAvatorImage(mContext, avator, avatorsBivIcon);
        TextView name = (TextView) popView.findViewById(R.id.wc_nametv);
        name.setText(nick);
        popView.findViewById(R.id.wc_closeiv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        final EditText et = (EditText) popView.findViewById(R.id.window_setFeeAlbum_et);
        et.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps at most 2 decimals and 3 integer digits. Example: "12.345" has its dot at
                // index 2 and 3 digits after it, so it is cut to "12.34"; each setText runs this
                // watcher again with the shorter text.
                if (temp.toString().contains(".")) {//小数
                    if (temp.length() - 1 - temp.toString().
                            indexOf(".") > 2) {//小数点后两位
                        temp = temp.toString().subSequence(0, temp.toString().indexOf(".") + 2 + 1);
                        et.setText(temp);
                        et.setSelection(temp.length());
                    }
                    // Example: "1234.5" has its dot at index 4 and is cut to "123", dropping the
                    // fraction.
                    if (temp.toString().indexOf(".") > 3) {//小数点前3位
                        et.setText(temp.subSequence(0, 3));
                        et.setSelection(temp.length());
                    }
                } else {//整数
                    // Example: "1234" is cut to "123".
                    if (temp.length() > 3) {
                        et.setText(temp.subSequence(0, 3));
                        et.setSelection(temp.length());
                    }
                }
                // A lone "." becomes "0." with the cursor placed after it.
                if (temp.toString().trim().substring(0).equals(".")) {
                    temp = "0" + temp;
                    et.setText(temp);
                    et.setSelection(2);
                }

                // A leading zero may only be followed by a dot, so "05" is cut back to "0".
                if (temp.toString().startsWith("0") && temp.toString().trim().length() > 1
                        && !temp.toString().substring(1, 2).equals(".")) {
                    et.setText(temp.subSequence(0, 1));
                    et.setSelection(1);
                    return;
                }
            }
        });
        // Accepts 0 < fee <= 999. Example: "0" and "0." parse to 0 and are refused, while "999"
        // passes and is sent as a float with value 0, meaning charged.
        popView.findViewById(R.id.window_setFee_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feesStr = et.getText().toString().trim();
                if (TextUtils.isEmpty(feesStr)) {
                    Toast.makeText(mContext, "请输入付费价格", Toast.LENGTH_SHORT).show();
                } else {
                    double fees = Double.parseDouble(feesStr);
                    if (fees <= 0 || fees > 999) {
                        Toast.makeText(mContext, "价格范围在0元（不含0）到999元（含999元）之间", Toast.LENGTH_SHORT).show();
                    } else {
                        popupWindow.dismiss();
                        updateSetting(1, 0, (float) fees);
                    }
                }
            }
        });
        // Focusable so the EditText can take input; outside touches do not close the window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(apsChargealbumSwitch,
                Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        // Dims the activity to 60% opacity while the window is open; the dismiss listener restores
        // full opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        popupWindow.setAnimationStyle(R.style.PopupWindow);
        // Any dismissal leaves the album switch off; only a successful updateSetting with type 1
        // and value 0 turns it back on.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                apsChargealbumSwitch.setChecked(false);
            }
        });
    }

    public static boolean isOnlyPointNumber(String number) {
        String regex = "^\\d{0,3}\\.?\\d{0,2}$";//0到3位整数，可选小数点，0到2位小数
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(number);
        return m.matches();
    }
}
