/*
 * Runs a prepared RxJava Observable, usually a Retrofit call, against a screen through one shared
 * instance with a fluent API. with stores the page as a weak reference and resets the dialog and
 * lifecycle options, and the setters change the shared state. subscriber injects the page into
 * ApiSubscriber or IrregularSubscriber, shows the top activity's loading dialog, and subscribes
 * with work on the io scheduler and results on the main thread. Because all state lives in that
 * one object, calls go with, then options and setObservable, then subscriber, with no other
 * request in between.
 */
package com.mimevo.icecity.net;

import android.content.Context;

import com.mimevo.icecity.aty.BaseActivity;
import com.kingja.loadsir.core.LoadService;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RtHttp {
    //instance是静态的,页面只以弱引用保存,不会因此泄漏
    public static RtHttp instance = new RtHttp();
    private static WeakReference<Context> mContext;
    //是否默认绑定页面生命周期,默认绑定
    private static boolean isBindActivityLife = true;

    private boolean isShowWaitingDialog = true;
    private String mShowWaitContent = "加载中...";

    private LoadService loadService;


    public static RtHttp with(Context context) {
        mContext = new WeakReference<Context>(context);
        // Only the lifecycle flag and dialog options are reset. observable and loadService keep
        // their previous values, so a request that skips setObservable reuses the last Observable.
        isBindActivityLife = true;
        instance.isShowWaitingDialog = true;
        instance.mShowWaitContent = "加载中...";
        return instance;
    }

    /**
     * 是否显示加载框
     *
     * @param showWaitDialog
     */
    public RtHttp setShowWaitingDialog(boolean showWaitDialog) {
        this.isShowWaitingDialog = showWaitDialog;
        return instance;
    }

    /**
     * 是否显示加载框
     *
     * @param showWaitDialog  是否显示
     * @param showWaitContent 提示信息文本内容
     */
    public RtHttp setShowWaitingDialog(boolean showWaitDialog, String showWaitContent) {
        this.isShowWaitingDialog = showWaitDialog;
        this.mShowWaitContent = showWaitContent;
        return instance;
    }

    /**
     * 被观察者
     */
    private Observable observable;

    /**
     * 被观察者
     *
     * @param observable
     * @return
     */
    public RtHttp setObservable(Observable observable) {
        this.observable = observable;
        return instance;
    }

    /**
     * 是否默认绑定页面生命周期
     *
     * @param bind
     * @return
     */
    public RtHttp setBindLifeCycle(boolean bind) {
        isBindActivityLife = bind;
        return instance;
    }

    /**
     * LoadService对象
     *
     * @param loadService
     * @return
     */
    public RtHttp setLoadsir(LoadService loadService) {
        this.loadService = loadService;
        return instance;
    }

    /**
     * 订阅
     *
     * @param subscriber
     * @return
     */
    public RtHttp subscriber(Subscriber subscriber) {
        // The context comes from the latest with call; the binding below casts it to
        // RxAppCompatActivity, so binding requires an activity of that type.
        Context mContext = RtHttp.mContext.get();
        if (subscriber instanceof ApiSubscriber) {
            ((ApiSubscriber) subscriber).setmCtx(mContext);
            ((ApiSubscriber) subscriber).setShowWaitDialog(isShowWaitingDialog, mShowWaitContent);
        }
        if (subscriber instanceof IrregularSubscriber) {
            ((IrregularSubscriber) subscriber).setmCtx(mContext);
            ((IrregularSubscriber) subscriber).setShowWaitDialog(isShowWaitingDialog, mShowWaitContent);
        }
        // The dialog is shown on BaseActivity.getTopActivity() and hidden later by the
        // subscriber's onCompleted or onError through the injected context.
        if (isShowWaitingDialog){
            BaseActivity topActivity = BaseActivity.getTopActivity();
            topActivity.showLoadingDialog();
        }
        //判断是否绑定生命周期
        //!注意这里的mContext必须时绑定时得到的页面上下文,否则无效
        if (isBindActivityLife) {
            //绑定页面
            observable.subscribeOn(Schedulers.io())
                    .compose(((RxAppCompatActivity) mContext)
                            .<ResponseEntity>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } else {
            //不绑定生命周期
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
        return instance;
    }

    /**
     * Map<String, RequestBody>类型转化
     *
     * @param paths
     * @return
     */
    public static Map<String, RequestBody> pathsToMultipartBody(List<String> paths) {
        // LinkedHashMap keeps the parts in list order; a null or empty list yields an empty map.
        Map<String, RequestBody> files = new LinkedHashMap<String, RequestBody>();
        if (paths == null || paths.size() == 0) {
            return files;
        }
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
            // The key closes the part name early to add a file name. When the map is used as a
            // Retrofit @PartMap, whose header is form-data; name="key", paths ["/sd/a.jpg",
            // "/sd/b.png"] give name="0";filename="a.jpg" and name="1";filename="b.png". Every
            // part is typed image/jpeg whatever its extension.
            files.put(i + "\";filename=\"" + file.getName(), requestBody);
        }
        return files;
    }

    /**
     * Map<String, RequestBody>类型转化
     *
     * @param list
     * @return
     */
    public static Map<String, RequestBody> filesToMultipartBody(List<File> list) {
        Map<String, RequestBody> files = new LinkedHashMap<String, RequestBody>();
        if (list == null || list.size() == 0) {
            return files;
        }
        for (int i = 0; i < list.size(); i++) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), list.get(i));
            // Same key format and image/jpeg type as pathsToMultipartBody, taking File objects
            // instead of path strings.
            files.put(i + "\";filename=\"" + list.get(i).getName(), requestBody);
        }
        return files;
    }

}
