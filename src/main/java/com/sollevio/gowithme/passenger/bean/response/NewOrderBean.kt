package com.sollevio.gowithme.passenger.bean.response

import java.io.Serializable

/**
 * Serializable, so every field must stay a serializable type.
 */
class NewOrderBean : Serializable{
    /**
     * nowLat	string	现在位置纬度
     * nowLon	string	现在位置经度
     * orderNo	string	订单号
     * passengerPhoneLast	string	乘客手机号后四位
     * distance	string	距乘客距离
     * startAddr	string	起点地址
     * endAddr	string	终点地址
     * startLat	string	起点纬度
     * startLon	string	起点经度
     * endLat	string	终点纬度
     * endLon	string	终点经度
     */
    var nowLat: String? = null
    var nowLon: String? = null
    var orderNo: String? = null
    var passengerPhoneLast: String? = null
    var distance: String? = null
    var startAddr: String? = null
    var endAddr: String? = null
    /**
     * Coordinates are String here, unlike the Double fields in CallResultBean; convert them before
     * use.
     */
    var startLat: String? = null
    var startLon: String? = null
    var endLat: String? = null
    var endLon: String? = null
}
