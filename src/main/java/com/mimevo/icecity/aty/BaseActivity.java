package com.mimevo.icecity.aty;

import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that call the backend: RtHttp binds requests to its lifecycle and shows the
 * waiting dialog on the top one; the subscribers hide it again.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    private static final List<BaseActivity> activities = new ArrayList<>();

    private MaterialDialog loadingDialog;

    public static BaseActivity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        activities.remove(this);
        super.onDestroy();
    }

    public void showLoadingDialog() {
        if (isFinishing() || (loadingDialog != null && loadingDialog.isShowing())) {
            return;
        }
        loadingDialog = new MaterialDialog.Builder(this)
                .content("加载中...")
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
