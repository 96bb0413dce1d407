/*
 * Shows the fare of a finished trip and takes payment through Alipay. The host calls orderNo(),
 * which stores the number and loads the total. The pay button fetches order parameters from the
 * server and runs AlipayRunnable on a new thread. That runnable posts SDK_PAY_FLAG to mHandler,
 * which checks the payment status until the server reports SUCCESS, then opens PayOkActivity.
 */
package com.sollevio.gowithme.passenger.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.network.NetworkClient
import app.util.ActivityLauncher
import app.util.AppInfoUtil
import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.activity.BillDetailActivity
import com.sollevio.gowithme.passenger.activity.PayOkActivity
import com.sollevio.gowithme.passenger.base.BaseFragment
import com.sollevio.gowithme.passenger.bean.RealCallback
import com.sollevio.gowithme.passenger.bean.response.AliPayBean
import com.sollevio.gowithme.passenger.bean.response.OrderFareBean
import com.sollevio.gowithme.passenger.bean.response.PayStatusBean
import java.util.HashMap

class WaitPayFragment : BaseFragment() {
    override fun getLayoutRes() = R.layout.fragment_wait_pay

    var tv_bill: TextView? = null
    var layout_bill_detail: LinearLayout? = null
    var tv_pay: TextView? = null

    /**
     * Null until orderNo() runs. The bill, pay and status actions all depend on it, and the pay
     * and status calls use orderNo!!.
     */
    var orderNo: String? = null

    fun orderNo(orderNo: String) {
        this.orderNo = orderNo

        NetworkClient().getApiService()?.getOrderFare(orderNo)?.enqueue(object : RealCallback<OrderFareBean>() {
            override fun onSuccess(bean: OrderFareBean?, flag: Boolean) {
                // The total is divided by 100 before formatting. For example, 2350 becomes 23.5.
                tv_bill?.text = AppInfoUtil().formatAmount(bean?.totalAmount!!.toInt() / 100.0)
            }

            override fun onError(error: String, code: Int) {
            }

        })
    }

    override fun initView(view: View?) {
        tv_bill = view?.findViewById<TextView>(R.id.tv_bill)
        layout_bill_detail = view?.findViewById<LinearLayout>(R.id.layout_bill_detail)
        tv_pay = view?.findViewById<TextView>(R.id.tv_pay)
    }

    override fun preworkAfterInitView() {
        layout_bill_detail?.setOnClickListener {
            val map = HashMap<String, String?>()
            map.put("orderNo", orderNo)
            // Opens the bill detail screen in a new task, passing the order number as the orderNo
            // extra.
            ActivityLauncher().startActivityWithExtrasNewTask(activity, BillDetailActivity::class.java, map)
        }

        tv_pay?.setOnClickListener {
            NetworkClient().getApiService()?.getAliPay(orderNo!!)?.enqueue(object : RealCallback<AliPayBean>() {
                override fun onSuccess(bean: AliPayBean?, flag: Boolean) {

                    val orderInfo = bean?.params
                    // The Alipay call blocks, so it runs on its own thread, and its result comes
                    // back through mHandler.
                    val payRunnable = AlipayRunnable(this@WaitPayFragment, orderInfo)

                    val thread = Thread(payRunnable)
                    thread.start()
                }

                override fun onError(error: String, code: Int) {
                    // context is null once the fragment is detached, and then the error is dropped
                    // silently.
                    context?.let { showAlert(it, error) }
                }

            })
        }
    }

    val SDK_PAY_FLAG = 1

    @SuppressLint("HandlerLeak")
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> checkPayStatus()
                else -> {
                }
            }
        }
    }

    /**
     * Any status other than SUCCESS sends the same query again at once, with no delay. An error
     * stops the checking without telling the user.
     */
    private fun checkPayStatus() {
        NetworkClient().getApiService()?.getPayStatus(orderNo!!)?.enqueue(object : RealCallback<PayStatusBean>() {
            override fun onSuccess(bean: PayStatusBean?, flag: Boolean) {
                if ("SUCCESS" == bean?.status) {
                    ActivityLauncher().startActivityAndFinish(activity, PayOkActivity::class.java)
                } else {
                    checkPayStatus()
                }
            }

            override fun onError(error: String, code: Int) {
            }

        })
    }

    private fun showAlert(ctx: Context, info: String) {
        showAlert(ctx, info, null)
    }

    /**
     * The ok button only closes the dialog. onDismiss may be null, and then nothing else runs on
     * dismissal.
     */
    private fun showAlert(ctx: Context, info: String?, onDismiss: DialogInterface.OnDismissListener?) {
        AlertDialog.Builder(ctx)
                .setMessage(info)
                .setPositiveButton("ok", null)
                .setOnDismissListener(onDismiss)
                .show()
    }
}
