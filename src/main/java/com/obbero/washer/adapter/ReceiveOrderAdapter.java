/*
 * RecyclerView adapter that binds each UserBean.Order into an item_receive_order row with user,
 * car, time and note details. The row's states value decides the action button. "3" shows the
 * in-progress label and hides the countdown; anything else shows the go-wash label with the
 * countdown. Button and phone taps reach MyClicker through onClick as action codes 1 and 0, and
 * the row position rides in the view tag.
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
 * 抢单界面的
 */
public class ReceiveOrderAdapter extends RecyclerView.Adapter implements View.OnClickListener {
	private List<UserBean.Order> orderList;
	private MyClicker myClicker;
	private LayoutInflater inflater;
	private Context context;

	public ReceiveOrderAdapter(List<UserBean.Order> orderList, MyClicker myClicker,
			Context context) {
		super();
		this.orderList = orderList;
		this.myClicker = myClicker;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Inflated without a parent, so the item root's layout parameters are not applied.
		View inflate = inflater.inflate(R.layout.item_receive_order, null);
		return new ViewHolder(inflate);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ViewHolder viewholder = (ViewHolder) holder;
		// Tags are reset on every bind because holders are reused for other positions.
		viewholder.tv_go_wach.setTag(position);
		viewholder.tv_go_wach.setOnClickListener(this);
		viewholder.tv_user_phone.setTag(position);
		viewholder.tv_user_phone.setOnClickListener(this);
		UserBean.Order order = orderList.get(position);
		// Year and time are concatenated directly, so a null part appears as the text "null".
		viewholder.tv_date.setText(order.indentTime_year+order.indentTime_time);
		viewholder.tv_order_num.setText(order.indentNum);
		viewholder.tv_user_name.setText(order.username);
		// The countdown is shown with a minutes suffix: 15 becomes "15分钟".
		viewholder.tv_time.setText(order.Countdown+"分钟");
		viewholder.tv_user_phone.setText(order.iphone);
		viewholder.tv_come_time.setText(order.time);
		viewholder.tv_car_type.setText(order.cartype);
		viewholder.tv_cat_num.setText(order.carnumber);
		viewholder.tv_color.setText(order.carColor);
		// A null or empty note falls back to 无.
		if (order.note != null && !order.note.equals("")) {
			viewholder.tv_maker.setText("备注: " + order.note);
		} else {
			viewholder.tv_maker.setText("备注:" + " 无");
		}
		viewholder.tv_server_address.setText(order.site);
		// states must be non-null. Both branches set the text, background and countdown
		// visibility, so a recycled holder never keeps the previous row's look.
		if (order.states.equals("3")) {
			viewholder.tv_go_wach.setText("闪洗中");
			viewholder.tv_go_wach.setBackgroundColor(0xff2783fa);
			viewholder.tv_time.setVisibility(View.INVISIBLE);
		} else {
			viewholder.tv_go_wach.setBackgroundColor(0xfff39700);
			viewholder.tv_go_wach.setText("去洗车");
			viewholder.tv_time.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		return orderList.size();
	}

	@Override
	public void onClick(View v) {
		// tv_go_wach reports action 1 and tv_user_phone action 0; the row comes from the view's
		// tag.
		switch (v.getId()) {
		case R.id.tv_go_wach:
			myClicker.myClick(v, 1);
			break;
		case R.id.tv_user_phone:
			myClicker.myClick(v, 0);
			break;
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		TextView tv_time;// 服务时间
		TextView tv_come_time;// 到店时间
		TextView tv_order_num;// 订单号
		TextView tv_user_name;// 用户名
		TextView tv_maker;// 备注
		TextView tv_user_phone;// 用户电话
		TextView tv_go_wach;// 去洗车
		TextView tv_cat_num;// 车牌号

		TextView tv_color;// 车颜色
		TextView tv_date;// 日期

		TextView tv_car_type;// 车型号

		TextView tv_server_address;// 服务地点

		public ViewHolder(View itemview) {
			super(itemview);
			tv_date = (TextView) itemview.findViewById(R.id.tv_date);
			tv_time = (TextView) itemview.findViewById(R.id.tv_time);
			tv_color = (TextView) itemview.findViewById(R.id.tv_color);
			tv_maker = (TextView) itemview.findViewById(R.id.tv_maker);
			tv_cat_num = (TextView) itemview.findViewById(R.id.tv_cat_num);
			tv_go_wach = (TextView) itemview.findViewById(R.id.tv_go_wach);
			tv_car_type = (TextView) itemview.findViewById(R.id.tv_car_type);
			tv_order_num = (TextView) itemview.findViewById(R.id.tv_order_num);
			tv_user_name = (TextView) itemview.findViewById(R.id.tv_user_name);
			tv_come_time = (TextView) itemview.findViewById(R.id.tv_come_time);
			tv_user_phone = (TextView) itemview.findViewById(R.id.tv_user_phone);
			tv_server_address = (TextView) itemview.findViewById(R.id.tv_server_address);
		}
	}
}
