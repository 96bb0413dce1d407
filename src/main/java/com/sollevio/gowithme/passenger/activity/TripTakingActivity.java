/*
 * Runs the passenger's trip screen: a map with pickup, destination and driver markers above one
 * swappable step fragment for the fare estimate, dispatch, waiting for the driver and payment.
 * onCreate reads the launch type and then does one of three things: draws a fresh route and
 * requests a fare, shows the dispatch stage, or loads an existing order. Later stages arrive
 * through changeWait and waitingCar, which clear and redraw the map for the status they receive.
 * Stages that show a route set mStartPoint and mEndPoint and call searchRouteResult. Its
 * asynchronous answer in onDriveRouteSearched draws the route and writes distance and time text
 * into the shared mapOrderBean, which the end marker reads. The isCanSearch flag is cleared when
 * dispatch begins or an existing order is opened, and from then on the back key, marker clicks and
 * new fare requests are blocked.
 */
package com.sollevio.gowithme.passenger.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.config.AppConfig;
import app.network.NetworkClient;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.sollevio.gowithme.passenger.R;
import com.sollevio.gowithme.passenger.bean.MapOrderBean;
import com.sollevio.gowithme.passenger.bean.RealCallback;
import com.sollevio.gowithme.passenger.bean.request.EstimateRequestBean;
import com.sollevio.gowithme.passenger.bean.response.CallResultBean;
import com.sollevio.gowithme.passenger.bean.response.EstimateBean;
import com.sollevio.gowithme.passenger.bean.response.RealTimeInfoBean;
import com.sollevio.gowithme.passenger.fragment.EstimateFragment;
import com.sollevio.gowithme.passenger.fragment.WaitDriverFragment;
import com.sollevio.gowithme.passenger.fragment.WaitPayFragment;
import com.sollevio.gowithme.passenger.fragment.WaitingFragment;

import app.util.ActivityLauncher;
import app.util.AppInfoUtil;
import app.util.MapUtils;
import app.util.RouteOverlay;

import binder.MarkerViewBinder;

import marker.CustomMarker;

import holder.MarkerViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 行程中
 */
public class TripTakingActivity extends AppCompatActivity
        implements AMap.OnMapClickListener,
        AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter,
        RouteSearch.OnRouteSearchListener {
    /**
     * Taken from mapView once in init; the drawing steps below clear it and redraw on it.
     */
    private AMap aMap;
    private MapView mapView;
    private Context mContext;
    /**
     * Built in init with this activity as its listener, so drive results come back to
     * onDriveRouteSearched.
     */
    private RouteSearch mRouteSearch;
    /**
     * Holds the last successful drive result; only its first path is drawn.
     */
    private DriveRouteResult mDriveRouteResult;
    /**
     * Origin of the next route search. The stages reassign it (driver position, pickup, swapped
     * points), so it does not always hold the trip's pickup. This initial value is overwritten in
     * each onCreate branch; for types 2 to 4 that happens only once the order details arrive.
     */
    private LatLonPoint mStartPoint = new LatLonPoint(39.942295, 116.335891);//起点，116.335891,39.942295
    /**
     * Destination of the next route search, reassigned at each stage together with mStartPoint.
     */
    private LatLonPoint mEndPoint = new LatLonPoint(39.995576, 116.481288);//终点，116.481288,39.995576
    /**
     * The only route type searchRouteResult acts on; any other value makes it send nothing.
     */
    private final int ROUTE_TYPE_DRIVE = 2;
    private ProgressDialog progDialog = null;// 搜索时进度条

    /**
     * Trip pickup and destination as map coordinates. Unlike mStartPoint and mEndPoint they stay
     * fixed once set, and they are used to restore those points, e.g. in the WAIT_PAY branch and
     * in during().
     */
    LatLng startPoint;
    LatLng endPoint;

    /**
     * One instance per step, created in onCreate and swapped into the single fragment container by
     * addFragmentToActivity.
     */
    EstimateFragment estimateFragment;
    WaitingFragment waitingFragment;
    WaitDriverFragment waitDriverFragment;
    WaitPayFragment waitPayFragment;
    FragmentManager fragmentManager;
    /**
     * Shared label data for the end marker: onDriveRouteSearched fills its title and content, and
     * the end marker's binder reads them.
     */
    MapOrderBean mapOrderBean;

    /**
     * True only while a new trip is still being set up (type "0" before changeWait). When false,
     * it blocks the back key, marker clicks and estimate().
     */
    Boolean isCanSearch = true;
    /**
     * Launch type from the intent extra "type"; onDriveRouteSearched also checks it to decide
     * whether a route result leads to a fare request.
     */
    String type = "0";
    /**
     * Either the order number passed in for type "1" or the one returned by estimate(); changeWait
     * hands it to the waiting fragment.
     */
    String estimateNo;

    ImageView iv_head;
    TextView tv_head;

    /**
     * replace removes whatever fragment the container held, so only one step fragment is shown at
     * a time. commit schedules the transaction instead of running it at once; it is allowed after
     * the screen's state is saved, as a poll's answer can come while the app is in the background.
     */
    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                             @NonNull Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();//获得FragmentTransaction 的实例
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();//追加事务
    }

    /**
     * Starts an asynchronous drive search from mStartPoint to mEndPoint with no waypoints or
     * avoided areas; the answer arrives in onDriveRouteSearched. Each stage assigns both points
     * right before calling this. mode is passed through as the drive mode, and every caller here
     * passes 0.
     */
    public void searchRouteResult(int routeType, int mode) {
        // Without an origin no query is sent, so no route and no marker text appear.
        if (mStartPoint == null) {
            return;
        }
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, mode, null,
                    null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(query);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why the title bar is
        // removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_trip_taking);
        iv_head = findViewById(R.id.iv_head);
        tv_head = findViewById(R.id.tv_head);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        mContext = this.getApplicationContext();
        mapView = findViewById(R.id.mapView);
        // MapView needs the activity's lifecycle forwarded to it, starting here with the saved
        // state; init then reads the map from it.
        mapView.onCreate(savedInstanceState);
        init();

        // The back arrow closes the screen; the dispatch and order stages hide it.
        iv_head.setImageResource(R.drawable.left_arrow);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_head.setText("确认用车");
        // The fragments and the marker data are created once per screen and reused as stages
        // switch.
        mapOrderBean = new MapOrderBean();
        estimateFragment = new EstimateFragment();
        waitingFragment = new WaitingFragment();
        waitDriverFragment = new WaitDriverFragment();
        waitPayFragment = new WaitPayFragment();
        fragmentManager = getSupportFragmentManager();
        switch (type) {
            // New trip: the start and end LatLng extras set both coordinate pairs, then the
            // estimate fragment is shown, the route is requested and the markers are drawn. The
            // route answer then triggers the fare request.
            case "0":
                Bundle bundle = intent.getExtras();
                startPoint = (LatLng) bundle.get("start");
                endPoint = (LatLng) bundle.get("end");
                mStartPoint = new LatLonPoint(startPoint.latitude, startPoint.longitude);
                mEndPoint = new LatLonPoint(endPoint.latitude, endPoint.longitude);
                initFragment();
                searchRouteResult(ROUTE_TYPE_DRIVE, 0);
                setfromandtoMarker();
                break;
            case "1":
                // Order already being dispatched: coordinates come as separate doubles (0 when
                // absent) and the screen goes straight to the dispatch stage.
                estimateNo = intent.getStringExtra("orderNo");
                double startlon = intent.getDoubleExtra("startlon", 0);
                double startlat = intent.getDoubleExtra("startlat", 0);
                double endlon = intent.getDoubleExtra("endlon", 0);
                double endlat = intent.getDoubleExtra("endlat", 0);
                startPoint = new LatLng(startlat, startlon);
                mStartPoint = new LatLonPoint(startlat, startlon);
                endPoint = new LatLng(endlat, endlon);
                mEndPoint = new LatLonPoint(endlat, endlon);
                changeWait();
                break;
            case "2":
            case "3":
            case "4":
                // Existing order in a later stage: back is hidden and blocked, and the screen
                // waits for the order details before showing the driver stage.
                iv_head.setVisibility(View.INVISIBLE);
                isCanSearch = false;
                getOrderDetail(intent.getStringExtra("orderNo"));
                break;
        }
    }

    /**
     * Loads the order, copies its start and end into both coordinate pairs, then shows the
     * driver-waiting step through getCar.
     */
    private void getOrderDetail(String orderNo) {
        new NetworkClient().getApiService().getOrderDetails(orderNo).enqueue(new RealCallback<CallResultBean>() {
            @Override
            public void onSuccess(@Nullable CallResultBean data, boolean isNull) {
                startPoint = new LatLng(data.getStartLat(), data.getStartLon());
                mStartPoint = new LatLonPoint(data.getStartLat(), data.getStartLon());
                endPoint = new LatLng(data.getEndLat(), data.getEndLon());
                mEndPoint = new LatLonPoint(data.getEndLat(), data.getEndLon());
                getCar(data);
            }

            @Override
            public void onError(@NonNull String errorMsg, int errorCode) {

            }
        });
    }

    /**
     * Switches to the dispatch stage. It clears the map, places a pickup marker labelled as
     * searching for a driver, centers the camera on mStartPoint at zoom 15, and shows the waiting
     * fragment with the current estimateNo. Clearing isCanSearch here is what blocks the back key
     * and marker clicks from now on.
     */
    public void changeWait() {
        iv_head.setVisibility(View.INVISIBLE);
        tv_head.setText("正在派单");
        isCanSearch = false;
        if (aMap != null) {
            aMap.clear();
        }
        CustomMarker<Object> startPointMarkerView = new CustomMarker.Builder<>(getApplicationContext(), aMap)
                .position(new LatLng(startPoint.latitude, startPoint.longitude))//设置点的位置*
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_blue)) //设置自定义图标*
                .build();//自定义点的ui
        startPointMarkerView.setViewBinder(new MarkerViewBinder.TextBinding<String>(R.layout.custom_dialog_start_marker, "start") {
            @Override
            public void bind(@NonNull MarkerViewHolder holder, String data) {
                holder.setText(R.id.tv_text, "正在为你寻找司机");
            }
        });
        startPointMarkerView.show();//显示自定义点
        // The label text is fixed inside the binder; the value given to setText is not used by it.
        startPointMarkerView.setText("");

        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(MapUtils.toLatLng(mStartPoint)));

        addFragmentToActivity(fragmentManager, waitingFragment);
        waitingFragment.estimateNo(estimateNo);
    }

    public void destory() {
        // estimate() reads the end address from these settings, so after this a later fare request
        // sends no end address until one is set again.
        AppConfig.settings.setEndAddress(null);
        this.finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While isCanSearch is false, the back key only shows a toast. Returning true consumes
        // every back key event, press and release alike, so the screen never closes through back
        // during dispatch or an open order.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isCanSearch) {
            /**
             * 这里写拦截事件
             */
            Toast.makeText(TripTakingActivity.this, "接单过程中禁止返回", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Driver-waiting stage: swaps in the driver fragment and gives it the order data; the map is
     * left as it was.
     */
    public void getCar(CallResultBean data) {
        tv_head.setText("等待接驾");
        addFragmentToActivity(fragmentManager, waitDriverFragment);
        waitDriverFragment.driverInfo(data);
    }

    /**
     * Runs once from onCreate, after mapView.onCreate. If RouteSearch cannot be built, the
     * exception is only printed.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        registerListener();
        try {
            mRouteSearch = new RouteSearch(this);
            mRouteSearch.setRouteSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    private void initFragment() {
        addFragmentToActivity(fragmentManager, estimateFragment);
    }

    /**
     * 注册监听
     */
    private void registerListener() {
        // All four map callbacks go to this activity; of these, only onMarkerClick changes
        // anything.
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * MapView must receive the activity's lifecycle calls; this override and the three below each
     * forward one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The fare callback in estimate() checks for this null to drop an answer that arrives
        // after the screen is gone.
        estimateFragment = null;
        // Stops the driver-waiting timer.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 隐藏进度条
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 显示进度条
     */
    private void showProgressDialog() {
        // Reuses one dialog instance across calls and resets its style and message each time.
        if (progDialog == null) {
            progDialog = new ProgressDialog(this);
        }
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在搜索");
        progDialog.show();
    }

    /**
     * searchRouteResult only issues drive searches, so the bus, ride and walk callbacks have
     * nothing to handle.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
    }

    /**
     * 驾车规划结果回调
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // A failure code, a null result or an empty path list leaves the map and the marker text
        // unchanged.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    // Only the first returned path is drawn and measured.
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);
                    if (drivePath == null) {
                        return;
                    }
                    RouteOverlay drivingRouteOverlay = new RouteOverlay(
                            mContext, aMap, drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(), null);
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.setNodeIconVisible(false);
                    drivingRouteOverlay.setPassPointVisible(true);
                    drivingRouteOverlay.zoomToSpan();
                    drivingRouteOverlay.setLightsVisible();

                    // Distance and duration are truncated to whole numbers before formatting.
                    // Duration counts seconds, since the arrival time adds duration * 1000 to the
                    // current time in milliseconds; e.g. 1800 gives an arrival 1,800,000 ms after
                    // now.
                    int distance = (int) drivePath.getDistance();
                    int duration = (int) drivePath.getDuration();
                    String des = "全程" + MapUtils.formatDistance(distance) + "，约行驶" + MapUtils.formatDuration(duration);
                    String des1 = "预计" + new AppInfoUtil().formatTime(System.currentTimeMillis() + duration * 1000) + "到达";
                    Log.e("liuhui---", System.currentTimeMillis() + "     " + duration);

                    MapUtils.formatDuration(duration);
                    MapUtils.formatDistance(distance);
                    mDriveRouteResult.getTaxiCost();

                    // A new trip shows the arrival time and then asks for a fare, so a fare is
                    // only requested after a successful route.
                    if (isCanSearch && "0".equals(type)) {

                        mapOrderBean.setTitle(des1);
                        estimate();
                    } else {
                        // Later stages use the latest realtime status. DURING shows the remaining
                        // distance plus the arrival time; any other status shows the drive time
                        // followed by the distance to the passenger.
                        if ("DURING".equals(data.getStatus())) {
                            mapOrderBean.setTitle(des1);
                            des = "剩余" + MapUtils.formatDistance(distance) + "，约行驶" + MapUtils.formatDuration(duration);
                        } else {
                            des = MapUtils.formatDuration(duration) + ",距您" + MapUtils.formatDistance(distance);
                        }
                    }
                    // The end marker's binder reads these fields, so they must be set before
                    // setText. A trip resumed in WAIT_PAY has no end marker yet.
                    mapOrderBean.setContent(des);
                    if (endPointMarkerView != null) endPointMarkerView.setText(mapOrderBean);
                }
            }
        }
    }

    /**
     * 驾车路线的评估
     */
    private void estimate() {
        // No fare request is sent once isCanSearch has been cleared by dispatch or by an opened
        // order.
        if (!isCanSearch) {
            return;
        }
        // City and addresses come from the app settings and coordinates from startPoint and
        // endPoint. The coordinates are sent as decimal strings through concatenation, e.g. 39.9
        // becomes "39.9".
        EstimateRequestBean requestBean = new EstimateRequestBean();
        AppConfig.AppSettings s = AppConfig.settings;
        requestBean.setCityCode(s.getCityCode());
        requestBean.setCityName(s.getCityName());
        requestBean.setStartAddr(s.getStartAddress());
        requestBean.setStartLat(startPoint.latitude + "");
        requestBean.setStartLon(startPoint.longitude + "");
        requestBean.setEndAddr(s.getEndAddress());
        requestBean.setEndLat(endPoint.latitude + "");
        requestBean.setEndLon(endPoint.longitude + "");

        new NetworkClient().getApiService().estimate(requestBean)
                .enqueue(new RealCallback<EstimateBean>() {
                    @Override
                    public void onSuccess(@Nullable EstimateBean data, boolean isNull) {
                        // The screen was closed before the fare came back.
                        if (estimateFragment == null) {
                            return;
                        }
                        // Keeps the fare and the estimate number for later stages; changeWait
                        // passes estimateNo on to the waiting fragment.
                        planTotalAmount = data.getPlanTotalAmount();
                        estimateNo = data.getEstimateNo();
                        AppConfig.AppSettings s = AppConfig.settings;
                        String origin = "起点：" + s.getStartAddress() + "终点：" + s.getEndAddress();

                        // The amount is divided by 100 before formatting, e.g. 2350 becomes 23.5.
                        estimateFragment.price(new AppInfoUtil().formatAmount(planTotalAmount / 100.0), estimateNo, origin);
                    }

                    @Override
                    public void onError(@NonNull String errorMsg, int errorCode) {

                    }
                });
    }


    /**
     * Latest realtime info given to waitingCar. The route callback, the waiting timer, during()
     * and showRoad read its status, driver position or order number.
     */
    long planTotalAmount;
    RealTimeInfoBean data;

    /**
     * Custom markers for the pickup and for the end or driver label. endPointMarkerView is
     * replaced at each stage, and the route callback pushes mapOrderBean into whichever one is
     * current.
     */
    CustomMarker<Object> startPointMarkerView;
    CustomMarker<Object> endPointMarkerView;

    /**
     * 设置地图上的起点和终点
     */
    private void setfromandtoMarker() {
        // The pickup marker gets a fixed one-character label. The end marker gets no text here;
        // its label is filled when the route callback calls setText with mapOrderBean.
        startPointMarkerView = new CustomMarker.Builder<>(getApplicationContext(), aMap)
                .position(new LatLng(startPoint.latitude, startPoint.longitude))//设置点的位置*
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_blue)) //设置自定义图标*
                .build();//自定义点的ui
        startPointMarkerView.setViewBinder(new MarkerViewBinder.TextBinding<String>(R.layout.custom_marker, "start") {
            @Override
            public void bind(@NonNull MarkerViewHolder holder, String data) {
                holder.setText(R.id.tv_text, data);
            }
        });
        startPointMarkerView.show();//显示自定义点
        startPointMarkerView.setText("起");

        endPointMarkerView = new CustomMarker.Builder<>(getApplicationContext(), aMap)
                .position(new LatLng(endPoint.latitude, endPoint.longitude))//设置点的位置*
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.endpoint_blue)) //设置自定义图标*
                .build();//自定义点的ui
        endPointMarkerView.setViewBinder(new MarkerViewBinder.TextBinding<MapOrderBean>(R.layout.custom_marker, "end") {
            @Override
            public void bind(@NonNull MarkerViewHolder holder, MapOrderBean data) {
                holder.setText(R.id.tv_text, data.getText());
                holder.setText(R.id.txt_mark, setNumColor(data.getContent()));
                holder.setText(R.id.tv_time, data.getTitle());
            }
        });
        endPointMarkerView.show();//显示自定义点
        mapOrderBean.setStatus("end");
    }

    /**
     * Colours each character separately: digits, '.' and ':' get one colour, every other character
     * another. Example: in "约行驶12.5" the four characters of 12.5 share the digit colour and the
     * first three get the other. Each span covers one character (i to i + 1), and the exclusive
     * flag keeps it from spreading to text inserted at its edges.
     */
    public static SpannableStringBuilder setNumColor(String str) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan colorSpan;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            boolean flag = (c >= '0' && c <= '9') || (c == '.') || (c == ':');
            if (flag) {
                //数字
                colorSpan = new ForegroundColorSpan(Color.parseColor("#ff6d00"));
                builder.setSpan(colorSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                //英文和汉字
                colorSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
                builder.setSpan(colorSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * 设置司机行驶轨迹
     */
    private void showRoad() {
        // Payment stage: shows the pay fragment, marks the trip's start and end with plain
        // markers, and redraws the route between them. waitingCar has just reset the points to the
        // trip's own start and end. The order number comes from the latest realtime data.
        tv_head.setText("行程结束");
        addFragmentToActivity(fragmentManager, waitPayFragment);
        aMap.addMarker(new MarkerOptions().position(MapUtils.toLatLng(mStartPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_blue)));
        aMap.addMarker(new MarkerOptions().position(MapUtils.toLatLng(mEndPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.endpoint_blue)));
        searchRouteResult(ROUTE_TYPE_DRIVE, 0);

        waitPayFragment.orderNo(data.getOrderNo());
    }

    /**
     * Bound to the thread that creates the activity. removeCallbacksAndMessages(null) drops every
     * pending post on it, and in this class only the waiting timer posts to it.
     */
    Handler handler = new Handler();
    /**
     * Lets the WAIT_DURING branch start the timer only once. It is never set back, so a later
     * WAIT_DURING does not restart the timer.
     */
    Boolean isDrivingWaiting = true;
    /**
     * Ticks counted by the timer; it starts at 0 and is never reset.
     */
    Long driverWaiting = 0l;
    /**
     * Counts roughly one tick per second and reposts itself until the DURING branch of waitingCar
     * or onDestroy removes it. driverWaiting is therefore the number of seconds since the first
     * post, e.g. 90 after a minute and a half.
     */
    Runnable waitClientRunnable = new Runnable() {
        @Override
        public void run() {
            driverWaiting += 1;
            driverWaitingClient();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Set after the first WAIT_PAY so that later WAIT_PAY updates skip redrawing the payment
     * stage.
     */
    boolean isWaitPay = false;

    /**
     * 司机go
     */
    public void waitingCar(RealTimeInfoBean data) {
        // Stored first because the route callback and the timer read the newest status and driver
        // position from this field.
        this.data = data;

        // Each update starts from an empty map; the branch for the status then draws what it
        // needs.
        if (aMap != null) {
            aMap.clear();
        }

        if ("WAIT_DURING".equals(data.getStatus())) {//在start等待
            // Driver waiting at the pickup: the driver position becomes mEndPoint, and the
            // one-second timer starts on the first such update. The timer, not this method, draws
            // the markers.
            mEndPoint = new LatLonPoint(data.getDriverLat(), data.getDriverLon());
            if (isDrivingWaiting) {
                handler.postDelayed(waitClientRunnable, 1000);
                isDrivingWaiting = false;
            }

        } else if ("DURING".equals(data.getStatus())) {//行驶中
            // Stops the waiting timer before the drive stage; driverWaiting keeps its last value.
            handler.removeCallbacksAndMessages(null);
            during();
        } else if ("WAIT_PAY".equals(data.getStatus())) {
            if (isWaitPay) {
                return;
            }
            // Restores the search points to the trip's own start and end, which earlier stages
            // replaced with the driver's position.
            mStartPoint = new LatLonPoint(startPoint.latitude, startPoint.longitude);
            mEndPoint = new LatLonPoint(endPoint.latitude, endPoint.longitude);
            showRoad();
            isWaitPay = true;
        } else if ("NEWLY".equals(data.getStatus())) {
            // Driver on the way (NEWLY): the route runs from the driver's position to the pickup.
            // Both a plain marker and a labelled custom marker sit at the driver's position.
            mStartPoint = new LatLonPoint(data.getDriverLat(), data.getDriverLon());
            mEndPoint = new LatLonPoint(startPoint.latitude, startPoint.longitude);
            aMap.addMarker(new MarkerOptions().position(MapUtils.toLatLng(mStartPoint))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_blue)));
            endPointMarkerView = new CustomMarker.Builder<>(getApplicationContext(), aMap)
                    .position(new LatLng(data.getDriverLat(), data.getDriverLon()))//设置点的位置*
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.endpoin_orange)) //设置自定义图标*
                    .build();//自定义点的ui
            endPointMarkerView.setViewBinder(new MarkerViewBinder.TextBinding<MapOrderBean>(R.layout.custom_dialog_start_marker, "end") {
                @Override
                public void bind(@NonNull MarkerViewHolder holder, MapOrderBean data) {
                    // Any exception while binding is dropped, leaving the label unchanged.
                    try {
                        holder.setText(R.id.tv_text, setNumColor(data.getContent()));
                    } catch (Exception e) {
                    }
                }
            });
            endPointMarkerView.show();//显示自定义点
            searchRouteResult(ROUTE_TYPE_DRIVE, 0);
        } else {
            // Any other status: mEndPoint becomes the driver's position and a plain marker goes on
            // the current mStartPoint. After the swap below, the route runs from the driver to
            // that point; e.g. with mStartPoint at the pickup, the search goes from driver to
            // pickup.
            mEndPoint = new LatLonPoint(data.getDriverLat(), data.getDriverLon());
            aMap.addMarker(new MarkerOptions().position(MapUtils.toLatLng(mStartPoint))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_blue)));
            endPointMarkerView = new CustomMarker.Builder<>(getApplicationContext(), aMap)
                    .position(new LatLng(data.getDriverLat(), data.getDriverLon()))//设置点的位置*
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.endpoin_orange)) //设置自定义图标*
                    .build();//自定义点的ui
            endPointMarkerView.setViewBinder(new MarkerViewBinder.TextBinding<MapOrderBean>(R.layout.custom_dialog_start_marker, "end") {
                @Override
                public void bind(@NonNull MarkerViewHolder holder, MapOrderBean data) {
                    try {
                        holder.setText(R.id.tv_text, setNumColor(data.getContent()));
                    } catch (Exception e) {
                    }
                }
            });
            endPointMarkerView.show();//显示自定义点
            LatLonPoint tmp = mStartPoint;
            mStartPoint = mEndPoint;
            mEndPoint = tmp;
            searchRouteResult(ROUTE_TYPE_DRIVE, 0);
        }
    }

    /**
     * 司机等待计时器
     */
    public void driverWaitingClient() {
        // Runs from the timer about once a second. Each tick clears the map, so no route line
        // stays during this stage, and redraws the driver marker with the elapsed wait, which the
        // waiting fragment formats from driverWaiting. The camera is re-centred on mStartPoint at
        // zoom 15 on every tick.
        if (aMap != null) {
            aMap.clear();
        }
        endPointMarkerView = new CustomMarker.Builder<>(getApplicationContext(), aMap)
                .position(new LatLng(data.getDriverLat(), data.getDriverLon()))//设置点的位置*
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.endpoin_orange)) //设置自定义图标*
                .build();//自定义点的ui
        endPointMarkerView.setViewBinder(new MarkerViewBinder.TextBinding<String>(R.layout.custom_dialog_start_marker, "end") {
            @Override
            public void bind(@NonNull MarkerViewHolder holder, String data) {
                holder.setText(R.id.tv_text, setNumColor("司机已到达 " + waitingFragment.getTime(driverWaiting)));
                Log.e("retro-------", driverWaiting + "  " + waitingFragment.getTime(driverWaiting));
            }
        });
        endPointMarkerView.show();//显示自定义点
        endPointMarkerView.setText("");
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(MapUtils.toLatLng(mStartPoint)));
    }

    /**
     * 司机行驶中
     */
    private void during() {
        // Drive stage: the route runs from the driver's current position to the trip destination.
        // The destination marker's layout shows mapOrderBean's content and title, which the route
        // callback fills with the remaining distance and arrival time.
        tv_head.setText("行程中");
        if (aMap != null) {
            aMap.clear();
        }
        mStartPoint = new LatLonPoint(data.getDriverLat(), data.getDriverLon());
        mEndPoint = new LatLonPoint(endPoint.latitude, endPoint.longitude);
        // Plain marker at the driver's position, using the same orange icon as the driver's custom
        // markers in the other stages.
        aMap.addMarker(new MarkerOptions().position(MapUtils.toLatLng(mStartPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.endpoin_orange)));
        endPointMarkerView = new CustomMarker.Builder<>(getApplicationContext(), aMap)
                .position(new LatLng(mEndPoint.getLatitude(), mEndPoint.getLongitude()))//设置点的位置*
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.endpoint_blue)) //设置自定义图标*
                .build();//自定义点的ui
        endPointMarkerView.setViewBinder(new MarkerViewBinder.TextBinding<MapOrderBean>(R.layout.custom_during_marker, "end") {
            @Override
            public void bind(@NonNull MarkerViewHolder holder, MapOrderBean data) {
                holder.setText(R.id.txt_mark, setNumColor(data.getContent()));
                holder.setText(R.id.tv_time, data.getTitle());
            }
        });
        endPointMarkerView.show();//显示自定义点

        searchRouteResult(ROUTE_TYPE_DRIVE, 0);
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Log.e("liuhui---", "onInfoWindowClick");

    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only a new trip that is still being set up lets a marker reopen the address search;
        // otherwise returning false leaves the map's default marker handling in place.
        if (!isCanSearch) {
            return false;
        }
        Map<String, String> params = new HashMap<>();
        // A marker counts as the end only when both its latitude and longitude differ from the
        // pickup's; matching either coordinate sends "start". The chosen status goes to
        // SearchAddActivity, and this screen finishes.
        if (marker.getPosition().latitude != startPoint.latitude && marker.getPosition().longitude != startPoint.longitude) {
            params.put("status", "end");
        } else {
            params.put("status", "start");
        }
        new ActivityLauncher().startActivityWithExtrasAndFinish(this, SearchAddActivity.class, params);
        return false;
    }
}
