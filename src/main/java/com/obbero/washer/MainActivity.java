/*
 * Hosts three tab screens and keeps the order tab's badge in step with a count from the server.
 * onCreate registers two broadcast receivers that stay registered until onDestroy, and dataInit
 * builds the tabs and publishes the static instance. Each onResume either consumes the message
 * flag or requests the count, and backSuccessHttp turns the reply into the badge. Two back presses
 * within two seconds close the activity.
 */
package com.obbero.washer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.obbero.http.HttpMethodUtil;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.GsonUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.washer.bean.UserBean;
import com.obbero.washer.me.MeFragment;
import com.obbero.washer.order.OrderFragment;
import com.obbero.washer.order.WashingActivity;
import com.obbero.washer.receive.ReceiveFragment;
import com.wuwang.event.listener.OnTabMenuClickListener;
import com.wuwang.widget.menu.FragmentTabMenuView;

import java.util.HashMap;

/**
 * 主类
 */
public class MainActivity extends UnityActivity implements OnTabMenuClickListener {

	/**
	 * Set in dataInit and cleared in onDestroy, so it is null before the first dataInit and after
	 * destruction.
	 */
	public static MainActivity instance = null;

	private static final String LTAG = MainActivity.class.getSimpleName();
	public static boolean isForeground = false;
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Consumed by onResume: when set, the next resume selects tab 1 and skips the badge request.
	 */
	public static boolean message = false;// 接收到推送
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	private SDKReceiver mReceiver;
	public FragmentTabMenuView tabMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SDKInitializer.initialize(getApplication());
		super.onCreate(savedInstanceState);
		Log.e("TAG", "onCreate");
		// 注册接收到消息监听器
		registerMessageReceiver();
		// These three actions reach SDKReceiver, which only logs them.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check ok");
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
	}

	@Override
	protected void setContentAndTitleId() {

		setContentAndTitleId(R.layout.activity_main, -1);
	}

	@Override
	protected void dataInit() {
		instance = this;
		tabMenu = (FragmentTabMenuView) findViewById(R.id.main);

		// The add order fixes the indices: 1 is the OrderFragment tab, which backSuccessHttp
		// badges and onResume selects.
		tabMenu.addMenu("接单", R.mipmap.menu_receive_n, R.mipmap.menu_receive_y, ReceiveFragment.class, false);
		tabMenu.addMenu("订单", R.mipmap.menu_order_n, R.mipmap.menu_order_y, OrderFragment.class, true);
		tabMenu.addMenu("我的", R.mipmap.menu_me_n, R.mipmap.menu_me_y, MeFragment.class, false);
		tabMenu.refreshMenuViewAt(getSupportFragmentManager(), 0);
		tabMenu.setOnTabMenuClickListener(this);
	}

	@Override
	public void backSuccessHttp(String json, int methodId) {
		super.backSuccessHttp(json, methodId);
		// For the HTTP_POINT reply, state 1 shows tab 1's badge with list.num as its text, so num
		// "3" reads 3; any other state hides the badge.
		switch (methodId) {
		case HttpStaticApi.HTTP_POINT:
			UserBean number = GsonUtil.GsonToBean(json, UserBean.class);
			if (number.state == 1) {
				tabMenu.menuBeans.get(1).tv_red_boll.setVisibility(View.VISIBLE);
				tabMenu.menuBeans.get(1).tv_red_boll.setText(number.list.num);
			} else {
				tabMenu.menuBeans.get(1).tv_red_boll.setVisibility(View.GONE);
			}

			break;

		}
	}

	@Override
	public void onTabMenuClick(View lastTab, int lastChecked, int nowChecked) {
		// Index 4 gets a transparent status bar and every other index the theme colour. Landing on
		// tab 1 also sends an implicit "refresh" broadcast.
		if (nowChecked == 4) {
			setSystemBarTintColor(Color.TRANSPARENT);
		} else {
			setSystemBarTintColor(getResources().getColor(R.color.theme_titlebg));
			if (nowChecked == 1) {
				Intent intent = new Intent("refresh");
				sendBroadcast(intent);
			}
		}
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
		// The flag is cleared once used, so a pushed message switches tabs on one resume only.
		if (message) {
			tabMenu.setNowChecked(1);
			message = false;
		}
		// 订单界面
		else {
			// The count request carries the token and id from the application's user info.
			// WashingActivity.finish is not reset here, so while it stays true every resume
			// reselects tab 1.
			map = new HashMap<String, String>();
			map.put("assoc_token", application.getUserinfobean().getAssoc_token());
			map.put("washUserId", application.getUserinfobean().getWashUserId());
			HttpMethodUtil.point(this, this, map);
			if (WashingActivity.finish) {
				Log.e("TAG", "finish");
				tabMenu.setNowChecked(1);
			}

		}
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		// Removes both receivers added in onCreate; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(mMessageReceiver);
		unregisterReceiver(mReceiver);
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// With top priority, this receiver runs first when the action arrives as an ordered
		// broadcast.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				Log.e("TAG", "messge=>" + messge);
				Log.e("TAG", "extras=>" + extras);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!StringUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}

	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("permission check error")) {
				Log.e("TAG", "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
			} else if (action.equals("permission check ok")) {
				Log.e("TAG", "key 验证成功 => 功能可以正常使用");
			} else if (action.equals("network error")) {
				Log.e("TAG", "网络出错");
			} else {
				Log.e("TAG", "s=" + action);
			}

		}
	}

	/**
	 * Time of the last back press that showed the prompt; starting at 0 makes the first press
	 * always prompt.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a prompt at time t sets exitTime to t. A press at t+1500 ms then finishes
			// the activity, while one at t+2500 prompts again. Either way the key event is
			// consumed.
			boolean flag = System.currentTimeMillis() - exitTime > 2000;
			if (flag) {
				ToastUtil.makeShortText(this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
