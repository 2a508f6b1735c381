/*
 * Loads and shows the washer's finished orders, fetching them with HttpMethodUtil.finish through
 * httpData. A fetch is started on view creation, on pull-to-refresh, when the page becomes visible
 * and when the fragment is unhidden. Each reply goes through backSuccessHttp, which refills the
 * list shared with the adapter in place. A type-1 row click opens WashCarActivity.
 */
package com.obbero.washer.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbero.http.HttpMethodUtil;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.GsonUtil;
import com.obbero.washer.BaseFragment;
import com.obbero.washer.MyClicker;
import com.obbero.washer.R;
import com.obbero.washer.adapter.SuccessOrderAdapter;
import com.obbero.washer.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 成功洗车
 */
public class SuccessOrderFragment extends BaseFragment implements MyClicker, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView rv_receive_order;
    private SuccessOrderAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The same instance is handed to the adapter and is only cleared and refilled, never replaced.
     */
    private List<UserBean.Order> list;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void setContentAndTitleId() {
        super.setContentAndTitleId(R.layout.fragment_receive_order, -1);
    }

    @Override
    public void afterViewCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.afterViewCreated(inflater, container, savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        rv_receive_order = (RecyclerView) this.findViewById(R.id.rv_receive_order);
        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.list_container);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_receive_order.setLayoutManager(linearLayoutManager);
        rv_receive_order.setOnScrollListener(scrollListener);

        refreshLayout.setOnRefreshListener(this);
        // As in the pending list, the spinner's end offset is 24 dp converted to pixels.
        refreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        24, getResources().getDisplayMetrics()));
        // The spinner starts on and is turned off by any HTTP_FINISH reply, whatever its state.
        refreshLayout.setRefreshing(true);
    }

    private void initData() {
        list = new ArrayList<>();
        // The request goes out before the adapter is set, but it fills the same list object that
        // the adapter receives.
        httpData();
        adapter = new SuccessOrderAdapter(list, this, getActivity());
        rv_receive_order.setAdapter(adapter);
    }

    private void httpData() {
        map = new HashMap<>();
        map.put("washUserId", application.getUserinfobean().getWashUserId());
        map.put("assoc_token", application.getUserinfobean().getAssoc_token());
        // The reply comes back through backSuccessHttp under HTTP_FINISH.
        HttpMethodUtil.finish(getActivity(), this, map);
    }

    /**
     * 滚动时的监听
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    @Override
    public void onRefresh() {
        // Pull-to-refresh sends the same request as the initial load.
        httpData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the pager switches to this page, the finished list is fetched again.
        if (isVisibleToUser) {
            httpData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unhiding the fragment also reloads the list.
        if (!hidden) {
            httpData();
        }
    }


    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_FINISH:
                UserBean.UserIncome income = GsonUtil.GsonToBean(data, UserBean.UserIncome.class);
                // State 1 replaces all rows with the reply's finish entries. Any other state only
                // stops the spinner and keeps the previous rows, unlike the pending list, which
                // clears on state 0.
                if (income.state == 1) {
                    list.clear();
                    list.addAll(income.list.finish);
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                }else{
                    refreshLayout.setRefreshing(false);
                }
                Log.e("TAG", "list=>" + list.size());
                break;
        }
    }

    @Override
    public void myClick(View view, int type) {
        switch (type) {
            case 1:
                Log.e("TAG", "TAG");
                // No order id extra is added here, unlike the launch from the pending list.
                Intent intent = new Intent(getActivity(), WashCarActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void myLongClick(View view, int type) {

    }
}
