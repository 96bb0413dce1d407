/*
 * Runs the passenger home screen: the start and destination fields, the current city and whether
 * service is open there, a banner for an unfinished order, and a floating shield button. init asks
 * the server for a current order, and preworkAfterInit starts location updates and wires the click
 * handlers. Location fixes arrive through invoke; the first usable one fills AppConfig's start
 * address, city and coordinates, then checks whether that city is open. checkHasOrder sets
 * hasOrder, orderStatus, mOrderNo and mData, which the start and destination taps, the order
 * dialog and checkOrderDetail read later.
 */
package com.sollevio.gowithme.passenger.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView

import app.config.AppConfig
import app.network.NetworkClient
import app.util.ActivityLauncher

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.model.LatLng
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.base.BaseActivity
import com.sollevio.gowithme.passenger.bean.RealCallback
import com.sollevio.gowithme.passenger.bean.request.HasOrderBean
import com.sollevio.gowithme.passenger.bean.response.CityBean
import com.sollevio.gowithme.passenger.util.DeviceInfo
import com.sollevio.gowithme.passenger.util.SpUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern

import lifecycle.CurrentActivityHolder

import overlay.OverlayPermission

/**
 * Implementing the function type (AMapLocation) -> Unit lets the location listener hand each fix
 * to this activity's invoke.
 */
class MainActivity : BaseActivity(), (AMapLocation) -> Unit {

    /**
     * Requests the open-city list and opens the picker only after a successful response has
     * rebuilt both lists; errors are ignored, so tapping the city row then shows nothing.
     */
    private fun checkAllOpenCity() {
        NetworkClient().getApiService()?.getOpenCities()
            ?.enqueue(object : RealCallback<List<CityBean>>() {
                override fun onSuccess(data: List<CityBean>?, isNull: Boolean) {
                    // cityNames and cityCodes are parallel lists: the picker index options1 selects
                    // both the name and the code, so they must always be cleared and filled
                    // together.
                    if (cityNames.size > 0) {
                        cityNames.clear()
                        cityCodes.clear()
                    }

                    for (cityBean in data!!) {
                        //选项1
                        cityNames.add(cityBean.name!!)
                        cityCodes.add(cityBean.code!!)
                    }
                    // The picker is built here, after the lists are filled, so options1 always
                    // indexes current data.
                    showCityPickerView()

                }

                override fun onError(error: String, errorCode: Int) {

                }
            })

    }

    /**
     * Shows either tv_noopen or layout_open, never both: true hides tv_noopen and shows
     * layout_open, false does the reverse. On error both keep their current visibility.
     */
    private fun checkHasOpen(cityCode: String?) {
        NetworkClient().getApiService()?.isCityOpen(cityCode!!)
            ?.enqueue(object : RealCallback<Boolean>() {
                override fun onSuccess(data: Boolean?, isNull: Boolean) {
                    findViewById<TextView>(R.id.tv_noopen).visibility =
                        if (data!!) View.GONE else View.VISIBLE
                    findViewById<LinearLayout>(R.id.layout_open).visibility =
                        if (data) View.VISIBLE else View.GONE
                }

                override fun onError(error: String, errorCode: Int) {

                }
            })

    }

    private var hasLocationPermission = false
    var hasLocation = false
    var hasOrder = false
    /**
     * Set by checkHasOrder: 1 when only a calling estimate exists, 2 for a serving order, 3 when
     * the serving order's status is "WAIT_DURING". checkOrderDetail forwards it as the trip
     * screen's type.
     */
    private var orderStatus = 0 //订单状态 1 为叫单没接单
    private var orderNo: String? = null
    /**
     * Holds the serving order number or, failing that, the calling estimate number, depending on
     * which the last response carried.
     */
    var mOrderNo: String? = null
    /**
     * The last current-order response, kept so checkOrderDetail can read the calling trip's
     * coordinates.
     */
    var mData: HasOrderBean? = null
    /**
     * hasOrder is cleared before the request, so the start and destination taps are not blocked
     * while the response is pending or when it shows no order.
     */
    private fun checkHasOrder() {
        hasOrder = false
        NetworkClient().getApiService()?.getCurrentOrder()
            ?.enqueue(object : RealCallback<HasOrderBean>() {
                override fun onSuccess(data: HasOrderBean?, isNull: Boolean) {
                    mData = data
                    //正在进行的行程
                    if (data?.serving?.orderNo == null) {
                        if (data?.calling?.estimateNo == null)
                            return
                        mOrderNo = data?.calling?.estimateNo
                        orderStatus = 1
                    } else {
                        mOrderNo = data?.serving?.orderNo
                        orderStatus = 2

                        if ("WAIT_DURING" == data?.serving?.orderStatus) {
                            orderStatus = 3
                        }
                    }
                    // The banner appears only for a non-empty number, and tapping it opens that
                    // order's detail.
                    if (!mOrderNo.isNullOrEmpty()) {
                        hasOrder = true
                        findViewById<LinearLayout>(R.id.layout_nocomplete_order).run {
                            visibility = View.VISIBLE
                            setOnClickListener {
                                checkOrderDetail(mOrderNo!!)
                            }
                        }
                    }
                }

                override fun onError(error: String, errorCode: Int) {
                    // A 401 clears the stored token and replaces this screen with the login
                    // screen.
                    if (errorCode == 401) {
                        SpUtils.putString("token", "")
                        ActivityLauncher().startActivityAndFinish(this@MainActivity,LoginActivity::class.java)
                    }
                }
            })


    }

    /**
     * Status 1 sends type "1" with the calling trip's start and end coordinates from mData. The
     * map accepts nulls because those coordinates may be absent. Every other status sends only its
     * number as text and the order number, so status 3 becomes type "3".
     */
    private fun checkOrderDetail(orderNo: String) {
        if (orderStatus == 1) {
            val bundle = HashMap<String, Any?>()
            bundle["type"] = "1"
            bundle["orderNo"] = orderNo
            bundle["startlat"] = mData?.calling?.startLat
            bundle["startlon"] = mData?.calling?.startLon
            bundle["endlat"] = mData?.calling?.endLat
            bundle["endlon"] = mData?.calling?.endLon
            ActivityLauncher().startActivityWithExtrasNewTask(
                this@MainActivity,
                TripTakingActivity::class.java,
                bundle
            )
        } else {
            val bundle = HashMap<String, Any>()
            bundle["type"] = orderStatus.toString()
            bundle["orderNo"] = orderNo
            ActivityLauncher().startActivityWithExtrasNewTask(
                this@MainActivity,
                TripTakingActivity::class.java,
                bundle
            )
        }
    }

    /**
     * Runs on every onStart. Without overlay permission a dialog explains the need, and its
     * positive button calls showAppFloat. With permission the float is shown straight away.
     */
    private fun checkFloatPermission(code: String? = null) {
        if (!OverlayPermission.isGranted(this)) {
            AlertDialog.Builder(this)
                .setMessage("使用浮窗功能，需要您授权悬浮窗权限。")
                .setPositiveButton("去开启") { _, _ ->
                    showAppFloat()
                }
                .setNegativeButton("取消") { _, _ ->
                    // ignore
                }
                .show()
        } else {
            showAppFloat()
        }
    }

    /**
     * Builds a draggable float on the application context that shows only while the app is in the
     * foreground. It starts at the bottom with offsets 10 and -250 and returns to a screen side
     * after dragging.
     */
    private fun showAppFloat() {

        EasyFloat.with(applicationContext)
            .setShowPattern(ShowPattern.FOREGROUND)
            .setSidePattern(SidePattern.RESULT_SIDE)
            .setDragEnable(true)
            .setGravity(Gravity.BOTTOM, 10, -250)
            .setLayout(R.layout.main_float_menu) { view ->
                view.findViewById<ImageView>(R.id.iv_shield)
                    .setOnClickListener {
                        // 跳转盾护首页
                        ActivityLauncher().startActivityNewTask(CurrentActivityHolder.instance.getActivity(), SafeActivity::class.java)
                    }

            }.show()

    }

    /**
     * Shown when start or destination is tapped while hasOrder is true. The link dismisses the
     * dialog before opening the order, so it is not left over the trip screen.
     */
    private fun showHasOrderDialog() {
        val builder = android.app.AlertDialog.Builder(this)
        builder.setCancelable(true)
        val rootView = LayoutInflater.from(this).inflate(R.layout.dialog_has_order, null)
        builder.setView(rootView)
        val tvOrderDetail = rootView.findViewById<TextView>(R.id.tv_order_detail)
        val dialog = builder.show()
        tvOrderDetail.setOnClickListener {
            dialog.dismiss()
            checkOrderDetail(mOrderNo!!)
        }
    }

    /**
     * The client started by showLocation, released when the screen is destroyed.
     */
    private var locationClient: AMapLocationClient? = null

    /**
     * Stores the client for onDestroy. The first pass sets only the Transport purpose, then stops
     * and starts the client. The second pass applies high accuracy, an interval of 1000 * 15 =
     * 15000 ms and address lookup, then starts again.
     */
    private fun showLocation() {
        //声明AMapLocationClient类对象
        val mLocationClient = AMapLocationClient(applicationContext)
        locationClient = mLocationClient
        // Forwards every fix to invoke.
        mLocationClient.setLocationListener(AMapLocationListener { invoke(it) })
        //声明AMapLocationClientOption对象
        val mLocationOption = AMapLocationClientOption();
        //初始化定位参数
        val option = AMapLocationClientOption()
        option.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Transport
        mLocationClient.setLocationOption(option)
        mLocationClient.stopLocation()
        mLocationClient.startLocation()
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
        mLocationOption.interval = 1000 * 15
        mLocationOption.isNeedAddress = true
        mLocationClient.setLocationOption(mLocationOption)
        mLocationClient.startLocation()
    }

    private var cityNames: MutableList<String> = mutableListOf()
    private var cityCodes: MutableList<String> = mutableListOf()
    /**
     * Passed to ClientInfoActivity from the head icon; this class sets only its empty default.
     */
    var name: String = ""
    /**
     * On confirm, options1 picks the same index in both lists: choosing index 2 shows cityNames[2]
     * plus two spaces in tv_city, stores cityCodes[2], then rechecks whether that code is open.
     * Empty lists fall back to the current AppConfig values.
     */
    @SuppressLint("SetTextI18n")
    private fun showCityPickerView() {// 弹出城市选择器
        //条件选择器
        val pvOptions =
            OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
                val tx =
                    if (cityNames.size > 0) cityNames[options1] else AppConfig.cityName

                findViewById<TextView>(R.id.tv_city).text = tx + "  "
                // AppConfig.cityName holds the chosen city name, and cityCode its code, when the
                // picker is confirmed.
                AppConfig.cityName = tx

                val code =
                    if (cityCodes.size > 0) cityCodes[options1] else AppConfig.cityCode
                AppConfig.cityCode = code

                checkHasOpen(AppConfig.cityCode)
            }).setTitleText("城市选择").setTextColorCenter(Color.BLACK).setDividerColor(Color.BLACK)
                .setContentTextSize(20).build<Any>()


        pvOptions.setPicker(cityNames)
        pvOptions.show()
    }


    override fun getLayoutResId() = R.layout.activity_main


    /**
     * Sets the header's colour, title and icon, and records privacy display and consent with the
     * map SDK before the first order check.
     */
    override fun init() {


        findViewById<LinearLayout>(R.id.activity_head).setBackgroundColor(Color.parseColor("#ffffff"))
        findViewById<TextView>(R.id.tv_head).text = "顺我行"
        findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.menu)

        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);

        checkHasOrder()
    }

    override fun onRestart() {
        super.onRestart()

        // The start and destination texts are refreshed on return, with placeholders when empty.
        findViewById<TextView>(R.id.tv_start).text =
            if (AppConfig.startAddress.isNullOrEmpty()) "请输入起点" else AppConfig.startAddress
        findViewById<TextView>(R.id.tv_end).text =
            if (AppConfig.endAddress.isNullOrEmpty()) "请输入目的地" else AppConfig.endAddress
        // The banner is hidden before the recheck, so an order that has since ended does not stay
        // visible; checkHasOrder shows it again if one remains.
        findViewById<LinearLayout>(R.id.layout_nocomplete_order).visibility = View.GONE
        checkHasOrder()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the location client that showLocation started, which stops further calls to
        // invoke.
        locationClient?.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Each onStart asks for location permission, then checks the floating shield's overlay
        // permission.
        checkLocationPermission()
        checkFloatPermission(null)


    }


    /**
     * Initialises DeviceInfo, starts location updates, and attaches the tap handlers for the head
     * icon, start, city, destination and banner.
     */
    override fun preworkAfterInit() {
        DeviceInfo.initialize()
        showLocation()


        findViewById<ImageView>(R.id.iv_head).setOnClickListener {
            val bundle = HashMap<String, Any>()
            bundle["name"] = name
            bundle["networkCarNo"] = networkCarNo
            ActivityLauncher().startActivityWithExtrasNewTask(
                this@MainActivity,
                ClientInfoActivity::class.java,
                bundle
            )
        }
        findViewById<LinearLayout>(R.id.layout_start).setOnClickListener {
            // Without location permission, the start tap opens the permission settings screen.
            // With an unfinished order it shows the order dialog instead of starting address
            // search.
            if (hasLocationPermission) {
                if (hasOrder) {
                    showHasOrderDialog()
                    return@setOnClickListener
                }
                // otherEndSet becomes true when a destination is already set, before choosing the
                // start.
                AppConfig.otherEndSet = AppConfig.endAddress.isNullOrEmpty().not()
                val bundle = HashMap<String, Any?>()
                bundle["status"] = "start"
                ActivityLauncher().startActivityWithExtrasNewTask(
                    this@MainActivity,
                    SearchAddActivity::class.java,
                    bundle
                )

            } else {
                XXPermissions.startPermissionActivity(this)
            }
        }
        // Each tap refetches the open-city list rather than reusing the previous one.
        findViewById<LinearLayout>(R.id.layout_city).setOnClickListener {
            checkAllOpenCity()
        }

        // The destination tap does not check location permission; it is blocked only by an
        // unfinished order.
        findViewById<LinearLayout>(R.id.layout_end).setOnClickListener {
            if (hasOrder) {
                showHasOrderDialog()
                return@setOnClickListener
            }
            // Mirrors the start handler: otherEndSet is true when a start address already exists.
            AppConfig.otherEndSet = AppConfig.startAddress.isNullOrEmpty().not()
            val bundle = HashMap<String, Any?>()
            bundle["status"] = "end"
            ActivityLauncher().startActivityWithExtrasNewTask(
                this@MainActivity,
                SearchAddActivity::class.java,
                bundle
            )
        }
        findViewById<LinearLayout>(R.id.layout_nocomplete_order).setOnClickListener {

        }
    }


    /**
     * Passed to ClientInfoActivity; only its empty default is set in this class.
     */
    var networkCarNo: String = ""

    /**
     * Fixes with latitude or longitude exactly 0.0 are skipped; a fix of 0.0, 116.4 is ignored.
     * Once one fix is used, hasLocation makes every later 15-second update return early, so the
     * first valid fix alone sets the city and start.
     */
    override fun invoke(location: AMapLocation) {
        if (location.latitude != 0.0 && location.longitude != 0.0) {
            if (hasLocation) {
                return
            }
            // onRestart reads the start address back into tv_start.
            AppConfig.startAddress = location.address
            findViewById<TextView>(R.id.tv_city).text = location.city + "  "
            AppConfig.cityName = location.city
            AppConfig.cityCode = location.cityCode
            AppConfig.currentLocation = LatLng(location.latitude, location.longitude)
            findViewById<TextView>(R.id.tv_start).text = location.address


            // Uses the located city's code, so the open or closed display follows the device's
            // city until the picker overrides it.
            checkHasOpen(location.cityCode)
            Log.e("devtester---", location.city + "    " + location.address)
            hasLocation = true
        }
    }

    /**
     * Shows the explanation card while the request runs, and both outcomes hide it. onGranted sets
     * the flag even when only some permissions were granted. A denial writes a placeholder into
     * tv_start, shows a toast and clears the flag.
     */
    private fun checkLocationPermission() {
        findViewById<CardView>(R.id.cardPermission).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvPermissionTitle).text = "获取定位权限"
        findViewById<TextView>(R.id.tvPermissionTips).text = "请授予App定位权限用于获取当前位置信息，否则将无法使用打车功能"
        //获取权限
        XXPermissions.with(this)
            .permission(AppConfig.locationPermissions)
            .request(object : OnPermissionCallback {
                @SuppressLint("MissingPermission")
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    Log.e(TAG, "isAll--$all")
                    findViewById<CardView>(R.id.cardPermission).visibility = View.GONE
                    hasLocationPermission = true
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    Log.e(TAG, "noPermission")
                    findViewById<CardView>(R.id.cardPermission).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_start).text = "未获取到当前位置信息"
                    Toast.makeText(
                        this@MainActivity,
                        "定位权限未正常授予，打车功能不可用",
                        Toast.LENGTH_LONG
                    ).show()
                    hasLocationPermission = false
                }
            })
    }
}
