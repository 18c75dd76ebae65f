/*
 * Receives the result of one Retrofit call made through RtHttp and turns the server's status code
 * into UI behaviour. onNext forwards only code 0 to the SubscriberOnNextListener; code -110 signs
 * the user out and any other code shows the server message, unless a SubscriberSpecialHandler was
 * supplied, which then gets those codes instead. onCompleted and onError both hide the loading
 * dialog through the context that RtHttp.subscriber injects with setmCtx, so it must be set before
 * any event arrives.
 */
package com.mimevo.icecity.net;

import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mimevo.icecity.aty.BaseActivity;
import com.mimevo.icecity.aty.LoginActivity;
import com.mimevo.icecity.util.Sp;
import com.google.gson.JsonParseException;
import com.kingja.loadsir.core.LoadService;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

import rx.Subscriber;

public class ApiSubscriber<T> extends Subscriber<ResponseEntity<T>> {

    /**
     * Cast to BaseActivity in onCompleted and onError, so any other Context type makes them throw
     * ClassCastException; also used for toasts and the logout redirect.
     */
    private Context mCtx;

    private LoadService loadService;

    /**
     * 回调接口
     */
    private SubscriberOnNextListener mNextListener;
    /**
     * 进度条
     */
    //是否显示dialog
    private boolean isShowWaitDialog;
    //自定义进度条显示内容
    private String mShowWaitContent = "加载中...";
    //自定义操作接口
    private SubscriberCustomHandler customHandler;
    //登录失效特殊处理
    private SubscriberSpecialHandler specialHandler;

    private String apiType;//接口模板

    /**
     * Only this constructor assigns the listener; the other three delegate here and each adds one
     * optional piece, so customHandler and specialHandler cannot both be set through constructors.
     */
    public ApiSubscriber(SubscriberOnNextListener mNextListener) {
        this.mNextListener = mNextListener;
    }

    public ApiSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, SubscriberCustomHandler subscriberCustomHandler) {
        this(mSubscriberOnNextListener);
        this.customHandler = subscriberCustomHandler;
    }

    public ApiSubscriber(String apiType, SubscriberOnNextListener listener) {
        this(listener);
        this.apiType = apiType;
    }

    public ApiSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, SubscriberSpecialHandler specialHandler) {
        this(mSubscriberOnNextListener);
        this.specialHandler = specialHandler;
    }

    /**
     * 是否显示加载框
     *
     * @param showWaitDialog
     */
    public void setShowWaitDialog(boolean showWaitDialog) {
        this.isShowWaitDialog = showWaitDialog;
    }

    /**
     * 是否显示加载框
     *
     * @param showWaitDialog   是否显示
     * @param showWaitContent  提示信息文本内容
     */
    public void setShowWaitDialog(boolean showWaitDialog, String showWaitContent) {
        this.isShowWaitDialog = showWaitDialog;
        this.mShowWaitContent = showWaitContent;
    }

    /**
     * LoadService对象
     *
     * @param loadService
     */
    public void setLoadsir(LoadService loadService) {
        this.loadService = loadService;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setmCtx(Context mCtx) {
        this.mCtx = mCtx;
    }

    @Override
    public void onCompleted() {
        Log.e("Retrofit", "Subscriber onCompleted");
        ((BaseActivity) mCtx).hideLoadingDialog();
    }

    @Override
    public void onNext(ResponseEntity<T> t) {
        //请求成功以及对返回码的统一处理
        Log.e("Retrofit--noNext", "请求成功" + t.getMessage() + (t != null ? t.toString() : null));


        // -110 means the login token has expired, as the toast says. With a specialHandler, the
        // handler gets the code and nothing else happens; otherwise the saved "user" preferences
        // are cleared and LoginActivity is started. The listener is not called either way.
        if (t.getCode() == -110) {
            if (specialHandler != null) {
                specialHandler.specialHandler(t.getCode());
                return;
            }
            //重新登陆
            Toast.makeText(mCtx, "登录令牌失效,请重新登录", Toast.LENGTH_SHORT)
                    .show();
            Sp.getSp(mCtx,"user").clear();
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK;
            // CLEAR_TASK also empties the back stack so the user cannot go back into logged-in
            // pages.
            Intent intent = new Intent(mCtx.getApplicationContext(), LoginActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mCtx.getApplicationContext().startActivity(intent);
        } else if (t.getCode() == 0) {
            //请求成功
            mNextListener.onNext(t);
        } else {
            // Example: code 3 with a specialHandler goes only to the handler, with no toast;
            // without one the server's message is toasted. mNextListener is not called in either
            // case.
            if (specialHandler != null) {
                specialHandler.specialHandler(t.getCode());
                return;
            }
            //请求失败showToast提示错误
            Toast.makeText(mCtx, t.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e("Retrofit", "Subscriber onError\n" + e.toString());

        ((BaseActivity) mCtx).hideLoadingDialog();
        // Runs for every error, before classification, and does not suppress the toasts below.
        if (customHandler != null) {
            customHandler.customHandler();
        }

        //网络请求的错误统一回调
        Throwable t = e;
        // t ends as the last exception in the chain that still has a cause
        while (e.getCause() != null) {
            // Example: for A caused by B caused by C, the loop ends with e = C and t = B; an
            // exception with no cause leaves t as itself. The checks below therefore test the
            // second-deepest exception.
            t = e;
            e = e.getCause();
        }
        if (t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            Toast.makeText(mCtx, "网络连接异常", Toast.LENGTH_LONG).show();
            if (TextUtils.isEmpty(httpException.getMessage())) {
                Log.e("Retrofit", "1" + "--Subscriber onError");
            } else {
                String errorMsg = httpException.getMessage();
                Log.e("Retrofit", "2" + "--Subscriber onError" + errorMsg);
            }
        } else if (t instanceof JsonParseException
                || t instanceof JSONException
                || t instanceof ParseException) {
            // Parse failures, unknown hosts and other types are only logged; just HTTP errors and
            // timeouts produce a toast.
            Log.e("Retrofit", "3" + "--Subscriber onError");
        } else if (t instanceof UnknownHostException) {
            Log.e("Retrofit", "4" + "--Subscriber onError");
        } else if (t instanceof SocketTimeoutException) {
            Log.e("Retrofit", "5" + "--Subscriber onError");
            Toast.makeText(mCtx, "连接超时", Toast.LENGTH_SHORT).show();
        } else {
            t.printStackTrace();
        }
    }
    //自定义处理
    public interface SubscriberCustomHandler {
        void customHandler();
    }
    //特殊处理
    public interface SubscriberSpecialHandler{
        /**
         * Receives the non-zero status codes from onNext in place of the default logout or toast
         * handling.
         */
        void specialHandler(int code);
    }
}
