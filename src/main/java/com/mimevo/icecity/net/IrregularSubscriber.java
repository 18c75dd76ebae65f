/*
 * Receives a raw OkHttp ResponseBody from a call made through RtHttp and passes it untouched to
 * the SubscriberOnNextListener, with no status-code handling. Like ApiSubscriber, it relies on
 * RtHttp.subscriber calling setmCtx first, since onCompleted and onError cast that context to
 * BaseActivity to hide the loading dialog.
 */
package com.mimevo.icecity.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.mimevo.icecity.aty.BaseActivity;
import com.kingja.loadsir.core.LoadService;

import okhttp3.ResponseBody;

import rx.Subscriber;

public class IrregularSubscriber extends Subscriber<ResponseBody> {

    /**
     * Must be a BaseActivity, because onCompleted and onError cast it to one.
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

    public IrregularSubscriber(SubscriberOnNextListener mNextListener) {
        this.mNextListener = mNextListener;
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
    public void onNext(ResponseBody body) {
        // The body arrives unread, so the listener is responsible for reading it and, per OkHttp's
        // rules, closing it.
        mNextListener.onNext(body);
    }

    @Override
    public void onError(Throwable e) {
        Log.e("Retrofit", "Subscriber onError\n" + e.toString());
             ((BaseActivity) mCtx).hideLoadingDialog();
        // Every error, whatever its type, gets the same network-error toast; nothing is classified
        // or passed on.
        Toast.makeText(mCtx, "网络连接异常", Toast.LENGTH_SHORT).show();
    }
    //自定义处理
    public interface SubscriberCustomHandler {
        void customHandler();
    }
    //特殊处理
    public interface SubscriberSpecialHandler{
        void specialHandler(int code);
    }
}
