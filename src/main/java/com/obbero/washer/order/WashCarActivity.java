/*
 * Screen where a washer drives to a customer's car and reports arrival. The flow starts in
 * dataInit, which starts location updates. Each location fix sends a wash request and starts a
 * reverse geocode. A successful HTTP_WASH reply in backSuccessHttp stores the destination and
 * phone and starts a driving search; onGetDrivingRouteResult then draws that route. The navigation
 * button builds start and end nodes from the same shared fields, so it needs both a location fix
 * and a wash reply first. The arrive button sends HTTP_ARRIVE; on success the screen opens photo
 * upload and finishes.
 */
package com.obbero.washer.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.obbero.baidulocation.LocationService;
import com.obbero.http.HttpMethodUtil;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.GsonUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.washer.R;
import com.obbero.washer.UnityActivity;
import com.obbero.washer.bean.UserBean;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 去洗车
 */
public class WashCarActivity extends UnityActivity implements View.OnClickListener, OnGetRoutePlanResultListener {
    /**
     * Of these public extra keys, this class itself only puts ROUTE_PLAN_NODE into an intent, when
     * it opens GuideActivity.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    public static final String SHOW_CUSTOM_ITEM = "showCustomItem";
    public static final String RESET_END_NODE = "resetEndNode";
    public static final String VOID_MODE = "voidMode";
    /**
     * Folder name under the external storage root: initDirs creates it and initNavi passes it to
     * the navigation engine.
     */
    private static final String APP_FOLDER_NAME = "washer";
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView tv_nav;
    private TextView tv_target_address;
    private ImageView dialing;
    /**
     * Static and shared by every instance: dataInit adds this screen and onDestroy removes it.
     * onJumpToNavigator skips its launch if any entry's class name ends with GuideActivity.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();
    private ImageView iv_big;
    private ImageView iv_small;
    private Marker mMarker;
    private DrivingRouteOverlay routeOverlay;
    private DrivingRouteLine route;
    //当前地点经纬度
    private double mCurrentLatitude;
    private double mCurrentLongitude;
    private TextView location_me;
    private ImageView iv_my_location;
    /**
     * Map move to the latest location fix, kept so the iv_my_location button can replay it; it
     * stays null until the first fix arrives.
     */
    private MapStatusUpdate update;
    /**
     * Current address from the reverse geocode; routeplanToNavi uses it as the start node's name.
     */
    private String address;
    private GeoCoder geoCoder;
    private MyOrientationListener myOrientationListener;
    private int mXDirection;
    private LocationService locationService;
    private String mSDCardPath = null;
    /**
     * The most recently parsed HTTP response, replaced by every successful callback whatever its
     * request code.
     */
    private UserBean.UserIncome income;
    /**
     * Order id taken from the HTTP_WASH reply, not from the intent extra; the arrive request and
     * the upload screen use this value.
     */
    private String carindentId;
    /**
     * Destination coordinates parsed from the HTTP_WASH reply; they stay 0 until a successful
     * reply.
     */
    private double toLongitude;
    private double toLatitude;
    private String phone;
    private String site;
    private TextView tv_arrived;

    //定位结果回调
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Every fix that is not a server error triggers a new wash request and re-centres the
            // map. The listener stays registered until a reverse geocode succeeds or the screen
            // is destroyed, so several fixes can repeat these steps.
            Log.e("TAG", "location=>" + BDLocation.TypeServerError);

            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                mCurrentLatitude = location.getLatitude();
                mCurrentLongitude = location.getLongitude();
                Log.e("TAG", "mCurrentLatitude=>" + mCurrentLatitude);
                Log.e("TAG", "mCurrentLongitude=>" + mCurrentLongitude);
                // map is inherited from the base class and replaced on each fix, so every request
                // gets its own parameters.
                map = new HashMap<>();
                map.put("assoc_token",application.getUserinfobean().getAssoc_token());
                // Here the order id comes straight from the intent extra, because the carindentId
                // field is only filled once this request succeeds.
                map.put("carindentId",getIntent().getStringExtra("carindentId"));
                map.put("washUserId",application.getUserinfobean().getWashUserId());
                HttpMethodUtil.wash(WashCarActivity.this, WashCarActivity.this, map);
                // The move is stored as well as run, so the my-location button can return to this
                // fix later.
                update = MapStatusUpdateFactory.newLatLng(new LatLng(mCurrentLatitude, mCurrentLongitude));
                mBaiduMap.animateMapStatus(update);
                LatLng point = new LatLng(mCurrentLatitude, mCurrentLongitude);
                //反地理编码
                reverseGeoCode(point);
            }
        }
    };

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_wash_car, R.id.title);
        registBackAndRightDo();
    }

    @Override
    protected void dataInit() {
        // The order of these calls matters. initView binds location_me before initLocation starts
        // updates, and the location callbacks write to that view. Navigation is set up last, and
        // only when initDirs succeeds.
        activityList.add(this);
        setTitle("去洗车", R.mipmap.to_left, null);
        initView();
        initLocation();
        initListener();
        // Without a usable storage folder initNavi is skipped; the tv_nav click only acts when
        // BaiduNaviManager reports itself inited.
        if (initDirs()) {
            initNavi();
        }
    }

    private void initView() {
        tv_nav = (TextView) findViewById(R.id.tv_nav);
        tv_arrived = (TextView) findViewById(R.id.tv_arrived);
        location_me = (TextView) findViewById(R.id.location_me);
        tv_target_address = (TextView) findViewById(R.id.tv_target_address);
        dialing = (ImageView) findViewById(R.id.dialing);
        iv_my_location = (ImageView) findViewById(R.id.iv_my_location);
        iv_big = (ImageView) findViewById(R.id.iv_big);
        iv_small = (ImageView) findViewById(R.id.iv_small);
    }

    private void initLocation() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // The map starts at zoom level 15; iv_big and iv_small step it up or down by one from
        // there.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
        // Must run after mMapView is bound, since it walks the map view's children to hide the
        // built-in zoom buttons.
        zoomGone();
        startLocation();
    }

    private void initListener() {
        tv_nav.setOnClickListener(this);
        dialing.setOnClickListener(this);
        iv_big.setOnClickListener(this);
        iv_small.setOnClickListener(this);
        tv_arrived.setOnClickListener(this);
        iv_my_location.setOnClickListener(this);
    }

    public void startLocation() {
        // 百度定位sdk
        locationService = new LocationService(getApplicationContext());
        // A new LocationService is built on each call, with its default client options and this
        // activity's listener.
        locationService.setLocationOption(locationService
                .getDefaultLocationClientOption());
        locationService.registerListener(mListener);
        locationService.start();
    }

    //反地理编码
    private void reverseGeoCode(LatLng latLng) {

        // Each fix builds a new GeoCoder. The listener is attached before reverseGeoCode is
        // called, so it is in place when the request is issued.
        geoCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            //反地理编码回调
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Location updates stop once an address is resolved (or at onDestroy). A failed
                // lookup leaves updates running, so the next fix tries again.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    address = result.getAddress();
                    location_me.setText(address);
                    // Once an address is known, updates stop. Both the wash request and the map
                    // re-centring stop with them, since they run from the same listener.
                    locationService.unregisterListener(mListener);
                    locationService.stop();
                } else {
                    Log.e("TAG", "未获取到地址");
                }
            }

            //地理编码回调
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Log.e("TAG", "没有检测到结果");
                }
            }
        };
        //设置监听
        geoCoder.setOnGetGeoCodeResultListener(listener);
        //反地理位置
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    /**
     * 发起路径规划搜索
     *
     * @param coType 坐标类型
     */
    private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType) {
        // The BNRoutePlanNode constructor takes longitude before latitude. The start is the last
        // fix, named with the resolved address.
        BNRoutePlanNode sNode = new BNRoutePlanNode(mCurrentLongitude, mCurrentLatitude, address, null, coType);
        // The destination name is the one kept from the last successful HTTP_WASH response;
        // before it, the end coordinates are 0 and the name is null.
        BNRoutePlanNode eNode = new BNRoutePlanNode(toLongitude, toLatitude, site, null, coType);

        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // The planned route is reported to DemoRoutePlanListener, which keeps the start node
            // so it can pass it on to GuideActivity.
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }

    /**
     * Receives the route plan result from the navigation engine. It either opens GuideActivity
     * with the start node or shows a toast on failure.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // Prevents a second GuideActivity launch: if any tracked activity's class name ends
            // with GuideActivity, the method returns without starting one.
            for (Activity ac : activityList) {
                Log.e("TAG", "GuideActivity=" + ac.getClass().getName().endsWith("GuideActivity"));
                if (ac.getClass().getName().endsWith("GuideActivity")) {
                    return;
                }
            }
            Intent intent = new Intent(WashCarActivity.this, GuideActivity.class);
            Bundle bundle = new Bundle();
            // Only the start node travels in the intent, under ROUTE_PLAN_NODE; the destination is
            // not passed.
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            Log.e("TAG", "回调");
            startActivity(intent);

        }

        @Override
        public void onRoutePlanFailed() {
            Toast.makeText(WashCarActivity.this, "算路失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void backSuccessHttp(String json, int requestCode) {
        super.backSuccessHttp(json, requestCode);
        // Both request codes parse into the same UserIncome type before the switch, so every case
        // reads state and message from income.
        income = GsonUtil.GsonToBean(json, UserBean.UserIncome.class);
        switch (requestCode){

            case HttpStaticApi.HTTP_WASH:
                // A state of 1 counts as success; any other state leaves the destination fields
                // unchanged.
                if (income.state == 1) {
                    tv_target_address.setText(income.list.site);

                    carindentId = income.list.carindentId;
                    // Latitude and Longitude arrive as strings and are parsed into the end
                    // coordinates that routeplanToNavi also uses.
                    toLatitude = Double.parseDouble(income.list.latitude);
                    toLongitude = Double.parseDouble(income.list.Longitude);
                    phone = income.list.iphone;
                    site = income.list.site;
                    //设置起点和终点
                    PlanNode stNode = PlanNode.withLocation(new LatLng(mCurrentLatitude, mCurrentLongitude));
                    PlanNode enNode = PlanNode.withLocation(new LatLng(toLatitude, toLongitude));
                    // A new RoutePlanSearch is made for every successful reply; its result comes
                    // back to onGetDrivingRouteResult because this activity is the listener.
                    RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
                    mSearch.drivingSearch((new DrivingRoutePlanOption())
                            .from(stNode)
                            .to(enNode));
                    mSearch.setOnGetRoutePlanResultListener(this);
                }
                break;
            case HttpStaticApi.HTTP_ARRIVE:
                // Closes the wait dialog opened by the tv_arrived click, whether or not arrival
                // was accepted.
                dismissWaitDialog();
                if (income.state == 1){
                    Intent intent = new Intent(this, UploadPhotoActivity.class);
                    // carindentId here comes from the earlier HTTP_WASH response and stays null if
                    // that response did not succeed.
                    intent.putExtra("carindentId",carindentId);
                    startActivity(intent);
                    ToastUtil.makeShortText(this, income.message);
                    // Finishing after starting the upload screen means Back from that screen does
                    // not return here.
                    finish();
                }else {
                    ToastUtil.makeShortText(this, income.message);

                }
                break;


        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialing:
                //联系有单顾客
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkPermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
                    // On API 23 and later the call starts only if CALL_PHONE is already granted;
                    // otherwise the click returns without doing anything.
                    if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                        return;
                    } else {
                        startActivity(intent);
                    }
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.tv_nav:
                if (BaiduNaviManager.isNaviInited()) {
                    // Both navigation nodes are created with the WGS84 coordinate type.
                    routeplanToNavi(BNRoutePlanNode.CoordinateType.WGS84);
                }
                break;
            case R.id.iv_big:
                float zoomLevel = mBaiduMap.getMapStatus().zoom;
                L.i(Float.toString(zoomLevel));
                // Zooms in one level while the current level is 18 or below, so 15 becomes 16.
                // Above 18 the click shows a toast instead.
                if (zoomLevel <= 18){
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel+1));
                }else{
                    Toast.makeText(this, "已经放至最大！", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.iv_small:
                float zoomLevel1 = mBaiduMap.getMapStatus().zoom;
                // Zooms out one level while the level is above 4, so 15 becomes 14. At 4 or below
                // the click shows a toast instead.
                if (zoomLevel1 > 4) {
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel1-1));
                }else{
                    Toast.makeText(this, "已经缩至最小！", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.iv_my_location:
                //定位到当前位置
                mBaiduMap.animateMapStatus(update);

                break;
            case R.id.tv_arrived:
                //去拍照到达顾客处
                showWaitDialog();
                map = new HashMap<>();
                map.put("assoc_token",application.getUserinfobean().getAssoc_token());
                map.put("washUserId",application.getUserinfobean().getWashUserId());
                // Sends the order id stored from the HTTP_WASH reply, not the intent extra.
                map.put("carindentId",carindentId);
                HttpMethodUtil.arrive(this, this, map);
                break;

        }

    }

    /**
     * Left empty because this screen only starts driving searches; the walking, transit and biking
     * callbacks exist to satisfy the interface.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        if (drivingRouteResult == null ||
                drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Log.e("TAG", "error=>" + (drivingRouteResult != null ? drivingRouteResult.error : null));
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            if (drivingRouteResult == null) {
                return;
            }
        }
        // An ambiguous start or end address returns after the toast above and draws nothing.
        if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first route line is kept and drawn, even if the search returns more than
            // one.
            route = drivingRouteResult.getRouteLines().get(0);
            DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
            routeOverlay = overlay;
            // The overlay also becomes the map's marker click listener, replacing any listener set
            // by an earlier route.
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(drivingRouteResult.getRouteLines().get(0));
            overlay.addToMap();
            // After the route is added, the camera is fitted to its whole span, replacing the zoom
            // level chosen earlier.
            overlay.zoomToSpan();

        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Driving route overlay that uses app drawables for the start and terminal markers instead of
     * the defaults.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.baimap_location);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.rating_p);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the location updates that a resolved address has not stopped yet, and lets go of
        // this screen, which the static activityList would keep alive.
        locationService.unregisterListener(mListener);
        locationService.stop();
        // Removing this screen matters because onJumpToNavigator scans activityList for
        // GuideActivity.
        activityList.remove(this);
        super.onDestroy();
    }

    /**
     * 隐藏百度地图缩放控件
     */
    private void zoomGone() {
        // Finds the first ZoomControls child of the map view and hides it; the map's own zoom
        // buttons are replaced by iv_big and iv_small.
        int childCount = mMapView.getChildCount();
        View zoom = null;
        for (int i = 0; i < childCount; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.GONE);
    }

    /**
     * 创建导航所需的SD卡目录
     */
    private boolean initDirs() {
        // Returns false only when external storage is not mounted or mkdir throws; in every other
        // case it returns true.
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private String getSdcardDir() {
        // The root path is returned only in the MEDIA_MOUNTED state; any other state gives null,
        // which makes initDirs fail.
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private void initNavi() {

        // Starts the navigation engine with the storage root and folder name. Its callbacks only
        // log, so tv_nav is the only place that checks whether init worked.
        BaiduNaviManager.getInstance().init(this, mSDCardPath,
                APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        // A status of 0 is logged as a passed key check; any other status is
                        // logged together with the message.
                        if (status == 0) {
                            Log.e("TAG","key校验成功!");
                        } else {
                            Log.e("TAG","key校验失败, " + msg);
                        }
                    }

                    @Override
                    public void initSuccess() {
                        Log.e("TAG","百度导航引擎初始化成功");
                    }

                    @Override
                    public void initStart() {
                        Log.e("TAG","百度导航引擎初始化开始");
                    }

                    @Override
                    public void initFailed() {
                        Log.e("TAG","百度导航引擎初始化失败!!!");
                    }
                }, null);

    }

}
