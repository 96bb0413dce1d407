/*
 * Renders order-history rows from ListBean: start and end addresses, a date and a time taken from
 * publishOrderTime, and a status label with its colour. publishOrderTime is read as an
 * epoch-millisecond string. getTime formats it as HH:mm, and getDate formats it as yyyy-MM-dd,
 * returning 今天 instead when that string equals today's. The format helper builds two-decimal
 * strings on its own and is not used by convert.
 */
package com.sollevio.gowithme.passenger.adapter

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.widget.TextView
import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.bean.response.ListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.math.RoundingMode
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * @describe 历史订单
 */
class OrderHistoryAdapter(var orderListBean: MutableList<ListBean>?, var context: Context) : BaseQuickAdapter<ListBean, BaseViewHolder>(R.layout.item_order_history) {


    /**
     * 保留两位小数
     */
    fun format(bigDecimal: Double): String {
        // Uses the default locale, so the decimal separator may be a comma. Examples: 12.345 gives
        // "12.35" with HALF_UP, 3.0 gives "3.00", and 12345.6 gives "12345.60" without grouping.
        val nf = NumberFormat.getNumberInstance()
        nf.maximumFractionDigits = 2
        nf.minimumFractionDigits = 2
        //舍入模式，默认是RoundingMode.HALF_EVEN
        //如果往大了四舍五入使用RoundingMode.HALF_UP
        //如果往小了四舍五入使用RoundingMode.HALF_DOWN
        nf.roundingMode = RoundingMode.HALF_UP
        //true：三个数字分一段
        nf.isGroupingUsed = false
        return nf.format(bigDecimal)
    }

    fun getDate(date: String?): String {
        val formatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd");
        // date must be a non-null numeric string of milliseconds; otherwise !! or toLong() throws.
        // The day is taken in the device's default time zone.
        val lcc = formatter.format(Date(date!!.toLong()))
        Log.e("tester", lcc.toString() + "     " + formatter.format(Date(System.currentTimeMillis())))

        // Because formatted day strings are compared, "today" means the same calendar day. An
        // order at 23:50 keeps showing its date ten minutes later, after midnight.
        if (lcc == formatter.format(Date(System.currentTimeMillis())))
            return "今天"
        return lcc;
    }

    fun getTime(date: String?): String? {
        val formatter: SimpleDateFormat = SimpleDateFormat("HH:mm");
        // 24-hour clock; 1 700 000 000 000 ms gives a time such as 22:13 in UTC and a different
        // one in other zones.
        return formatter.format(Date(date!!.toLong()))
    }

    override fun convert(holder: BaseViewHolder?, order: ListBean?) {
        val tv_date = holder?.getView<TextView>(R.id.tv_date)
        val tv_time = holder?.getView<TextView>(R.id.tv_time)
        val tv_status = holder?.getView<TextView>(R.id.tv_status)
        val tv_old_addr = holder?.getView<TextView>(R.id.tv_old_addr)
        val tv_new_addr = holder?.getView<TextView>(R.id.tv_new_addr)
        tv_old_addr?.text = order?.startAddr
        tv_new_addr?.text = order?.endAddr
        // Both calls parse the same value, so a missing publishOrderTime fails here before the
        // status is set.
        tv_time?.text = getTime(order?.publishOrderTime)
        tv_date?.text = getDate(order?.publishOrderTime)
        //        待支付
        //        行程中
        //        已完成
        //        已关闭
            // Any status other than the three listed, including null, shows 行程中 in the same orange
            // as 待支付.
            when (order?.orderStatus) {
                //              待支付
                "WAIT_PAY" -> {
                    tv_status?.text = "待支付"
                    tv_status?.setTextColor(Color.parseColor("#ff6d00"))
                }
                //                已完成
                "PAID" -> {
                    tv_status?.text = "已完成"
                    // Finished orders use dark text, and closed orders use light grey, setting
                    // them apart from the orange in-progress states.
                    tv_status?.setTextColor(Color.parseColor("#222222"))

                }
                "CLOSED" -> {
                    tv_status?.text = "已关闭"
                    tv_status?.setTextColor(Color.parseColor("#999999"))

                }
                else -> {
                    tv_status?.text = "行程中"
                    tv_status?.setTextColor(Color.parseColor("#ff6d00"))
                }
            }
        }
}
