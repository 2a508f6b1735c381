/*
 * Loads and shows the washer's pending orders, fetching them with HttpMethodUtil.all_carindent
 * using the stored washUserId and assoc_token. A fetch is started on view creation, on
 * pull-to-refresh, on resume, when the page becomes visible, when the fragment is unhidden, and
 * when a "refresh" broadcast arrives. Every reply goes through backSuccessHttp, which refills the
 * shared list in place and notifies the adapter. Tapping a row opens a different activity
 * depending on the order's states and image fields, passing the order id. The broadcast receiver
 * is registered in initData and unregistered in onDestroy.
 */
package com.obbero.washer.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.obbero.utils.ToastUtil;
import com.obbero.washer.BaseFragment;
import com.obbero.washer.MyClicker;
import com.obbero.washer.R;
import com.obbero.washer.adapter.ReceiveOrderAdapter;
import com.obbero.washer.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 待洗车（接受订单）
 */
public class ReceiveOrderFragment extends BaseFragment implements MyClicker, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView rv_receive_order;
    private ReceiveOrderAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * This list object is created once and handed to the adapter. Replies only clear and refill
     * it, so the adapter always reads the current rows.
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
        // The spinner's end position is 24 dp converted to pixels for this screen. For example, at
        // a density of 3.0 that is 72 px.
        refreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        24, getResources().getDisplayMetrics()));
        // The spinner stays on until an HTTP_ALL_CARINDENT reply arrives with state 1, 0 or -1.
        // Any other state leaves it spinning.
        refreshLayout.setRefreshing(true);
    }

    private void initData() {
        list = new ArrayList<>();
        httpData();
        // The adapter receives the same list instance and this fragment as its click handler.
        adapter = new ReceiveOrderAdapter(list, this, getActivity());
        rv_receive_order.setAdapter(adapter);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        // The receiver is registered on the activity, and onDestroy unregisters it. These two
        // calls must stay paired.
        getActivity().registerReceiver(receiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    private void httpData() {
        map = new HashMap<>();
        map.put("washUserId", application.getUserinfobean().getWashUserId());
        map.put("assoc_token", application.getUserinfobean().getAssoc_token());
        HttpMethodUtil.all_carindent(getActivity(), this, map);
    }
    private int lastVisibleItem = 0;
    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "refresh" action triggers a fetch, although the filter admits no other
            // action.
            if(intent.getAction().equals("refresh")){
                map = new HashMap<>();
                map.put("washUserId", application.getUserinfobean().getWashUserId());
                map.put("assoc_token", application.getUserinfobean().getAssoc_token());
                // Inside the receiver, this would be the receiver itself, so the fragment is named
                // explicitly as the callback target.
                HttpMethodUtil.all_carindent(getActivity(), ReceiveOrderFragment.this, map);
            }
        }
    };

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
        map = new HashMap<>();
        map.put("washUserId", application.getUserinfobean().getWashUserId());
        map.put("assoc_token", application.getUserinfobean().getAssoc_token());
        HttpMethodUtil.all_carindent(getActivity(), this, map);
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_ALL_CARINDENT:
                UserBean.UserIncome income = GsonUtil.GsonToBean(data, UserBean.UserIncome.class);
                // State 1 replaces all rows with the reply's left entries.
                if (income.state == 1) {
                    list.clear();
                    list.addAll(income.list.left);
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                } else if (income.state == 0) {
                    refreshLayout.setRefreshing(false);
                    list.clear();
                    adapter.notifyDataSetChanged();
                    ToastUtil.makeShortText(getActivity(),"您还没有接任何订单");
                } else if (income.state == -1) {
                    refreshLayout.setRefreshing(false);
                    ToastUtil.makeShortText(getActivity(),income.message);
                }
                Log.e("TAG", "list=>" + list.size());
                break;
        }
    }

    @Override
    public void myClick(View view, int type) {
        // The clicked view's tag must be an Integer that indexes into list.
        int position = (Integer) view.getTag();
        switch (type) {
            case 1:
                Intent intent=null;
                // Routing works like this: states "3" with image "1" opens WashingActivity; states
                // "3" with any other image opens UploadPhotoActivity; any other states opens
                // WashCarActivity.
                if(list.get(position).states.equals("3")){
                    if (list.get(position).image.equals("1")) {//是否上传图片 0：没有 1：有
                        intent = new Intent(getActivity(), WashingActivity.class);//上传了进入洗车中
                    } else {
                        intent = new Intent(getActivity(), UploadPhotoActivity.class);//没有上传进入上传照片界面
                    }
                }else{
                    intent = new Intent(getActivity(), WashCarActivity.class);
                }
                // Whichever activity is chosen gets the order's carindentId.
                intent.putExtra("carindentId", list.get(position).carindentId);//订单id
                startActivity(intent);
                break;
        }
    }

    @Override
    public void myLongClick(View view, int type) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the pager shows this page, the list is fetched again.
        if (isVisibleToUser) {
            map = new HashMap<>();
            map.put("washUserId", application.getUserinfobean().getWashUserId());
            map.put("assoc_token", application.getUserinfobean().getAssoc_token());
            HttpMethodUtil.all_carindent(getActivity(), this, map);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        map = new HashMap<>();
        map.put("washUserId", application.getUserinfobean().getWashUserId());
        map.put("assoc_token", application.getUserinfobean().getAssoc_token());
        // Returning from any of the launched activities reloads the list, so status changes made
        // there show up.
        HttpMethodUtil.all_carindent(getActivity(), this, map);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unhiding the fragment also reloads the list.
        if (!hidden) {
            map = new HashMap<>();
            map.put("washUserId", application.getUserinfobean().getWashUserId());
            map.put("assoc_token", application.getUserinfobean().getAssoc_token());
            HttpMethodUtil.all_carindent(getActivity(), this, map);
        }
    }
}
