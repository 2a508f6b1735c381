/*
 * Base class for activities that make HTTP requests. back() sends successful responses to
 * backSuccessHttp, which subclasses override and switch on requestId. Any other code closes the
 * wait dialog and shows a failure toast. BaseFragment hands its wait dialog calls to this class.
 * titleBar comes from BaseActivity and is only set when the layout was given a title id, so
 * setTitle and registBackAndRightDo need one.
 */
package com.obbero.washer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.ToastUtil;
import com.wuwang.widget.title.Titlebar;

import java.util.Map;

/**
 * 界面基类: the title bar, the wait dialog and the answers of the http requests.
 */
public abstract class UnityActivity extends BaseActivity implements AnsynHttpRequest.ObserverCallBack {
    protected MyApplication application;
    protected Map<String, String> map;
    private ProgressDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate because BaseActivity.onCreate calls dataInit(), and
        // subclasses may use application there.
        application = (MyApplication) getApplication();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void back(String response, int code, int requestId) {
        if (code == HttpStaticApi.SUCCESS_HTTP) {
            backSuccessHttp(response, requestId);
        } else {
            dismissWaitDialog();
            ToastUtil.makeShortText(this, "网络请求失败，请稍后再试");
        }
    }

    public void backSuccessHttp(String json, int requestId) {
    }

    /**
     * A null or -1 icon is not shown.
     */
    public void setTitle(String title, Integer leftIcon, Integer rightIcon) {
        titleBar.setTitleText(title);
        titleBar.setLeftIcon(leftIcon == null ? -1 : leftIcon);
        titleBar.setRightIcon(rightIcon == null ? -1 : rightIcon);
    }

    /**
     * The left icon of the title bar closes the screen.
     */
    protected void registBackAndRightDo() {
        // Replaces any earlier click listener on the title bar. Events other than 513 are ignored.
        titleBar.setOnNormalTitleClickListener(new Titlebar.OnNormalTitleClickListener() {
            @Override
            public void onNormalTitleClick(View view, int menuEvent) {
                if (menuEvent == 513) {
                    finish();
                }
            }
        });
    }

    public void showWaitDialog() {
        // The dialog is built once and reused, so repeated calls show the same dialog instead of
        // stacking new ones.
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);
            waitDialog.setMessage("请稍候...");
        }
        waitDialog.show();
    }

    public void dismissWaitDialog() {
        // Checking isShowing makes a dismiss before any show, or a second dismiss, do nothing.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    protected void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected View getContentView() {
        return findViewById(android.R.id.content);
    }

    protected void setSystemBarTintColor(int color) {
        // Window.setStatusBarColor exists only from API level 21.
        getWindow().setStatusBarColor(color);
    }
}
