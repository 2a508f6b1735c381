/*
 * Order-taking tab: it lists open wash orders for the washer, lets them ignore or grab one, and
 * reports the washer's position. The list comes from HttpMethodUtil.carindent, and every reply
 * arrives in backSuccessHttp, keyed by an HttpStaticApi constant. Row buttons call myClick with
 * the row index as the view's tag. A grab or ignore reply removes that order's row by id.
 * LocationService delivers a fix about every 60 seconds, and each fix is reverse-geocoded with
 * Baidu's GeoCoder. The resulting district and coordinates are posted through
 * HttpMethodUtil.location. Showing the tab again restarts location and reloads the list, and
 * onDestroy stops location.
 */
package com.obbero.washer.receive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obbero.baidulocation.LocationService;
import com.obbero.http.HttpMethodUtil;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.GsonUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.washer.BaseFragment;
import com.obbero.washer.MainActivity;
import com.obbero.washer.MyClicker;
import com.obbero.washer.R;
import com.obbero.washer.adapter.ReceiveAdapter;
import com.obbero.washer.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * des:接单的界面
 */
public class ReceiveFragment extends BaseFragment implements MyClicker, SwipeRefreshLayout.OnRefreshListener {
	private RecyclerView rv_receive;
	private SwipeRefreshLayout refreshLayout;
	private ReceiveAdapter adapter;
	/**
	 * The adapter holds this same list object, so replies change it in place with clear, addAll
	 * and remove instead of replacing it.
	 */
	private List<UserBean.Income> list;
	private LinearLayoutManager linearLayoutManager;
	/**
	 * Row last acted on, when the grab or ignore request is sent.
	 */
	private int position;
	/**
	 * Order last acted on. The grab and ignore replies remove its row, wherever a list reload that
	 * came in between has put it.
	 */
	private String carindentId;
	private LocationService locationService;
	private GeoCoder geoCoder;
	/**
	 * District name from the last successful reverse geocode.
	 */
	private String servername;
	/**
	 * Latitude of the last accepted fix, in the bd09ll coordinate type set in startLocation.
	 */
	private double mCurrentLatitude;
	private double mCurrentLongitude;
	private BDLocationListener mListener = new BDLocationListener() {
		public void onReceiveLocation(BDLocation location) {
			// Fixes with location type TypeServerError are skipped. Each accepted fix starts a
			// reverse geocode, and that leads to a location upload.
			if (location != null && location.getLocType() != BDLocation.TypeServerError) {
				mCurrentLatitude = location.getLatitude();
				mCurrentLongitude = location.getLongitude();
				reverseGeoCode(new LatLng(mCurrentLatitude, mCurrentLongitude));
			}
		}
	};

	@Override
	protected void setContentAndTitleId() {
		super.setContentAndTitleId(R.layout.fragment_receive, R.id.title);
	}

	@Override
	public void afterViewCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.afterViewCreated(inflater, container, savedInstanceState);
		setTitle("接单", null, null);
		startLocation();
		initView();
		initData();
	}

	private void initView() {
		rv_receive = (RecyclerView) findViewById(R.id.rv_receive);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.list_container);
		linearLayoutManager = new LinearLayoutManager(getContext());
		rv_receive.setLayoutManager(linearLayoutManager);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
		// The spinner shows until the first list reply. The HTTP_CARINDENT handler stops it on
		// either outcome.
		refreshLayout.setRefreshing(true);
	}

	private void initData() {
		list = new ArrayList<>();
		httpData();
		adapter = new ReceiveAdapter(list, this, getActivity());
		rv_receive.setAdapter(adapter);
	}

	private void httpData() {
		// map is a field not declared here; every request builds a new one, so earlier parameters
		// never leak into it.
		map = new HashMap<>();
		map.put("washUserId", application.getUserinfobean().getWashUserId());
		map.put("assoc_token", application.getUserinfobean().getAssoc_token());
		HttpMethodUtil.carindent(getActivity(), this, map);
		// Logs whether JPush push delivery is stopped, each time the list is requested.
		Log.e("TAG", "isPushStopped=>" + JPushInterface.isPushStopped(getActivity()));
	}

	@Override
	public void onRefresh() {// 下拉刷新
		httpData();
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_INDENT://抢单
			dismissWaitDialog();
			UserBean.UserIncome income = GsonUtil.GsonToBean(data, UserBean.UserIncome.class);
			// On a successful grab the row goes, the main tab bar switches to index 1, and a
			// "refresh" broadcast is sent for that screen.
			if (income.state == 1) {// 成功
				removeActedOrder();
				adapter.notifyDataSetChanged();
				ToastUtil.makeShortText(getActivity(), income.message);
				MainActivity.instance.tabMenu.setNowChecked(1);// 跳到待完成
				Intent broadIntent = new Intent("refresh");// 自定义的广播的Intent，用来更新代完成的界面
				getActivity().sendBroadcast(broadIntent);
			} else {// 未成功
				// On a failed grab the whole list is reloaded, so the rows match the server again.
				httpData();
				ToastUtil.makeShortText(getActivity(), income.message);
			}
			break;
		case HttpStaticApi.HTTP_CARINDENT:// 接单列表
			UserBean.User user = GsonUtil.GsonToBean(data, UserBean.User.class);
			// Any state other than 1 is shown as an empty list; the spinner stops in both
			// branches.
			if (user.state == 1) {
				list.clear();
				list.addAll(user.list);
				adapter.notifyDataSetChanged();
				refreshLayout.setRefreshing(false);
			} else {
				list.clear();
				adapter.notifyDataSetChanged();
				refreshLayout.setRefreshing(false);
			}
			break;
		case HttpStaticApi.HTTP_DELETE://忽略该订单
			dismissWaitDialog();
			UserBean.User user1 = GsonUtil.GsonToBean(data, UserBean.User.class);
			// A failed ignore leaves the row in place and shows the server's message.
			if (user1.state == 1) {
				ToastUtil.makeShortText(getActivity(), "已忽略该订单");
				removeActedOrder();// 删除该订单再更新
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.makeShortText(getActivity(), user1.message);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void myClick(View view, int type) {
		// The view's tag must hold the row index as an Integer; a null tag throws
		// NullPointerException on unboxing.
		position = (int) view.getTag();
		carindentId = list.get(position).carindentId;
		// The wait dialog is dismissed by the HTTP_INDENT or HTTP_DELETE reply handler.
		showWaitDialog();
		switch (type) {
		// Type 0 ignores the order and type 1 grabs it; both send the same three parameters and
		// differ only in endpoint.
		case 0:// 忽略该订单
			map = new HashMap<>();
			map.put("assoc_token", application.getUserinfobean().getAssoc_token());
			map.put("washUserId", application.getUserinfobean().getWashUserId());
			map.put("carindentId", list.get(position).carindentId);
			HttpMethodUtil.delete(getActivity(), this, map);
			break;
		case 1:// 接单
			map = new HashMap<>();
			map.put("assoc_token", application.getUserinfobean().getAssoc_token());
			map.put("washUserId", application.getUserinfobean().getWashUserId());
			map.put("carindentId", list.get(position).carindentId);
			HttpMethodUtil.indent(getActivity(), this, map);
			break;
		default:
			break;
		}
	}

	/**
	 * Removes the row of the order last acted on, if the list still shows it.
	 */
	private void removeActedOrder() {
		// Matches by order id, not by position. Example: B was tapped at index 2 in [A, C, B],
		// then a reload made the list [B, D]; the loop finds B at index 0 and removes it. Only the
		// first match goes, and if the id is absent nothing changes.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).carindentId.equals(carindentId)) {
				list.remove(i);
				return;
			}
		}
	}

	@Override
	public void myLongClick(View view, int type) {
	}
	
	// 在进行fragment切换时，由于fragment会被缓存，所以onResume这个方法不在起作用，固用onHiddenChanged(是否在可视范围内)来代替
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the tab becomes visible, the listener is registered and the service started again,
		// and the order list is reloaded.
		if (!hidden) {
			locationService.registerListener(mListener);
			locationService.start();
			httpData();
		}
	}
	
	public void startLocation() {
		locationService = new LocationService(getActivity().getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		// 60 * 1000 ms asks for a fix about every 60 seconds, with GPS on and Baidu's bd09ll
		// coordinates.
		option.setScanSpan(60 * 1000);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		locationService.setLocationOption(option);
		locationService.registerListener(mListener);
		locationService.start();
	}
	
	/**
	 * 反向地理编码
	 */
	private void reverseGeoCode(LatLng latLng) {
		// 反地理编码查询
		geoCoder = GeoCoder.newInstance();
		// A new GeoCoder is made on each call and replaces the geoCoder field.
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// 获取反向地理编码结果
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
					// Only the district part of the address is sent, as "servername".
					servername = result.getAddressDetail().district;
					map = new HashMap<>();
					map.put("assoc_token", application.getUserinfobean().getAssoc_token());
					map.put("washUserId", application.getUserinfobean().getWashUserId());
					// "jd" carries longitude and "wd" latitude, turned into strings by
					// concatenation.
					map.put("jd", mCurrentLongitude + "");
					map.put("wd", mCurrentLatitude + "");
					map.put("servername", servername);
					HttpMethodUtil.location(getActivity(), ReceiveFragment.this, map);
				} else {
					Log.e("TAG", "未获取到地址");
				}
			}
		};
		geoCoder.setOnGetGeoCodeResultListener(listener);
		// Geo搜索
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters this fragment's listener and stops location updates once the fragment is
		// destroyed.
		locationService.unregisterListener(mListener);
		locationService.stop();
	}
}
