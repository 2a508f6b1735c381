package com.obbero.washer.order;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

/**
 * 导航界面: shows the route plan node it was started with; while open it stays in
 * WashCarActivity.activityList, so a second one is not opened.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WashCarActivity.activityList.add(this);
        BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra(WashCarActivity.ROUTE_PLAN_NODE);
        TextView tv = new TextView(this);
        tv.setText("导航: " + (node != null ? node.getName() : ""));
        setContentView(tv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WashCarActivity.activityList.remove(this);
    }
}
