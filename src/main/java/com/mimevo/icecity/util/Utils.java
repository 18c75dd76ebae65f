package com.mimevo.icecity.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mimevo.icecity.bean.WXPay;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Small helpers: WeChat login and pay, version, update file, number format, blur.
 */
public class Utils {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /** Set by ParkApp at start; wxLogin has no Context of its own. */
    public static Context appContext;

    /** Asks WeChat to authorise the login; the answer comes back to WeChat's entry activity. */
    public static void wxLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(appContext, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(appContext, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "icecity_wx_login";
        api.sendReq(req);
    }

    /** Hands WeChat's pay order (a reply's data, the WXPay fields) to WeChat; its reply comes back to WXPayEntryActivity. */
    public static void wxPay(Context context, JSONObject data) {
        WXPay wxPay = new Gson().fromJson(data.toString(), WXPay.class);
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        iwxapi.registerApp(WX_APP_ID);
        PayReq request = new PayReq();
        request.appId = wxPay.getAppid();
        request.partnerId = wxPay.getPartnerid();
        request.prepayId = wxPay.getPrepayid();
        request.packageValue = wxPay.getPackageX();
        request.nonceStr = wxPay.getNoncestr();
        // PayReq holds every field as a String, so the numeric
        // timestamp is converted.
        request.timeStamp = String.valueOf(wxPay.getTimestamp());
        request.sign = wxPay.getSign();
        iwxapi.sendReq(request);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Where the update APK is downloaded to (its folder exists; the file provider shares it). */
    public static String getApkPath(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, "icecity.apk").getAbsolutePath();
    }

    /** The number with two decimals, e.g. 2.5 gives "2.50". */
    public static String twoaccuracy(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    /** Shows a blurred copy of bitmap in imageView (shrunk to an eighth, then box-blurred). */
    public static void blur(Bitmap bitmap, ImageView imageView) {
        int w = Math.max(1, bitmap.getWidth() / 8), h = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < 2; i++) {
            blurPass(px, w, h, 3, true);
            blurPass(px, w, h, 3, false);
        }
        small.setPixels(px, 0, w, 0, 0, w, h);
        imageView.setImageBitmap(small);
    }

    /** Averages each pixel with its neighbours up to r away along rows or columns. */
    private static void blurPass(int[] px, int w, int h, int r, boolean rows) {
        int lines = rows ? h : w, len = rows ? w : h;
        int[] out = new int[len];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
                    int c = px[rows ? line * w + k : k * w + line];
                    a += c >>> 24;
                    red += c >> 16 & 0xFF;
                    g += c >> 8 & 0xFF;
                    b += c & 0xFF;
                }
                out[i] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
            }
            for (int i = 0; i < len; i++) {
                px[rows ? line * w + i : i * w + line] = out[i];
            }
        }
    }
}
