/*
 * Hosts the app's three tabs (home, messages, user), runs the one-shot location fix that decides
 * when those tabs are built, and drives the in-app update flow. onCreate restores gender, token
 * and the last saved coordinates from the "user" preferences, then requests permissions, logs into
 * NIM, starts locating and checks notification access. The location listener builds the fragments
 * and sets viewpagerLoaded, which gates every tab switch. Each onResume asks the server about
 * versions, which can lead to an optional or forced APK download on a worker thread. That download
 * reports progress through a "rdys" broadcast to MyBroadcastReceiver and then hands the file to
 * InstallUtil.
 */
package com.mimevo.icecity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mimevo.icecity.aty.BaseActivity;
import com.mimevo.icecity.aty.MsgEvaluateActivity;
import com.mimevo.icecity.bean.VersionCheckBean;
import com.mimevo.icecity.coralnim.DemoCache;
import com.mimevo.icecity.coralnim.session.extension.RedpackageAttachment;
import com.mimevo.icecity.coralnim.session.extension.RedpackageOpenedAttachment;
import com.mimevo.icecity.frag.HomeFragment;
import com.mimevo.icecity.frag.MessageFragment;
import com.mimevo.icecity.frag.UserFragment;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.update.InstallUtil;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.util.Utils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * The layout views below are injected by ButterKnife.bind in onCreate, so they must not be touched
 * before that call.
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.main_home_layout)
    LinearLayout mainHomeLayout;
    @BindView(R.id.main_msg_layout)
    LinearLayout mainMsgLayout;
    @BindView(R.id.main_user_layout)
    LinearLayout mainUserLayout;
    @BindView(R.id.main_home_tv)
    TextView mainHomeTv;
    @BindView(R.id.main_msg_tv)
    TextView mainMsgTv;
    @BindView(R.id.main_user_tv)
    TextView mainUserTv;
    /**
     * Container of the unread-message badge; hidden when the count is zero, both after the NIM
     * login and from the MessageFragment callback.
     */
    @BindView(R.id.main_message_layout)
    RelativeLayout mainMessageLayout;
    @BindView(R.id.main_message_count)
    TextView mainMessageCount;
    private Context mContext;
    /**
     * fragments, mLLayoutArray and mTextArray are parallel arrays in tab order 0 home, 1 message,
     * 2 user; initViewPager creates all three, and switchTab indexes them with the same index.
     */
    private Fragment[] fragments;
    private LinearLayout[] mLLayoutArray;
    private TextView[] mTextArray;
    private HomeFragment homeFragment;
    private MessageFragment messageFragment;
    private UserFragment userFragment;
    /**
     * The fragment currently shown; switchTab hides it before showing the next one.
     */
    private Fragment mFragment;
    /**
     * Forced-update dialog, built once and re-shown on later forced checks.
     */
    private MaterialDialog mustDialog;
    private MaterialDialog initlizingDialog;
    /**
     * Download progress dialog; showMustDialog reads it to avoid interrupting a running forced
     * download.
     */
    private MaterialDialog progressdialog;
    /**
     * Set while a download is in progress; releaseReceiver unregisters it and nulls it.
     */
    private MyBroadcastReceiver broadcastReceiver;
    private String token;
    private int gender;
    /**
     * APK path chosen when a download starts; onActivityResult and permission result case 1
     * install from it.
     */
    private String filePath;
    public AMapLocationClient mLocationClient = null;
    private double longitude;
    private double latitude;
    private String city;
    private boolean flag;
    /**
     * Receives the single location fix; whether it succeeds or fails, it builds the tabs, closes
     * the initializing dialog and stops the client.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null location is ignored: the tabs are not built and the initializing dialog stays
            // open.
            if (location != null) {
                // Error code zero is the success case; the fix is used for the tabs, saved, and
                // uploaded.
                if (location.getErrorCode() == 0) {
                    Log.e("高德定位：", location.getLatitude() + "," + location.getLongitude() + location.getAddress());
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    city = location.getCity();
                    initViewPager(longitude, latitude);
                    // Persisting the fix lets the next onCreate start from these coordinates if
                    // locating fails then.
                    Sp sp = Sp.getSp(mContext, "user");
                    sp.putLat(latitude);
                    sp.putLng(longitude);
                    uploadLocation(longitude, latitude, city);
                } else {
                    // Both failure branches log and build the tabs with the coordinates already in
                    // the fields, which are the values onCreate restored from preferences.
                    if (12 == location.getErrorCode()) {
                        initViewPager(longitude, latitude);
                        Log.e("AmapError", "location Error, ErrCode:"
                                + location.getErrorCode() + ", errInfo:"
                                + location.getErrorInfo());
                    } else {
                        Log.e("AmapError", "location Error, ErrCode:"
                                + location.getErrorCode() + ", errInfo:"
                                + location.getErrorInfo());
                        initViewPager(longitude, latitude);
                    }
                }
                // Closes the dialog opened in onCreate; the null and isShowing checks cover a
                // dialog the user already cancelled.
                if (null != initlizingDialog && initlizingDialog.isShowing()) {
                    initlizingDialog.dismiss();
                }
                mLocationClient.stopLocation();
            }
        }

    };

    /**
     * Sends the stored token and the coordinates as strings plus the city to the server, with no
     * waiting dialog; the response body is ignored.
     */
    private void uploadLocation(double longitude, double latitude, String city) {
        Observable<ResponseEntity<Object>> observable = new Novate.NetworkApiBuilder(mContext)
                .build()
                .getRetrofit()
                .create(UserApi.class)
                .uploadLocation(Sp.getSp(mContext, "user").get("token"), String.valueOf(longitude), String.valueOf(latitude), city);
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(false).subscriber(new ApiSubscriber<Object>(new SubscriberOnNextListener<Object>() {
            @Override
            public void onNext(Object object) {

            }

        }));
    }


    private boolean viewpagerInitThreshold = false;
    /**
     * Becomes true only at the end of initViewPager; onViewClicked and onNewIntent check it
     * because the tab arrays are null until then.
     */
    private boolean viewpagerLoaded = false;
    /**
     * Set by the download thread once the APK is fully written; later update prompts then skip
     * downloading again.
     */
    private boolean hasDownload = false;
    /**
     * Handler that adds no message handling of its own beyond the base class.
     */
    private Handler flushLocateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Rebuilds the tabs from whatever coordinates the fields hold when it runs.
     */
    private Runnable flushLocateRunnable = new Runnable() {
        @Override
        public void run() {
            initViewPager(longitude, latitude);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views are bound first, the initializing dialog exists before the
        // location listener can dismiss it, and the saved coordinates are loaded before initLocate
        // so a failed fix still has values to use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        mContext = this;
        initInitlizingDialog();
        Sp sp = Sp.getSp(mContext, "user");
        gender = sp.getInt("sex");
        token = sp.get("token");
        latitude = sp.getLat();
        longitude = sp.getLng();
        requestBasicPermission();
        loginNim();
        initLocate();
        checkNotificationPermission();
    }

    /**
     * Indeterminate, cancelable progress dialog shown while waiting for the first location fix;
     * the location listener dismisses it.
     */
    private void initInitlizingDialog() {
        initlizingDialog = new MaterialDialog.Builder(mContext)
                .backgroundColor(getResources().getColor(R.color.tip_dialog_bg))
                .content("正在为您刷新位置，请稍等...")
                .cancelable(true)
                .progress(true, 0)
                .progressIndeterminateStyle(false).show();
    }

    /**
     * Requests the user agreement text with the waiting dialog shown, and displays it only if the
     * response carries data.
     */
    private void getUserProtocal() {
        Observable<ResponseEntity<String>> userProtocal = new Novate.NetworkApiBuilder(this)
                .build().getRetrofit().create(UserApi.class).getUserProtocal(token);
        RtHttp.with(this).setShowWaitingDialog(true).setObservable(userProtocal).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<String>>() {
            @Override
            public void onNext(ResponseEntity<String> stringResponseEntity) {
                if (stringResponseEntity.getData() != null) {
                    showProcalDialog(stringResponseEntity.getData());
                }
            }
        }));
    }

    /**
     * The text is treated as HTML and rendered with Html.fromHtml in a centered dialog.
     */
    private void showProcalDialog(String data) {
        new MaterialDialog.Builder(mContext)
                .backgroundColor(getResources().getColor(R.color.tip_dialog_bg))
                .contentGravity(GravityEnum.CENTER)
                .content(Html.fromHtml(data))
                .build().show();
    }

    @Override
    protected void onResume() {
        // The version check runs on every resume, so coming back from settings or the installer
        // checks again.
        super.onResume();
        checkVersion();
    }

    private void checkNotificationPermission() {
        // The prompt appears only when notifications are turned off for the app; otherwise nothing
        // is shown.
        boolean areNotificationsEnabled = NotificationManagerCompat.from(mContext).areNotificationsEnabled();
        if (!areNotificationsEnabled) {
            new MaterialDialog.Builder(mContext)
                    .backgroundColor(getResources().getColor(R.color.tip_dialog_bg))
                    .title("开启通知")
                    .titleGravity(GravityEnum.CENTER)
                    .content("开启通知以便接收约会消息")
                    .negativeText("不了")
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            materialDialog.dismiss();
                        }
                    })
                    .positiveText("确定")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            getNotificationAbility();
                            materialDialog.dismiss();
                        }

                        // Opens the app's notification settings, using the platform extra keys on
                        // Android O and above and the "app_package"/"app_uid" extras below that;
                        // if startActivity throws, for example because no activity handles that
                        // action, it falls back to the app details settings page.
                        private void getNotificationAbility() {
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                                    intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
                                } else {
                                    intent.putExtra("app_package", getPackageName());
                                    intent.putExtra("app_uid", getApplicationInfo().uid);
                                }
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                Uri uriForParts = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uriForParts);
                                startActivity(intent);
                            }
                        }
                    }).show();
        }
    }

    /**
     * Sends the installed version code to the server, together with the constant 1. A forced
     * update (force_update == 1) wins over everything else. Otherwise new_version == 1 stores
     * "newversion" and shows the optional prompt only while "hasShow" is false.
     */
    private void checkVersion() {
        int versionCode = Utils.getVersionCode(mContext);
        Utils.getVerName(mContext);
        Observable<ResponseEntity<VersionCheckBean>> observable = new Novate.NetworkApiBuilder(mContext)
                .build()
                .getRetrofit()
                .create(UserApi.class)
                .checkVersion(String.valueOf(versionCode), 1);
        RtHttp.with(mContext).setObservable(observable).subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<VersionCheckBean>>() {
            @Override
            public void onNext(ResponseEntity<VersionCheckBean> versionCheckBeanResponseEntity) {
                VersionCheckBean data = versionCheckBeanResponseEntity.getData();
                if (data != null) {
                    if (data.getForce_update() == 1) {//强制更新
                        showMustDialog();
                    } else {
                        if (data.getNew_version() == 1) {
                            // Example: the first resume that sees a new version shows the optional
                            // dialog, which sets "hasShow"; later resumes only store "newversion"
                            // again.
                            Sp.getSp(mContext, "user").putBoolean("newversion", true);
                            if (!Sp.getSp(mContext, "user").getBoolean("hasShow")) {
                                showUpdateDialog();
                            }
                        }
                    }
                }
            }
        }));
    }

    /**
     * Optional update prompt; "hasShow" is written right after show(), so it counts as shown
     * whichever button is pressed.
     */
    private void showUpdateDialog() {
        new MaterialDialog.Builder(mContext)
                .backgroundColor(getResources().getColor(R.color.tip_dialog_bg))
                .title("版本升级")
                .titleGravity(GravityEnum.CENTER)
                .content("检测到最新版本，请及时更新")
                .negativeText("稍后处理")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                }).positiveText("确定升级")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        getDownloadurl(false);
                        materialDialog.dismiss();
                    }
                }).show();
        Sp.getSp(mContext, "user").putBoolean("hasShow", true);
    }

    /**
     * Not cancelable, so the user can only proceed through the upgrade button.
     */
    private void showMustDialog() {
        // While a download dialog is open below 100 percent, a new forced check does nothing, so
        // repeated onResume calls do not stack dialogs over a running download.
        if (null != progressdialog && progressdialog.isShowing() && progressdialog.getCurrentProgress() < 100) {
            return;
        }
        // The dialog is built once and then only re-shown.
        if (null != mustDialog) {
            mustDialog.show();
        } else {
            mustDialog = new MaterialDialog.Builder(mContext)
                    .backgroundColor(getResources().getColor(R.color.tip_dialog_bg))
                    .title("提示")
                    .titleGravity(GravityEnum.CENTER)
                    .content("你只能升级到最新版本才能享受服务")
                    .positiveText("确定升级")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            getDownloadurl(true);
                        }
                    }).cancelable(false).show();
        }
    }

    /**
     * Fetches the download URL with the stored token and passes the force flag through to
     * upgradeVersion.
     */
    private void getDownloadurl(boolean force) {
        Observable<ResponseEntity<String>> observable = new Novate.NetworkApiBuilder(mContext).build().getRetrofit().create(UserApi.class).getDownloadUrl(token);
        RtHttp.with(mContext).setObservable(observable).subscriber(new ApiSubscriber<ResponseEntity<String>>(new SubscriberOnNextListener<ResponseEntity<String>>() {
            @Override
            public void onNext(ResponseEntity<String> stringResponseEntity) {
                upgradeVersion(stringResponseEntity.getData(), force);
            }
        }));
    }

    /**
     * Takes one of three paths. If the APK was already downloaded, only a forced update shows the
     * install prompt. If the URL is empty, a toast appears and a forced update exits the process.
     * Otherwise it downloads.
     */
    private void upgradeVersion(final String download_url, boolean force) {
        if (hasDownload) {
            if (force) {
                showUpgradeDialog();
            }
        } else {
            if (TextUtils.isEmpty(download_url)) {
                Toast.makeText(mContext, "获取下载地址失败,请联系客服", Toast.LENGTH_SHORT).show();
                if (force) {
                    System.exit(0);
                }
            } else {
                Toast.makeText(mContext, "开始下载更新...", Toast.LENGTH_SHORT).show();
                filePath = Utils.getApkPath((Activity) mContext);
                // The progress dialog is cancelable only for optional updates.
                progressdialog = new MaterialDialog.Builder(mContext)
                        .progressIndeterminateStyle(true)
                        .progress(true, 100)
                        .cancelable(!force)
                        .show();

                // Unregisters any receiver left by an earlier attempt, so two receivers are never
                // registered and the same one is never unregistered twice.
                releaseReceiver();
                broadcastReceiver = new MyBroadcastReceiver();
                IntentFilter intentFilter = new IntentFilter();
                // This action must match the Intent the download thread broadcasts.
                intentFilter.addAction("rdys");
                MainActivity.this.registerReceiver(broadcastReceiver, intentFilter);
                // The download runs off the UI thread, copying the response in 1024-byte chunks
                // and flushing after each chunk.
                Thread thread = new Thread() {
                    public void run() {
                        super.run();
                        Intent intent = new Intent("rdys");
                        try {
                            URL url = new URL(download_url);
                            File file = new File(filePath);
                            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            BufferedInputStream inputStream = new BufferedInputStream(conn.getInputStream());
                            byte[] buffer = new byte[1024];
                            int length;
                            long countRead = 0;
                            int progress = 0;
                            long lengthOfFile = conn.getContentLength();
                            while ((length = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, length);
                                outputStream.flush();
                                countRead += length;
                                // The percentage is integer math on a long. For example, 512000 of
                                // 1024000 bytes gives 512000*100/1024000 = 50. Keeping countRead
                                // long stops the multiply by 100 from overflowing int for large
                                // files.
                                progress = (int) (countRead * 100 / lengthOfFile);
                                progressdialog.setProgress(progress);
                                intent.putExtra("progress", progress);
                                // Each chunk broadcasts the current percentage; the receiver
                                // updates the dialog and closes it at 100.
                                sendBroadcast(intent);
                            }
                            // If the last computed value is not exactly 100, for example when the
                            // content length is unknown, a final 100 is broadcast so the receiver
                            // still closes the dialog and unregisters.
                            if (progress != 100) {// 未知长度时也结束进度
                                intent.putExtra("progress", 100);
                                sendBroadcast(intent);
                            }
                            inputStream.close();
                            outputStream.close();
                            conn.disconnect();
                            // Marked downloaded before the installer starts, so a later forced
                            // check goes straight to the install prompt.
                            hasDownload = true;
                            new InstallUtil(((Activity) mContext), filePath).install();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The failure handling runs on the UI thread. The progress dialog is
                            // dismissed first, so showMustDialog's early return no longer applies
                            // and the forced dialog can reappear for a retry.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressdialog.dismiss();
                                    releaseReceiver();
                                    Toast.makeText(mContext, "下载失败,请重试", Toast.LENGTH_SHORT).show();
                                    if (force) {
                                        showMustDialog();
                                    }
                                }
                            });
                        }
                    }
                };
                thread.start();
            }
        }
    }


    /**
     * Install prompt for an APK that is already downloaded. It cannot be cancelled, and the back
     * key only shows a toast; declining exits the process.
     */
    private void showUpgradeDialog() {
        new MaterialDialog.Builder(mContext)
                .content("您已下载更新，是否立即更新？")
                .positiveText("立即更新")
                .negativeText("忽略更新")
                .keyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        if (i == KeyEvent.KEYCODE_BACK) {
                            Toast.makeText(mContext, "本次更新十分重要，请选择是否更新", Toast.LENGTH_SHORT).show();
                            return true;
                        } else {
                            return false;
                        }
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                // Installs from Utils.getApkPath again rather than from filePath, so it relies on
                // getApkPath returning the same location used for the download.
                String apkPath = Utils.getApkPath((Activity) mContext);
                new InstallUtil(((Activity) mContext), apkPath).install();
                materialDialog.dismiss();
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                System.exit(0);
                materialDialog.dismiss();
            }
        }).canceledOnTouchOutside(false)
                .cancelable(false)
                .show();
    }

    /**
     * Turns "rdys" broadcasts into dialog progress; a missing extra reads as 0.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            int progress = intent.getIntExtra("progress", 0);
            progressdialog.setProgress(progress);
            // At 100 it closes the dialog and unregisters itself through releaseReceiver, which
            // also nulls the field.
            if (100 == progress) {
                progressdialog.dismiss();
                releaseReceiver();
            }
        }
    }

    /**
     * Can be called repeatedly: the null check plus nulling the field means only a registered
     * receiver is ever unregistered.
     */
    private void releaseReceiver() {
        if (null != broadcastReceiver) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is released in case a download is still running. mLocationClient is
        // non-null here because onCreate always calls initLocate.
        releaseReceiver();
        mLocationClient.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10086 is the request code used when opening the unknown-sources settings in
        // onRequestPermissionsResult; on RESULT_OK, installation is retried from filePath.
        if (requestCode == 10086 && resultCode == RESULT_OK) {
            new InstallUtil(((Activity) mContext), filePath).install();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent switches to the message tab, but only after the tabs exist; before that it
        // is ignored.
        if (viewpagerLoaded) {
            switchTab(1);
        }
    }

    /**
     * The same request code is used for the bulk request and for the camera re-request, so both
     * results reach the same branch of onRequestPermissionsResult.
     */
    private static final int BASIC_PERMISSION_REQUEST_CODE = 100;
    private static final String[] BASIC_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * 基本权限管理
     */
    private void requestBasicPermission() {
        // Logs the current grant state of every listed permission, then requests them all; results
        // arrive in onRequestPermissionsResult.
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS);
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    /**
     * On Android M and above, requests only the permissions not yet granted; below M, runtime
     * grants do not apply and nothing happens.
     */
    private void permissionCheckEntrance() {
        // permission check
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissions = findDeniedPermissions((Activity) mContext, BASIC_PERMISSIONS);
            if (deniedPermissions != null && deniedPermissions.size() > 0) {
                ((Activity) mContext).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), BASIC_PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Returns the permissions whose check is not PERMISSION_GRANTED; the list is empty, never
     * null, when all are granted.
     */
    @TargetApi(23)
    static List<String> findDeniedPermissions(Activity activity, String... permission) {
        List<String> denyPermissions = new ArrayList<>();
        for (String value : permission) {
            if (activity.checkSelfPermission(value) != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(value);
            }
        }
        return denyPermissions;
    }

    /**
     * Creates the location client with the application context and starts a single fix that lands
     * in mLocationListener.
     */
    private void initLocate() {
        // 初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once-location mode delivers one result; together with stopLocation in the listener, the
        // tabs are built from one fix per launch.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        // The address is requested so that getCity and getAddress are filled for uploadLocation
        // and the log.
        mLocationOption.setNeedAddress(true);
        mLocationOption.setMockEnable(false);// 禁止模拟定位
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    public AMapLocationClientOption mLocationOption = null;


    /**
     * Logs into NIM with the "uuid" account and "yun_xin_token" stored in preferences.
     */
    private void loginNim() {

        Sp sp = Sp.getSp(getApplicationContext(), "user");
        final String account = sp.get("uuid");
        String token = sp.get("yun_xin_token");
        NimUIKit.login(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                Log.e("Niminfo:", "" + param.getAccount());
                // On success the account is cached and the badge shows the total unread count, or
                // is hidden at zero. Failures are only logged, and exceptions are ignored.
                DemoCache.setAccount(account);
                int totalUnreadCount = NIMClient.getService(MsgService.class).getTotalUnreadCount();
                if (totalUnreadCount > 0) {
                    mainMessageLayout.setVisibility(View.VISIBLE);
                    mainMessageCount.setText(String.valueOf(totalUnreadCount));
                } else {
                    mainMessageLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(int code) {
                Log.e("NimCode:", "" + code);
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * Builds all three fragments, but only the home fragment is added to main_content; switchTab
     * adds the others on first use.
     */
    private void initViewPager(double longitude, double latitude) {
        homeFragment = HomeFragment.newInstance(gender, longitude, latitude);
        messageFragment = MessageFragment.newInstance("", "");
        // The message fragment gets its callback before it is ever attached, so badge updates and
        // item clicks are wired from the start.
        addRecentContactsFragment();
        userFragment = UserFragment.newInstance(gender, "");
        fragments = new Fragment[]{homeFragment, messageFragment, userFragment};
        mLLayoutArray = new LinearLayout[]{mainHomeLayout, mainMsgLayout, mainUserLayout};
        mTextArray = new TextView[]{mainHomeTv, mainMsgTv, mainUserTv};
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content, homeFragment)
                .commit();
        mainHomeLayout.setSelected(true);
        mFragment = homeFragment;
        // Set last, so tab taps and onNewIntent stay ignored until the arrays and mFragment are
        // ready.
        viewpagerLoaded = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Collects the permissions the user denied from this request.
        if (requestCode == BASIC_PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            ArrayList<String> tmpList = new ArrayList<String>();
            for (int index = 0; index < grantResults.length; ++index) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    tmpList.add(permissions[index]);
                }
            }
            if (tmpList.size() > 0) {
                for (String permission : tmpList) {
                    // A camera denial where a rationale should be shown (denied without "don't ask
                    // again") triggers the explanation dialog.
                    if (permission.equals(Manifest.permission.CAMERA) && ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.CAMERA)) {
                        showExplainCameraDialog();
                    }
                }
            }
        }
        switch (requestCode) {
            // Request code 1 is treated as the install-permission result. If granted, the APK at
            // filePath is installed; if not, the unknown-sources settings page opens with request
            // code 10086, handled in onActivityResult.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new InstallUtil(((Activity) mContext), filePath).install();
                } else {
                    Toast.makeText(this, "请允许此安装来源", Toast.LENGTH_SHORT).show();
                    Uri mPackageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, mPackageURI);
                    startActivityForResult(intent, 10086);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Not cancelable. Confirming re-requests only the camera with the basic request code, so a
     * renewed denial comes back through onRequestPermissionsResult and can show this dialog again.
     */
    private void showExplainCameraDialog() {
        StringBuilder builder = new StringBuilder();
        builder.append("我们需要获取相机权限，以便在聊天中发送图片；").append("否则，你将无法正常使用聊天功能");
        new MaterialDialog.Builder(mContext)
                .title("获取相机权限")
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .content(builder.toString())
                .positiveText(R.string.sure)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA}, BASIC_PERMISSION_REQUEST_CODE);
                    }
                })
                .show();
    }

    /**
     * Wires MessageFragment to the activity: badge updates, opening sessions, and digest text for
     * custom message types.
     */
    private void addRecentContactsFragment() {
        messageFragment.setCallback(new RecentContactsCallback() {

            @Override
            public void onUnreadCountChange(int unreadCount) {
                if (unreadCount > 0) {
                    mainMessageLayout.setVisibility(View.VISIBLE);
                    mainMessageCount.setText(String.valueOf(unreadCount));
                } else {
                    mainMessageLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemClick(RecentContact contact) {
                // Team contacts open a team session. P2P messages from "admin1", "admin2" and
                // "admin3" open MsgEvaluateActivity with reusetype 1, 2 and 3. Other P2P contacts
                // open a normal chat, and other session types do nothing.
                if (contact.getSessionType() == SessionTypeEnum.Team) {
                    NimUIKit.startTeamSession(mContext, contact.getContactId());
                } else if (contact.getSessionType() == SessionTypeEnum.P2P) {
                    switch (contact.getFromAccount()) {
                        case "admin1":
                            startActivity(new Intent(mContext, MsgEvaluateActivity.class).putExtra("reusetype", 1).putExtra("contactId", contact.getContactId()));
                            break;
                        case "admin2":
                            startActivity(new Intent(mContext, MsgEvaluateActivity.class).putExtra("reusetype", 2).putExtra("contactId", contact.getContactId()));
                            break;
                        case "admin3":
                            startActivity(new Intent(mContext, MsgEvaluateActivity.class).putExtra("reusetype", 3).putExtra("contactId", contact.getContactId()));
                            break;
                        default:
                            NimUIKitImpl.startP2PSession(mContext, contact.getContactId());
                            break;
                    }
                }
            }

            @Override
            public String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment) {
                // Red-package messages get a fixed digest, opened red packages describe themselves
                // from the session type and contact id, and any other attachment returns null.
                if (attachment instanceof RedpackageAttachment) {
                    return "[红包]";
                } else if (attachment instanceof RedpackageOpenedAttachment) {
                    return ((RedpackageOpenedAttachment) attachment).getDesc(recent.getSessionType(), recent.getContactId());
                } else {
                    return null;
                }
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // Looks up the recent message by its id with the blocking query, then returns the
                // "content" entry of its remote extension. It returns null when the message or
                // extension is missing or empty.
                String msgId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(msgId);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    Map<String, Object> content = msg.getRemoteExtension();
                    if (content != null && !content.isEmpty()) {
                        return (String) content.get("content");
                    }
                }
                return null;
            }

            @Override
            public void onRecentContactsLoaded() {
                // 最近联系人列表加载完毕
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the tabs and their
        // state survive.
        moveTaskToBack(true);
    }

    @OnClick({R.id.main_home_layout, R.id.main_msg_layout, R.id.main_user_layout})
    public void onViewClicked(View view) {
        // Each tab is guarded by viewpagerLoaded, because switchTab would otherwise index arrays
        // that are still null.
        switch (view.getId()) {
            case R.id.main_home_layout:
                if (!viewpagerLoaded) return;
                switchTab(0);
                break;
            case R.id.main_msg_layout:
                if (!viewpagerLoaded) return;
                switchTab(1);
                break;
            case R.id.main_user_layout:
                if (!viewpagerLoaded) return;
                switchTab(2);
                break;
            default:
                break;
        }
    }

    /**
     * Resets every tab's color and selection, then highlights the chosen index. The current
     * fragment is hidden, and the new one is shown, or added first if it is not yet attached.
     * Example: the first tap on the user tab hides home and adds user; tapping home then finds it
     * already added and only hides user and shows home.
     */
    private void switchTab(int index) {
        for (TextView textView : mTextArray) {
            textView.setTextColor(getResources().getColor(R.color.tab_grayB6B6B6));
        }
        mTextArray[index].setTextColor(getResources().getColor(R.color.tab_purple8300FF));
        for (LinearLayout linearLayout : mLLayoutArray) {
            linearLayout.setSelected(false);
        }
        mLLayoutArray[index].setSelected(true);
        Fragment newFragment = fragments[index];
        if (newFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(mFragment).show(newFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().hide(mFragment).add(R.id.main_content, newFragment).show(newFragment).commit();
        }
        mFragment = newFragment;
    }
}
