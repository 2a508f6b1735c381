/*
 * Fills the "me" tab with the user's earnings summary and profile header, and opens the profile
 * and bill screens. The summary comes from one index request sent when the view is created. The
 * phone, name and avatar are reread from the application's user bean on every onResume, so changes
 * made in MyInfoActivity appear when the user comes back. Clicks on the user row and the bill
 * label start MyInfoActivity and BillActivity.
 */
package com.obbero.washer.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obbero.customview.CircleImageView;
import com.obbero.http.HttpMethodUtil;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.UrlConfig;
import com.obbero.utils.GsonUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.washer.BaseFragment;
import com.obbero.washer.R;
import com.obbero.washer.bean.UserBean;

import java.util.HashMap;

public class MeFragment extends BaseFragment implements View.OnClickListener{
    private RelativeLayout rl_user;
    private CircleImageView civ_head;
    private TextView tv_phone;
    private TextView tv_name;
    private TextView tv_bill;
    private TextView tv_income_total;
    private TextView tv_count;
    private TextView tv_income;
    private TextView tv_count2;
    private TextView tv_income2;
    /**
     * Holds the entry from the last successful index response; only backSuccessHttp sets it.
     */
    private UserBean.Income user;
    private StringBuilder sb;
    @Override
    protected void setContentAndTitleId() {
        super.setContentAndTitleId(R.layout.fragment_me, R.id.title);
    }

    @Override
    public void afterViewCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.afterViewCreated(inflater, container, savedInstanceState);
        setTitle("我的",null,null);
        initView();
        // Views are found first because initListener attaches to them and the response handler
        // writes into them. The index request goes out once per view creation, not on each resume.
        initData();
        initListener();
    }

    private void initListener() {
        rl_user.setOnClickListener(this);
        tv_bill.setOnClickListener(this);
    }

    private void initView() {
        rl_user = (RelativeLayout) findViewById(R.id.rl_user);
        civ_head = (CircleImageView) findViewById(R.id.civ_head);
        tv_bill = (TextView) findViewById(R.id.tv_bill);
        tv_income_total = (TextView) findViewById(R.id.tv_income_total);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_income = (TextView) findViewById(R.id.tv_income);
        tv_count2 = (TextView) findViewById(R.id.tv_count2);
        tv_income2 = (TextView) findViewById(R.id.tv_income2);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_name = (TextView) findViewById(R.id.tv_name);
    }

    private void initData() {
        map = new HashMap<>();
        map.put("washUserId",application.getUserinfobean().getWashUserId());
        map.put("assoc_token",application.getUserinfobean().getAssoc_token());
        HttpMethodUtil.index(getActivity(),this,map);
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method){
            case HttpStaticApi.HTTP_INDEX:
                UserBean.UserIncome userBean = GsonUtil.GsonToBean(data, UserBean.UserIncome.class);
                if (userBean.state ==1){
                    user =userBean.list;
                    tv_income_total.setText("¥"+user.income);
                    tv_count.setText(user.number+"单");
                    tv_income.setText("¥"+user.money);
                    // tv_income and tv_income2 get their amounts but are hidden, so only the total
                    // and the order counts stay visible.
                    tv_income.setVisibility(View.GONE);
                    tv_count2.setText(user.numbers+"单");
                    tv_income2.setText("¥"+user.moneys);
                    tv_income2.setVisibility(View.GONE);
                }else{
                    // On failure the server's message is toasted and any figures already on screen
                    // stay as they were.
                    ToastUtil.makeShortText(getActivity(),userBean.message);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String string = application.getUserinfobean().getIphone();
        // mask the middle digits of the phone number
        sb  = new StringBuilder(string);
        // The phone string needs at least seven characters. Indices 3 to 6 become four asterisks,
        // so the length is kept: "0123456789" becomes "012****789".
        sb.replace(3,7,"****");
        tv_phone.setText(sb.toString());
        tv_name.setText(application.getUserinfobean().getUsername());
        // A null or empty image path falls back to the bundled default image. Otherwise the stored
        // path is appended to URL_UPLOAD and loaded through BitmapUtils.
        if (application.getUserinfobean().getImage()==null || application.getUserinfobean().getImage().equals("")){
            civ_head.setImageResource(R.mipmap.default_head_image);
        }else{
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.display(civ_head,UrlConfig.URL_UPLOAD+application.getUserinfobean().getImage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_user:
                startActivity(new Intent(getActivity(),MyInfoActivity.class));
                break;
            case R.id.tv_bill:
                startActivity(new Intent(getActivity(),BillActivity.class));
                break;
        }
    }
}
