/*
 * Lets the user type an address, shows map input tips for it and stores the chosen tip in
 * AppConfig settings. init reads the status extra and posts MSG_LOAD_DATA to mHandler, which
 * starts a single background thread that parses province.json into province and city lists; that
 * thread reports back through the handler, and the resulting isLoaded flag gates the two-level
 * city picker. preworkAfterInit binds OpiAdapter to the shared mData list, and every edit of the
 * text field fires an async Inputtips query whose results replace mData. Tapping a row writes the
 * address and either opens TripTakingActivity or just finishes.
 */
package com.sollevio.gowithme.passenger.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import app.config.AppConfig
import app.util.JsonFileReader

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.adapter.OpiAdapter
import com.sollevio.gowithme.passenger.base.BaseActivity
import com.sollevio.gowithme.passenger.bean.JsonBean
import com.sollevio.gowithme.passenger.bean.OpiBean
import com.sollevio.gowithme.passenger.util.NoCopyCutShareEditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson

import com.bigkoo.pickerview.builder.OptionsPickerBuilder

import org.json.JSONArray

/**
 * Address search screen. The "status" extra decides which AppConfig setting a picked tip fills:
 * "start" fills startAddress and currentLocation, anything else fills endAddress.
 */
class SearchAddActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener {

    /**
     * Message codes for mHandler: MSG_LOAD_DATA is posted from init, while MSG_LOAD_SUCCESS and
     * MSG_LOAD_FAILED are sent from the parsing thread.
     */
    private val MSG_LOAD_DATA = 0x0001
    private val MSG_LOAD_SUCCESS = 0x0002
    private val MSG_LOAD_FAILED = 0x0003

    /**
     * Set on the first MSG_LOAD_DATA, so a repeated message never starts a second parse that would
     * add provinces to options2Items twice.
     */
    private var thread: Thread? = null
    private var isLoaded = false

    /**
     * options2Items runs parallel to options1Items: index i holds the city names of province i,
     * and the picker depends on both lists sharing that order.
     */
    private var options1Items: List<JsonBean> =
        ArrayList()
    private var options2Items: ArrayList<ArrayList<String>> =
        ArrayList()

    var opiAdapter: OpiAdapter? = null
    /**
     * The same list object is handed to OpiAdapter, so a row position in onItemClick indexes
     * straight into it.
     */
    var mData = mutableListOf<OpiBean>()


    var status: String = ""

    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_LOAD_DATA -> {
                    if (thread == null) {
                        //子线程中解析省市区数据
                        thread = Thread { initJsonData() }
                        thread!!.start()
                    }
                }
                MSG_LOAD_SUCCESS -> {
                    isLoaded = true
                }
                MSG_LOAD_FAILED -> {
                    Toast.makeText(this@SearchAddActivity, "Parse Failed", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun clearAdd() {
        if ("start" == status) AppConfig.settings.startAddress=null
        else AppConfig.settings.endAddress = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops messages that are still queued, such as a parse result that has not been handled
        // yet.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun initJsonData() {//解析数据
        val JsonData = JsonFileReader().getJson(this, "province.json")//获取json文件数据
        // parseData returns whatever it parsed before a failure, possibly an empty list, and
        // MSG_LOAD_SUCCESS is still sent below, so isLoaded can become true with empty lists.
        val jsonBean: ArrayList<JsonBean> = parseData(JsonData)
        options1Items = jsonBean //初始化省份数据
        for (i in jsonBean.indices) {
            val cityList: ArrayList<String> = ArrayList()
            val Province_AreaList: ArrayList<ArrayList<String>> = ArrayList()
            for (c in jsonBean[i].cityList.indices) { //遍历该省份的所有城市
                val cityName: String = jsonBean[i].cityList[c].name
                cityList.add(cityName) //添加城市
                val AreaList: ArrayList<String> = ArrayList() //该城市的所有地区列表
                AreaList.addAll(jsonBean[i].cityList[c].area)
                Province_AreaList.add(AreaList) //添加该省所有地区数据
            }
            // One entry is added per province, even when that province has no cities, which keeps
            // the indices aligned with options1Items.
            options2Items.add(cityList)
        }
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)
    }

    private fun showPickerView() { // 弹出选择器

        val pvOptions = OptionsPickerBuilder(
            this
        ) { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            val name1 = if (options1Items.size > 0)
                options1Items[options1].getPickerViewText()
            else
                ""
            val name2 = if (options2Items.size > 0
                && options2Items[options1].size > 0
            )
                options2Items[options1][options2]
            else
                ""

            // The chosen city becomes the city filter for later tip queries and the label shown at
            // startup.
            AppConfig.settings.cityName = name2

            findViewById<TextView>(R.id.tv_city).text = name2
        }
            .setTitleText("城市选择")
            .setCancelColor(Color.BLACK)
            .setSubmitColor(Color.BLACK)
            .setContentTextSize(20)
            .build<Any>()
        // Sets up a two-column picker; the second column shows options2Items[options1] for the
        // province selected in the first.
        pvOptions.setPicker(options1Items, options2Items)
        pvOptions.show()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_search_add
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_city).text = AppConfig.settings.cityName

        // status is kept for clearAdd and onItemClick; preworkAfterInit reads the extra again on
        // its own.
        status = intent.getStringExtra("status")


        findViewById<TextView>(R.id.tv_head).text = "顺我行"

        findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.back_arrow)

        findViewById<ImageView>(R.id.iv_head).setOnClickListener {
            finish()
        }

        // Starts the province parse through the handler rather than directly, so the thread guard
        // above applies.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

        if ("start"==status){
            AppConfig.settings.startAddress=mData[position].name
            AppConfig.settings.currentLocation= mData[position].latLng
        }else{
            // The end address concatenates district, address and name with no separator; district
            // "A", address "B" and name "C" give "ABC".
            AppConfig.settings.endAddress =""+mData[position].district+mData[position].add+mData[position].name
        }


        // Only a pick made while the other end is set goes on to TripTakingActivity. The screen
        // always finishes either way.
        if (AppConfig.settings.otherEndSet){
            val intent = Intent(this@SearchAddActivity, TripTakingActivity::class.java)
            val bundle = Bundle()
            // The "start" extra is currentLocation, which the start branch above has just set to
            // the picked point; "end" is always the picked tip's point.
            bundle.putParcelable(
                "start",
                AppConfig.settings.currentLocation
            )
            bundle.putParcelable(
                "end",
                mData[position].latLng
            )
            intent.putExtras(bundle)
            intent.putExtra("type", "0")
            startActivity(intent)
        }
        finish()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun preworkAfterInit() {

        if("start"==intent.getStringExtra("status")){
            findViewById<ImageView>(R.id.iv_dot).setImageResource(R.mipmap.dot_start)
        }else{
            findViewById<ImageView>(R.id.iv_dot).setImageResource(R.mipmap.dot_end)
        }

        opiAdapter = OpiAdapter(mData, this)
        findViewById<RecyclerView>(R.id.recycleview).adapter = opiAdapter
        opiAdapter!!.setOnItemClickListener(this)


        // Setting the text to "" also triggers afterTextChanged, so a query with an empty keyword
        // is sent after the list is cleared.
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener { view ->
            findViewById<NoCopyCutShareEditText>(R.id.et_add).setText("")
            mData.clear()
            opiAdapter?.replaceData(mData)

            clearAdd()
        }

        findViewById<TextView>(R.id.tv_city).setOnClickListener { view ->
            if (isLoaded) {
                showPickerView()
            } else {
                Toast.makeText(this@SearchAddActivity, "Please waiting until the data is parsed", Toast.LENGTH_SHORT)
                    .show()
            }
        }

        val inputTipsWatcher = object : TextWatcher, Inputtips.InputtipsListener {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Every edit starts a new async query. cityLimit keeps results inside cityName.
            override fun afterTextChanged(s: Editable) {
                val inputquery = InputtipsQuery(
                    findViewById<NoCopyCutShareEditText>(R.id.et_add).text.toString(),
                    AppConfig.settings.cityName
                )
                inputquery.cityLimit = true
                // A new Inputtips object is created for each edit, so replies can arrive out of
                // order, and each reply replaces mData entirely.
                var inputTips = Inputtips(this@SearchAddActivity, inputquery)
                inputTips.setInputtipsListener(this)
                inputTips.requestInputtipsAsyn()
            }

            override fun onGetInputtips(tips: MutableList<Tip>?, code: Int) {

                // Clears the list before refilling it, so rows from the previous query never mix
                // with the new ones.
                mData.clear()
                for (tip in tips!!) {
                    val opiBean = OpiBean()
                    opiBean.name = tip.name
                    opiBean.district = tip.district
                    opiBean.add = tip.address

                    // The check runs after the bean is filled, so a tip without a district is
                    // dropped and never gets a point or distance.
                    if (tip.district.isNullOrEmpty()) continue
                    val latLng = LatLng(tip.point.latitude, tip.point.longitude)
                    opiBean.latLng = latLng
                    // Straight-line distance in metres from currentLocation, truncated to an
                    // integer.
                    var distance = AMapUtils.calculateLineDistance(AppConfig.settings.currentLocation, latLng)
                        .toInt()

                    // Up to 1000 the value is shown in metres, for example 850 gives "850m" and
                    // 1000 gives "1000m"; above that it is divided by 1000.0, so 2345 gives
                    // "2.345km".
                    if (distance <= 1000) opiBean.distance = "" + distance + "m"
                    else opiBean.distance = "" + distance / 1000.0 + "km"

                    Log.e("SearchAdd", "" + tip.address + "    " + tip.district + "   " + tip.name)
                    mData.add(opiBean)
                }

                opiAdapter?.replaceData(mData)
            }

        }

        findViewById<NoCopyCutShareEditText>(R.id.et_add).addTextChangedListener(inputTipsWatcher)

        showSoftInputFromWindow(this, findViewById<NoCopyCutShareEditText>(R.id.et_add))

    }

    /**
     * Runs on the parsing thread and turns each array element into a JsonBean through Gson; any
     * exception stops the loop, sends MSG_LOAD_FAILED and returns the items parsed so far.
     */
    fun parseData(result: String): ArrayList<JsonBean> { //Gson 解析

        val detail: ArrayList<JsonBean> = ArrayList()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity: JsonBean =
                    gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED)
        }
        return detail
    }

    fun showSoftInputFromWindow(activity: Activity, editText: EditText) {
        editText.setFocusable(true)
        editText.setFocusableInTouchMode(true)
        editText.requestFocus()
        // Focuses the field and asks the window to keep the soft keyboard visible.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }
}
