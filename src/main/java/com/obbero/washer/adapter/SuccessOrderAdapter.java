/*
 * Binds a list of finished car-wash orders to RecyclerView rows, one order per row, filling the
 * text fields from each UserBean.Order and loading its before and after photos with xUtils
 * BitmapUtils. The adapter keeps the caller's list by reference, so getItemCount and
 * onBindViewHolder always read its current contents. The adapter itself is the click listener for
 * every row's phone view, and onClick forwards those clicks to the MyClicker given at
 * construction. The comment block in each row is hidden on every bind, and the rating and comment
 * views found by ViewHolder are not filled here.
 */
package com.obbero.washer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obbero.http.UrlConfig;
import com.obbero.washer.MyClicker;
import com.obbero.washer.R;
import com.obbero.washer.bean.UserBean;

import java.util.List;

public class SuccessOrderAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    /**
     * Held by reference, not copied; callers that change it must notify the adapter before rows
     * update.
     */
    private List<UserBean.Order> list;
    private MyClicker myClicker;
    private Context context;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;

    public SuccessOrderAdapter(List<UserBean.Order> list,MyClicker myClicker,Context context){
        this.list = list;
        this.myClicker = myClicker;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // One BitmapUtils per adapter, reused for every row's image loads.
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_ params on the row's XML root are not applied.
        View view = inflater.inflate(R.layout.item_success_order,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
        ViewHolder holder = (ViewHolder) viewHolder;
        UserBean.Order order =  list.get(position);
        // The year part and time part are joined directly, with no separator between them.
        holder.tv_success_time.setText(order.indentTime_year+order.indentTime_time);
        holder.tv_order_num.setText(order.indentNum);
        holder.tv_user_name.setText(order.username);
        holder.tv_user_phone.setText(order.iphone);
        // The same listener is set on every row and gets only the clicked view, not the row
        // position.
        holder.tv_user_phone.setOnClickListener(this);
        holder.tv_come_time.setText(order.time);
        holder.tv_car_type.setText(order.cartype);
        holder.tv_cat_num.setText(order.carnumber);
        holder.tv_color.setText(order.carColor);
        holder.tv_server_address.setText(order.site);
        // Null and empty notes both get the fallback text, so a recycled row never keeps the
        // previous order's note.
        if(order.note != null && !order.note.equals("")){
            holder.tv_maker.setText("备注: "+order.note);
        }else{
            holder.tv_maker.setText("备注: 无");
        }


        Log.e("TAG","order.eval.server=>"+(order.eval == null ? null : order.eval.server));
        // Hidden on every bind, so a recycled row never shows a comment block.
        holder.ll_comment.setVisibility(View.GONE);


        // Each image URL is UrlConfig.URL_UPLOAD followed by the order's image path field, and
        // BitmapUtils loads the result into the view.
        bitmapUtils.display(holder.iv_front,UrlConfig.URL_UPLOAD+order.beforeimg);
        bitmapUtils.display(holder.iv_back, UrlConfig.URL_UPLOAD + order.afterimg);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {

        // Codes sent to MyClicker are 0 for the phone view and 1 for tv_go_wach; clicks from any
        // other id are ignored.
        switch (v.getId()){
            case R.id.tv_user_phone:
                myClicker.myClick(v,0);
                break;
            case R.id.tv_go_wach:
                myClicker.myClick(v,1);
                break;
        }
    }

    /**
     * Looks up each child view once per row, so a bind needs no findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_back,iv_front;
        RatingBar ratingBar;
        TextView tv_color,tv_cat_num,tv_car_type,tv_order_num,tv_user_name,tv_comment_time,
                tv_come_time,tv_user_phone,tv_success_time,tv_server_address,server_comment,
                effect_comment,speed_comment,tv_evaluate,tv_maker;

        LinearLayout ll_comment;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_back = (ImageView) itemView.findViewById(R.id.iv_back);
            iv_front = (ImageView) itemView.findViewById(R.id.iv_front);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            tv_color = (TextView) itemView.findViewById(R.id.tv_color);
            tv_cat_num = (TextView) itemView.findViewById(R.id.tv_cat_num);
            tv_car_type = (TextView) itemView.findViewById(R.id.tv_car_type);
            tv_order_num = (TextView) itemView.findViewById(R.id.tv_order_num);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            tv_come_time = (TextView) itemView.findViewById(R.id.tv_come_time);
            tv_user_phone = (TextView) itemView.findViewById(R.id.tv_user_phone);
            tv_success_time = (TextView) itemView.findViewById(R.id.tv_success_time);
            tv_server_address = (TextView) itemView.findViewById(R.id.tv_server_address);
            tv_comment_time = (TextView) itemView.findViewById(R.id.tv_comment_time);
            server_comment = (TextView) itemView.findViewById(R.id.server_comment);
            effect_comment = (TextView) itemView.findViewById(R.id.effect_comment);
            speed_comment = (TextView) itemView.findViewById(R.id.speed_comment);
            tv_evaluate = (TextView) itemView.findViewById(R.id.tv_evaluate);
            ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            tv_maker = (TextView) itemView.findViewById(R.id.tv_maker);
        }
    }
}
