/*
 * RecyclerView adapter that binds each UserBean.Income into an item_receive row. The tv_ignore and
 * tv_contract views report actions 0 and 1 to MyClicker through onClick, with the bound position
 * kept in each view's tag.
 */
package com.obbero.washer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbero.washer.MyClicker;
import com.obbero.washer.R;
import com.obbero.washer.bean.UserBean;

import java.util.List;

/**
 * 接单适配器
 */
public class ReceiveAdapter extends RecyclerView.Adapter implements View.OnClickListener {
	private List<UserBean.Income> list;
	private MyClicker myClicker;
	private LayoutInflater inflater;
	private Context context;

	public ReceiveAdapter(List<UserBean.Income> list, MyClicker myClicker, Context context) {
		super();
		this.list = list;
		this.myClicker = myClicker;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// No parent is passed, so layout parameters on the item layout's root are not applied.
		View view = inflater.inflate(R.layout.item_receive, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ViewHolder viewholder = (ViewHolder) holder;
		UserBean.Income order = list.get(position);
		viewholder.tv_ignore.setOnClickListener(this);
		viewholder.tv_contract.setOnClickListener(this);
		// Tags are rewritten on each bind because holders are recycled across positions; this
		// adapter is the listener for every row.
		viewholder.tv_ignore.setTag(position);
		viewholder.tv_contract.setTag(position);
		viewholder.tv_time_order.setText(order.indentTime_time);
		viewholder.tv_distance.setText("距您" + order.distance);
		// Drops the first five characters of indentTime_time, so "abcde10:30" shows "10:30". The
		// value must be non-null and at least five characters long, or an exception is thrown.
		viewholder.tv_date.setText(order.indentTime_time.substring(5, order.indentTime_time.length()));
		viewholder.tv_type_order.setText(order.type);
		viewholder.tv_location.setText(order.site);
		viewholder.tv_appointment_time.setText(order.time);

		// A null or empty note shows the placeholder 无 after the label.
		if (order.note != null && !order.note.equals("")) {
			viewholder.tv_maker.setText("备注: " + order.note);
		} else {
			viewholder.tv_maker.setText("备注:" + " 无");
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public void onClick(View v) {
		// Maps the view id to an action code: tv_ignore gives 0 and tv_contract gives 1. Other ids
		// are ignored.
		switch (v.getId()) {
		case R.id.tv_ignore:
			myClicker.myClick(v, 0);
			break;
		case R.id.tv_contract:
			myClicker.myClick(v, 1);
			break;
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView tv_date;// 报单时间
		TextView tv_distance;// 距离

		TextView tv_time_order;// 洗车时间
		TextView tv_type_order;// 服务类型
		TextView tv_maker;// 备注
		TextView tv_location;// 洗车位置

		TextView tv_appointment_time;// 预约时间

		TextView tv_ignore;// 忽略
		TextView tv_contract;// 抢单

		public ViewHolder(View itemView) {
			super(itemView);
			tv_date = (TextView) itemView.findViewById(R.id.tv_date);
			tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
			tv_time_order = (TextView) itemView.findViewById(R.id.tv_time_order);
			tv_type_order = (TextView) itemView.findViewById(R.id.tv_type_order);
			tv_location = (TextView) itemView.findViewById(R.id.tv_location);
			tv_appointment_time = (TextView) itemView.findViewById(R.id.tv_appointment_time);
			tv_ignore = (TextView) itemView.findViewById(R.id.tv_ignore);
			tv_contract = (TextView) itemView.findViewById(R.id.tv_contract);
			tv_maker = (TextView) itemView.findViewById(R.id.tv_maker);
		}

	}
}
