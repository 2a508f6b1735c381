/*
 * Binds a list of UserBean.Income records to item_bill rows, showing the order number, the time
 * and the price.
 */
package com.obbero.washer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.washer.R;
import com.obbero.washer.bean.UserBean;

import java.util.List;

/**
 * 账单适配器: one row per bill.
 */
public class BillAdapter extends BaseAdapter {
    private List<UserBean.Income> list;
    private LayoutInflater inflater;

    public BillAdapter(List<UserBean.Income> list, Context context) {
        // Keeps the caller's list reference, so changes to that list appear after
        // notifyDataSetChanged.
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, and the child views are looked up again on every
        // bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bill, parent, false);
        }
        // The price is shown as income, so a price of 25 renders as +25元.
        UserBean.Income bill = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_bill_num)).setText(bill.indentNum);
        ((TextView) convertView.findViewById(R.id.tv_bill_time)).setText(bill.indentTime);
        ((TextView) convertView.findViewById(R.id.tv_bill_price)).setText("+" + bill.price + "元");
        return convertView;
    }
}
