package com.sollevio.gowithme.passenger.bean.response

class LicenseCardResponseBean {
    /**
     * 识别成功后	回调结果中data的返回字段
     *         approvedLoad	string	核定载质量:kg
     *         owner	string	所有人
     *         grossMass	string	总质量:kg
     *         tractionMass	string	准牵引总质量:kg
     *         engineNum	string	发动机号
     *         fileNo	string	档案编号
     *         useCharacter	string	使用性质
     *         model	string	品牌型号
     *         inspectionRecord	string	检验记录
     *         registerDate	string	注册日期
     *         addr	string	住址
     *         appprovedPassengerCapacity	string	核定载人数 人:包括驾驶员在内的总人数，或者sj2座
     *         side	string	存在值front表示识别正面信息
     *         vin	string	车辆识别代号
     *         issueDate	string	发证日期:yyyy-MM-dd
     *         plateNum	string	车牌号
     *         vehicleType	string	车辆类型
     *         unladenMass	string	整备质量:kg
     *         overallDimension	string	外廓尺寸(长宽高):示例值(4911 * 1801 * 1664mm)
     * 成功时：
     *         success	boolean	是否成功
     *         requestId	string	请求id(用作反馈)
     */
    var approvedLoad: String? = null
    var owner: String? = null
    /**
     * Masses are strings in kilograms; parse them to numbers before comparing or adding.
     */
    var grossMass: String? = null
    var tractionMass: String? = null
    var engineNum: String? = null
    var fileNo: String? = null
    var useCharacter: String? = null
    var model: String? = null
    var inspectionRecord: String? = null
    /**
     * Register and issue dates stay raw text; nothing here checks their format.
     */
    var registerDate: String? = null
    var addr: String? = null
    var appprovedPassengerCapacity: String? = null
    var side: String? = null
    var vin: String? = null
    var issueDate: String? = null
    var plateNum: String? = null
    var vehicleType: String? = null
    var unladenMass: String? = null
    /**
     * All three sizes share one string, e.g. "4911 * 1801 * 1664mm"; split on * to get length,
     * width and height.
     */
    var overallDimension: String? = null
    var success: String? = null
    var requestId: String? = null
}
