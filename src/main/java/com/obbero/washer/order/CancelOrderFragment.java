/*
 * Shows a list through CancelOrderAdapter in the shared receive-order layout and asks before
 * deleting an order. A type-1 row click opens the DreDialog activity with a confirmation message
 * and no title. When that activity returns, a toast reports the deletion only if the result code
 * is 10 and the returned "state" extra equals "success".
 */
package com.obbero.washer.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obbero.customview.DreDialog;
import com.obbero.utils.ToastUtil;
import com.obbero.washer.BaseFragment;
import com.obbero.washer.MyClicker;
import com.obbero.washer.R;
import com.obbero.washer.adapter.CancelOrderAdapter;

import java.util.List;

public class CancelOrderFragment extends BaseFragment implements MyClicker {
    private ListView lv_receive_order;
    private CancelOrderAdapter adapter;

    private List<String> list;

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
        lv_receive_order = (ListView) findViewById(R.id.lv_receive_order);
    }

    private void initData() {
        // Passing this as the MyClicker lets the adapter route row clicks back into myClick below.
        adapter = new CancelOrderAdapter(list, this, getActivity());
        lv_receive_order.setAdapter(adapter);
    }

    @Override
    public void myClick(View view, int type) {
        switch (type) {
            case 1:
                Intent intent = new Intent(getActivity(), DreDialog.class);
                intent.putExtra("isShowTitle", false);
                intent.putExtra("message", "确定删除该订单?");
                intent.putExtra("position", 10);
                // The reply is matched in onActivityResult on result code 10, not on this request
                // code.
                startActivityForResult(intent, 10);
                break;
        }
    }

    @Override
    public void myLongClick(View view, int type) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code is ignored, so no toast appears.
        if (resultCode == 10) {
            if (data.getStringExtra("state").equals("success")) {
                ToastUtil.makeShortText(getActivity(),"该订单已成功删除");
            }
        }
    }
}
