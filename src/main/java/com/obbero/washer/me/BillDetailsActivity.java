/*
 * Loads and shows one bill entry, identified by the indentNum extra that BillActivity passes in.
 * initData sends that number with the user's token through look_details. On state 1,
 * backSuccessHttp fills in the price, order number, sogo and creation time; on any other state it
 * toasts the server's message.
 */
package com.obbero.washer.me;

import android.view.View;
import android.widget.TextView;

import com.obbero.http.HttpMethodUtil;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.GsonUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.washer.R;
import com.obbero.washer.UnityActivity;
import com.obbero.washer.bean.UserBean;
import com.wuwang.widget.title.Titlebar;

import java.util.HashMap;

public class BillDetailsActivity extends UnityActivity implements Titlebar.OnNormalTitleClickListener{
    private TextView tv_order_status;
    private TextView tv_price;
    private TextView tv_order_number;
    private TextView tv_goods_order_number;
    private TextView tv_create_time;
    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_bill_details,R.id.title);
        // The title-bar listener is attached here, right after the layout and title id are set,
        // rather than in dataInit.
        titleBar.setOnNormalTitleClickListener(this);
    }

    @Override
    protected void dataInit() {
        setTitle("订单详情",R.mipmap.to_left,null);
        initView();
        initData();
    }

    private void initView() {
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_goods_order_number = (TextView) findViewById(R.id.tv_goods_order_number);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
    }

    private void initData() {
        map = new HashMap<>();
        // If the extra is missing, getStringExtra returns null, and null is what goes into the
        // request map.
        map.put("indentNum",getIntent().getStringExtra("indentNum"));
        map.put("Assoc_token",application.getUserinfobean().getAssoc_token());
        HttpMethodUtil.look_details(this,this,map);
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method){
            case HttpStaticApi.HTTP_LOOK_DETAILS:
                UserBean.UserIncome income = GsonUtil.GsonToBean(data, UserBean.UserIncome.class);
                if (income.state ==1){
                    // The price gets a leading plus and a trailing yuan sign, so a price of 25
                    // reads "+25元".
                    tv_price.setText("+"+income.list.price+"元");
                    tv_order_number.setText(income.list.indentNum);
                    tv_goods_order_number.setText(income.list.sogo);
                    tv_create_time.setText(income.list.indentTime);
                }else{
                    ToastUtil.makeShortText(this,income.message);
                }
                break;
        }
    }

    @Override
    public void onNormalTitleClick(View view, int menuEvent) {
        switch (menuEvent){
            // As in the bill list, only event 513 is handled, and it closes the screen.
            case 513:
                finish();
                break;
        }
    }
}
