/*
 * Fare breakdown screen for one order. preworkAfterInit reads the "orderNo" extra and requests
 * that order's fare from the API. The success callback writes each fare component into its view.
 * It hides each optional fee row whose value is the string "0" and counts the hidden rows in
 * hasOtherFeeCount, so the other-fees label and divider disappear only when all three are hidden.
 * The back arrow is wired in init, and the customer-service dial button in preworkAfterInit.
 */
package com.sollevio.gowithme.passenger.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.config.AppConfig
import app.network.NetworkClient
import app.util.AppInfoUtil
import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.base.BaseActivity
import com.sollevio.gowithme.passenger.bean.RealCallback
import com.sollevio.gowithme.passenger.bean.response.OrderFareBean

class BillDetailActivity : BaseActivity() {

    /**
     * Number of optional fee rows hidden by the fare callback. It starts at 0, is only ever
     * incremented and is never reset.
     */
    var hasOtherFeeCount = 0

    override fun init() {
        findViewById<TextView>(R.id.tv_head).setText("费用明细")

        findViewById<ImageView>(R.id.iv_head).setImageResource(R.drawable.lefticon)
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { finish() }
    }

    override fun preworkAfterInit() {
        // 获取订单信息
        val orderNo = intent.getStringExtra("orderNo")
        getBill(orderNo)


        // 联系客服
        findViewById<TextView>(R.id.tv_call_server).setOnClickListener {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is involved.
            val phone = AppConfig.servicePhone
            val intent = Intent(Intent.ACTION_DIAL)
            intent.setData(Uri.parse("tel:$phone"))
            startActivity(intent)
        }
    }

    private fun getBill(orderNo: String?) {

        NetworkClient().getApiService()?.getOrderFare(orderNo!!)?.enqueue(object : RealCallback<OrderFareBean>() {
            override fun onSuccess(t: OrderFareBean?, isEmpty: Boolean) {

                // startMile is divided by 1000 before display, so 3000 shows as 3; startMinute is
                // shown unchanged.
                findViewById<TextView>(R.id.tv_start).setText("起步价（含${t?.startMile!!.div(1000)}公里/${t?.startMinute}分钟）")

                // Each amount is converted to Int and divided by 100.0 before formatMoney formats
                // it, e.g. 1250 becomes 12.5.
                findViewById<TextView>(R.id.tv_startfare).setText(AppInfoUtil().formatMoney(t!!.startFare!!.toInt() / 100.0))

                findViewById<TextView>(R.id.tv_timefare).setText(AppInfoUtil().formatMoney(t!!.timeFare!!.toInt() / 100.0))

                findViewById<TextView>(R.id.tv_mileagefare).setText(AppInfoUtil().formatMoney(t!!.mileageFare!!.toInt() / 100.0))


                // A fee row is hidden only when the value equals "0" exactly; any other value is
                // parsed and shown, so "00" would display a zero amount.
                if ("0" == t.highSpeedFare) {
                    findViewById<LinearLayout>(R.id.layout_highspeedfare).setVisibility(View.GONE)
                    hasOtherFeeCount++
                } else {
                    findViewById<TextView>(R.id.tv_highspeedfare).setText(AppInfoUtil().formatMoney(t!!.highSpeedFare!!.toInt() / 100.0))
                }
                if ("0" == t.parkingFare) {
                    findViewById<LinearLayout>(R.id.layout_parkingfare).setVisibility(View.GONE)
                    hasOtherFeeCount++
                } else {
                    findViewById<TextView>(R.id.tv_parkingfare).setText(AppInfoUtil().formatMoney(t!!.parkingFare!!.toInt() / 100.0))
                }

                if ("0" == t.roadFare) {
                    findViewById<LinearLayout>(R.id.layout_roadfare).setVisibility(View.GONE)
                    hasOtherFeeCount++
                } else {
                    findViewById<TextView>(R.id.tv_roadfare).setText(AppInfoUtil().formatMoney(t!!.roadFare!!.toInt() / 100.0))
                }
                // Only when all three optional rows were hidden do the other-fees label and the
                // separator view go as well; with one or two hidden, both stay visible.
                if (hasOtherFeeCount == 3) {
                    findViewById<TextView>(R.id.tv_otherfee).setVisibility(View.GONE)
                    findViewById<View>(R.id.view).setVisibility(View.GONE)
                }

                // The total comes straight from totalAmount, scaled by 100.0 like the rows, and is
                // not summed from the rows above.
                findViewById<TextView>(R.id.tv_total_money).setText(AppInfoUtil().formatMoney(t!!.totalAmount!!.toInt() / 100.0))
            }

            // On error nothing is updated, so the views keep their layout defaults.
            override fun onError(error: String, code: Int) {
            }
        })
    }

    override fun getLayoutResId() = R.layout.activity_billdetail
}
