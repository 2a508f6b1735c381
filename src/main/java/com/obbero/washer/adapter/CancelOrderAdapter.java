/*
 * List adapter that shows rows inflated from item_cancel_order and caches each row's views in a
 * ViewHolder stored as the row's tag. The phone and delete views send taps to onClick, which calls
 * MyClicker with an action code while the row position travels in the view's tag.
 */
package com.obbero.washer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.washer.MyClicker;
import com.obbero.washer.R;

import java.util.List;

public class CancelOrderAdapter extends BaseAdapter implements View.OnClickListener {
	private List<String> list;
	private MyClicker myClicker;
	private LayoutInflater inflater;
	private Context context;

	public CancelOrderAdapter(List<String> list, MyClicker myClicker, Context context) {
		super();
		this.list = list;
		this.myClicker = myClicker;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Fixed at four rows regardless of the list's size; getItem and getItemId return null and
		// 0 for every row.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered. Otherwise the holder saved in
		// the tag is reused, so the lookups run once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_cancel_order, null);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_color = (TextView) convertView.findViewById(R.id.tv_color);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.tv_cat_num = (TextView) convertView.findViewById(R.id.tv_cat_num);
			holder.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
			holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_come_time = (TextView) convertView.findViewById(R.id.tv_come_time);
			holder.tv_user_phone = (TextView) convertView.findViewById(R.id.tv_user_phone);
			holder.tv_cancel_reason = (TextView) convertView.findViewById(R.id.tv_cancel_reason);
			holder.tv_server_address = (TextView) convertView.findViewById(R.id.tv_server_address);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are reattached on every bind, and both views carry the row position as their
		// tag, so the callback can tell which order the view and action code are for.
		holder.tv_user_phone.setOnClickListener(this);
		holder.iv_delete.setOnClickListener(this);
		holder.tv_user_phone.setTag(position);
		holder.iv_delete.setTag(position);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The int passed on is an action code, not a row: 0 for the phone, 1 for delete. The
		// receiver reads the row from v.getTag().
		switch (v.getId()) {
		case R.id.tv_user_phone:
			myClicker.myClick(v, 0);
			break;
		case R.id.iv_delete:
			myClicker.myClick(v, 1);
			break;
		}
	}

	/**
	 * The field comments name what each view shows; only the phone and delete views are wired up
	 * here.
	 */
	class ViewHolder {
		TextView tv_come_time;// 到店时间
		TextView tv_order_num;// 订单号
		TextView tv_cancel_reason;// 取消 原因
		TextView tv_user_name;// 用户名
		TextView tv_user_phone;// 用户电话
		ImageView iv_delete;// 删除
		TextView tv_cat_num;// 车牌号

		TextView tv_color;// 车颜色
		TextView tv_date;// 日期

		TextView tv_car_type;// 车型号

		TextView tv_server_address;// 服务地点
	}
}
