/*
 * Shows the signed-in washer's bill list and opens a detail screen for a tapped entry. dataInit
 * wires the title bar, finds the list view, sends the wash_details request with the user id and
 * token from the application's user bean, and attaches a BillAdapter over a list that
 * backSuccessHttp later refills. Tapping a row passes that row's indentNum to BillDetailsActivity.
 */
package com.obbero.washer.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbero.http.HttpMethodUtil;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.GsonUtil;
import com.obbero.washer.R;
import com.obbero.washer.UnityActivity;
import com.obbero.washer.adapter.BillAdapter;
import com.obbero.washer.bean.UserBean;
import com.wuwang.widget.title.Titlebar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillActivity extends UnityActivity implements Titlebar.OnNormalTitleClickListener{
    private ListView lv_bills;
    /**
     * Shared with the adapter: it is created once in initData and after that only cleared and
     * refilled, so the adapter keeps seeing the same instance.
     */
    private List<UserBean.Income> list;
    private BillAdapter adapter;
    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_bill, R.id.title);
    }

    @Override
    protected void dataInit() {
        setTitle("账单",R.mipmap.to_left,null);
        titleBar.setOnNormalTitleClickListener(this);
        initViews();
        initData();
        setListener();
    }

    private void initViews() {
        lv_bills = (ListView) findViewById(R.id.lv_bills);
    }

    private void setListener() {
        lv_bills.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BillActivity.this,BillDetailsActivity.class);
                // The row position indexes this list directly, so the adapter's rows must follow
                // the list's order.
                intent.putExtra("indentNum",list.get(position).indentNum);
                startActivity(intent);
            }
        });
    }

    private void initData(){
        list = new ArrayList<>();
        map = new HashMap<>();
        map.put("washUserId",application.getUserinfobean().getWashUserId());
        map.put("Assoc_token",application.getUserinfobean().getAssoc_token());
        HttpMethodUtil.wash_details(this,this,map);
        adapter = new BillAdapter(list,this);
        lv_bills.setAdapter(adapter);
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method){
            case HttpStaticApi.HTTP_WASH_DETAILS:
                UserBean.User user = GsonUtil.GsonToBean(data, UserBean.User.class);
                // On any state other than 1 the list is left as it was and no message is shown.
                if (user.state==1){
                    list.clear();
                    list.addAll(user.list);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onNormalTitleClick(View view, int menuEvent) {
        switch (menuEvent){
            // Only menu event 513 is handled; it closes the screen, and other events are ignored.
            case 513:
                finish();
                break;
        }
    }
}
