/*
 * Base class for fragments that receive HTTP callbacks. A subclass names its layout and optional
 * title bar in setContentAndTitleId(), which onCreateView calls before inflating. The subclass
 * then fills in the view in afterViewCreated. back() passes successful responses to
 * backSuccessHttp; any other code closes the host's wait dialog and shows a failure toast. The
 * wait dialog only exists when the host activity is a UnityActivity.
 */
package com.obbero.washer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.ToastUtil;
import com.wuwang.widget.title.Titlebar;

import java.util.Map;

/**
 * Fragment基类: the layout comes from setContentAndTitleId(), afterViewCreated runs once the
 * view exists. application may be null before onAttach; its members are static.
 */
public abstract class BaseFragment extends Fragment implements AnsynHttpRequest.ObserverCallBack {
    protected MyApplication application;
    protected Map<String, String> map;
    protected Titlebar titleBar;
    private View contentView;
    private int layoutId;
    /**
     * -1 means there is no title bar, and then titleBar stays null, so setTitle needs a real title
     * id.
     */
    private int titleId = -1;

    protected abstract void setContentAndTitleId();

    protected void setContentAndTitleId(int layoutId, int titleId) {
        this.layoutId = layoutId;
        this.titleId = titleId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set in onAttach, so application is available from onCreateView on, but not in field
        // initialisers or the constructor.
        application = (MyApplication) context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass fills in layoutId and titleId here, so this call must come before the
        // inflate that uses them.
        setContentAndTitleId();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(layoutId, container, false);
        if (titleId != -1) {
            titleBar = (Titlebar) contentView.findViewById(titleId);
        }
        // Runs after contentView and titleBar are set, so overrides can use findViewById and
        // setTitle.
        afterViewCreated(inflater, container, savedInstanceState);
        return contentView;
    }

    public void afterViewCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    /**
     * Searches only this fragment's own layout, and only works once onCreateView has set
     * contentView.
     */
    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * A null or -1 icon is not shown.
     */
    public void setTitle(String title, Integer leftIcon, Integer rightIcon) {
        titleBar.setTitleText(title);
        titleBar.setLeftIcon(leftIcon == null ? -1 : leftIcon);
        titleBar.setRightIcon(rightIcon == null ? -1 : rightIcon);
    }

    @Override
    public void back(String response, int code, int requestId) {
        // Overrides switch on requestId inside backSuccessHttp to tell the requests of one
        // fragment apart.
        if (code == HttpStaticApi.SUCCESS_HTTP) {
            backSuccessHttp(response, requestId);
        } else {
            dismissWaitDialog();
            ToastUtil.makeShortText(getActivity(), "网络请求失败，请稍后再试");
        }
    }

    public void backSuccessHttp(String json, int requestId) {
    }

    public void showWaitDialog() {
        // Other host activities have no wait dialog, so the call does nothing for them.
        if (getActivity() instanceof UnityActivity) {
            ((UnityActivity) getActivity()).showWaitDialog();
        }
    }

    public void dismissWaitDialog() {
        if (getActivity() instanceof UnityActivity) {
            ((UnityActivity) getActivity()).dismissWaitDialog();
        }
    }
}
