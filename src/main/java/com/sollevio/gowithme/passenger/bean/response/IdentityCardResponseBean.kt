package com.sollevio.gowithme.passenger.bean.response

/**
 * Every field is a nullable String, so dates and numbers stay unparsed text.
 */
class IdentityCardResponseBean {
    /**
     *         address	string	地址
     *         fileKey	integer	fileKey
     *         birth	string	出生日期
     *         side	string	类型(face,back)
     *         name	string	姓名
     *         fake	string	是否伪造
     *         endDate	string	有效期结束
     *         num	string	身份证号码
     *         startDate	string	有效期开始
     *         sex	string	性别
     *         issue	string	签发机关
     *         nationality	string	民族
     */
    var address: String? = null
    var fileKey: String? = null
    var birth: String? = null
    var side: String? = null
    var name: String? = null
    /**
     * fake is kept as text; this class does no boolean conversion.
     */
    var fake: String? = null
    var endDate: String? = null
    var num: String? = null
    var startDate: String? = null
    var sex: String? = null
    var issue: String? = null
    var nationality: String? = null
}
