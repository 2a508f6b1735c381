/*
 * Hosts the two order lists, pending orders at page 0 and finished orders at page 1, in a
 * ViewPager under two tab headers. Tab state is kept in sync both ways: tapping a header calls
 * setTabSelection, which moves the pager, and swiping calls onPageSelected, which calls
 * setTabSelection. On each resume it requests the badge count and shows or hides it in
 * backSuccessHttp. The static WashingActivity.finish flag, when set, forces the finished tab once
 * and is then cleared. A static instance field exposes the fragment whose views were built last.
 */
package com.obbero.washer.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.http.HttpMethodUtil;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.GsonUtil;
import com.obbero.washer.BaseFragment;
import com.obbero.washer.R;
import com.obbero.washer.adapter.PagerAdapter;
import com.obbero.washer.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView tv_cancel;
    private TextView tv_receive;
    private TextView tv_success;

    private View cancel_line;
    private View receive_line;
    private View success_line;
    private ViewPager layout_home;

    private PagerAdapter adapter;
    private List<Fragment> list;

    private ReceiveOrderFragment receiveOrderFragment;
    private SuccessOrderFragment successOrderFragment;
    private TextView tv_cancel_num;
    private TextView tv_receive_num;
    private TextView tv_success_num;
    private RelativeLayout rl_cancel;
    private RelativeLayout rl_receive;
    private RelativeLayout rl_success;
    /**
     * Assigned in initView, so it holds the fragment whose views were built most recently.
     */
    public static OrderFragment instance = null;

    @Override
    protected void setContentAndTitleId() {
        super.setContentAndTitleId(R.layout.fragment_order, R.id.title);
    }

    @Override
    public void afterViewCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.afterViewCreated(inflater, container, savedInstanceState);
        setTitle("订单", null, null);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        instance = this;
        success_line = this.findViewById(R.id.success_line);
        receive_line = this.findViewById(R.id.receive_line);
        tv_cancel = (TextView) this.findViewById(R.id.tv_cancel);
        tv_receive = (TextView) this.findViewById(R.id.tv_receive);
        tv_success = (TextView) this.findViewById(R.id.tv_success);
        layout_home = (ViewPager) this.findViewById(R.id.layout_home);
        rl_success = (RelativeLayout) this.findViewById(R.id.rl_success);
        rl_receive = (RelativeLayout) this.findViewById(R.id.rl_receive);
        tv_success_num = (TextView) this.findViewById(R.id.tv_success_num);
        tv_receive_num = (TextView) this.findViewById(R.id.tv_receive_num);
    }


    private void initData() {
        list = new ArrayList<>();
        receiveOrderFragment = new ReceiveOrderFragment();
        successOrderFragment = new SuccessOrderFragment();

        // The order of adds fixes the page indices: 0 is the pending list and 1 is the finished
        // list, matching the cases in setTabSelection and onClick.
        list.add(receiveOrderFragment);
        list.add(successOrderFragment);

        // The pages are managed by the activity's fragment manager.
        adapter = new PagerAdapter(getActivity().getSupportFragmentManager(), list);

        layout_home.setAdapter(adapter);
        // Opens on the pending-orders page with its header highlighted.
        setTabSelection(0);

    }


    /**
     * Code HTTP_POINT is handled as the badge count. State 1 shows list.num, state 0 hides the
     * badge, and any other state leaves it as it was.
     */
    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_POINT:
                UserBean number = GsonUtil.GsonToBean(data, UserBean.class);
                if (number.state == 1) {
                    tv_receive_num.setVisibility(View.VISIBLE);
                    tv_receive_num.setText(number.list.num);
                } else if (number.state == 0) {
                    tv_receive_num.setVisibility(View.GONE);
                }

                break;
        }
    }

    private void initListener() {

        // Registering this fragment means a swipe runs onPageSelected, which keeps the header
        // highlight on the shown page.
        layout_home.setOnPageChangeListener(this);
        rl_success.setOnClickListener(this);
        rl_receive.setOnClickListener(this);
    }

    /**
     * 设置界面的显示的选择状态
     */
    public void setTabSelection(int check) {

        // Both headers are reset to black with hidden underlines first, so only the chosen tab
        // ends up highlighted. A value other than 0 or 1 leaves both headers cleared but is still
        // passed to the pager.
        clearSelection();
        switch (check) {
            case 0:
                tv_receive.setTextColor(getResources().getColor(R.color.button));
                receive_line.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_success.setTextColor(getResources().getColor(R.color.button));
                success_line.setVisibility(View.VISIBLE);
                break;
        }
        // Called from a header tap, this moves the pager to the matching page. For example, check
        // 1 colours tv_success, shows success_line and shows the finished list.
        layout_home.setCurrentItem(check);
    }

    private void clearSelection() {
        tv_success.setTextColor(getResources().getColor(R.color.black));
        tv_receive.setTextColor(getResources().getColor(R.color.black));
        success_line.setVisibility(View.INVISIBLE);
        receive_line.setVisibility(View.INVISIBLE);

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is 0 or 1 here because the adapter holds exactly two pages.
        setTabSelection(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_receive:
                // Each header maps to its page index: rl_receive to 0 and rl_success to 1.
                setTabSelection(0);
                break;
            case R.id.rl_success:
                setTabSelection(1);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();//查询小绿点
        map = new HashMap<>();
        // The request carries the stored user's token and washer id.
        map.put("assoc_token", application.getUserinfobean().getAssoc_token());
        map.put("washUserId", application.getUserinfobean().getWashUserId());
        // The badge is updated later, when backSuccessHttp receives an HTTP_POINT reply.
        HttpMethodUtil.point(getActivity(), this, map);
        // The flag sends the user to the finished tab once. Clearing it stops later resumes from
        // forcing that tab again.
        if (WashingActivity.finish) {
            setTabSelection(1);
            WashingActivity.finish = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, it goes to the finished tab if the flag is set and
        // otherwise returns to the pending tab, so the previous page is not kept.
        if (!hidden) {
            if (WashingActivity.finish) {
                setTabSelection(1);
                WashingActivity.finish = false;
            } else {
                setTabSelection(0);
            }

        }
    }
}
