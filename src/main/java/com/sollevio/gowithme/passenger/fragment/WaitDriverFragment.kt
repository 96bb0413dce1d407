/*
 * Shows the assigned driver and tracks the order while the passenger waits. The host passes a
 * CallResultBean to driverInfo(), which stores it and starts a loop on the handler that asks for
 * real-time order info every 5 seconds. Each reply updates the status views and is passed on to
 * TripTakingActivity.waitingCar. A CLOSED status, or a successful cancel confirmed in the dialog,
 * makes the activity run destory(). onDestroyView empties the handler queue, and that ends the
 * loop.
 */
package com.sollevio.gowithme.passenger.fragment

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.config.AppConfig
import app.network.NetworkClient
import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.activity.TripTakingActivity
import com.sollevio.gowithme.passenger.base.BaseApplication
import com.sollevio.gowithme.passenger.base.BaseFragment
import com.sollevio.gowithme.passenger.bean.RealCallback
import com.sollevio.gowithme.passenger.bean.response.CallResultBean
import com.sollevio.gowithme.passenger.bean.response.RealTimeInfoBean

class WaitDriverFragment : BaseFragment() {
    override fun getLayoutRes() = R.layout.fragment_wait_driver

    var tv_driver_status: TextView? = null
    var tv_driver_name: TextView? = null
    var tv_driver_car_no: TextView? = null
    var tv_driver_car: TextView? = null
    var layout_call_driver: LinearLayout? = null
    var layout_cancle: LinearLayout? = null
    var layout_wait_driver: LinearLayout? = null
    var tv_call_server: TextView? = null

    /**
     * Set by driverInfo(). The driver labels and the dial button read it only when
     * preworkAfterInitView runs.
     */
    var data: CallResultBean? = null

    /**
     * Empty until driverInfo() sets it. Both the polling and the cancel request send this value.
     */
    var orderNo = ""

    /**
     * On success the host activity is told to destory(). An error is ignored and the waiting
     * screen stays as it is.
     */
    private fun cancleCall() {
        NetworkClient().getApiService()?.cancelOrder(this.orderNo)?.enqueue(object : RealCallback<Boolean>() {
            override fun onSuccess(value: Boolean?, flag: Boolean) {
                (activity as? TripTakingActivity)?.destory()
            }

            override fun onError(error: String, code: Int) {

            }
        })
    }

    /**
     * The dialog cannot be cancelled by tapping outside it. The passenger must press close, which
     * only dismisses it, or ok, which dismisses it and then sends the cancel request.
     */
    private fun showCancleOrderDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setCancelable(false)
        val view = LayoutInflater.from(context).inflate(R.layout.view_cancle_order, null)
        builder.setView(view)
        val tv_colse = view.findViewById<TextView>(R.id.tv_colse)
        val tv_ok = view.findViewById<TextView>(R.id.tv_ok)
        val tv_title = view.findViewById<TextView>(R.id.tv_title)

        tv_title.text = "是否确定取消订单"

        // show() creates and displays the dialog in one step, and the returned instance is what
        // the click handlers dismiss.
        val dialog = builder.show()
        tv_ok.text = "确定"

        tv_colse.setOnClickListener {
            //关闭
            dialog.dismiss()
        }

        tv_ok.setOnClickListener {
            dialog.dismiss()

            //取消订单
            cancleCall()
        }
    }

    /**
     * Handler() binds to the looper of the thread that creates the fragment, so the polling
     * runnable runs on that thread.
     */
    var handler: Handler? = Handler()
    private val waitDriverRunnable = object : Runnable {
        override fun run() {
            waitDriverDistance(orderNo)
            // The runnable reschedules itself right after sending, without waiting for the reply.
            // Requests therefore go out every 5 seconds however slow the answers are. Only
            // clearing the handler queue stops the loop.
            handler!!.postDelayed(this, 5000)//5秒轮询一次
        }
    }

    private fun waitDriverDistance(orderNo: String) {
        NetworkClient().getApiService()?.getRealTimeInfo(orderNo)?.enqueue(object : RealCallback<RealTimeInfoBean>() {
            // Statuses are checked in order. CLOSED closes the trip screen and skips the rest.
            // WAIT_DURING changes the status text. DURING hides the waiting views and shows the
            // service-line button. Every other case, including unknown statuses and a null bean,
            // still reaches waitingCar.
            override fun onSuccess(bean: RealTimeInfoBean?, flag: Boolean) {
                val status = bean?.status

                // A reply that comes back after the fragment has been detached is dropped.
                val activity: TripTakingActivity = activity as? TripTakingActivity ?: return
                if (status == "CLOSED") { //取消订单
                    Toast.makeText(BaseApplication.context, "司机已取消订单", Toast.LENGTH_LONG).show()
                    activity.destory()
                    return
                }

                if (status == "WAIT_DURING") { //司机到达
                    if (tv_driver_status != null) {
                        tv_driver_status!!.text = "司机已到达，请尽快前往上车点"
                    }
                }

                if (status == "DURING") { //行程中
                    //隐藏正在等待司机
                    if (tv_driver_status != null) {
                        tv_driver_status!!.visibility = View.GONE
                    }

                    //隐藏正在等待司机
                    if (layout_wait_driver != null) {
                        layout_wait_driver!!.visibility = View.GONE
                    }

                    //显示行程中
                    if (tv_call_server != null) {
                        tv_call_server!!.visibility = View.VISIBLE
                    }
                }

                activity.waitingCar(bean)
            }

            override fun onError(error: String, code: Int) {

            }
        })
    }

    override fun initView(view: View?) {
        tv_driver_status = view?.findViewById<TextView>(R.id.tv_driver_status)
        tv_driver_name = view?.findViewById<TextView>(R.id.tv_driver_name)
        tv_driver_car_no = view?.findViewById<TextView>(R.id.tv_driver_car_no)
        tv_driver_car = view?.findViewById<TextView>(R.id.tv_driver_car)
        layout_call_driver = view?.findViewById<LinearLayout>(R.id.layout_call_driver)
        layout_cancle = view?.findViewById<LinearLayout>(R.id.layout_cancle)
        layout_wait_driver = view?.findViewById<LinearLayout>(R.id.layout_wait_driver)
        tv_call_server = view?.findViewById<TextView>(R.id.tv_call_server)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (handler != null) {
            // Passing null removes every pending callback and message, including the next
            // scheduled waitDriverRunnable.
            handler!!.removeCallbacksAndMessages(null)
        }
    }

    override fun preworkAfterInitView() {
        tv_driver_name?.text = data?.driverName
        tv_driver_car_no?.text = data?.carNo
        // String concatenation turns a null field into the text "null". For example, a missing
        // colour with type Sedan shows "null Sedan".
        tv_driver_car?.text = "" + data?.carColor + " " + data?.carTypeName

        layout_call_driver?.setOnClickListener {
            //打电话
            val intentPhone = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL only opens the dialer with the number filled in. If driverMobile is
            // null, the number becomes "tel:null".
            intentPhone.data = Uri.parse("tel:" + data?.driverMobile)
            startActivity(intentPhone)
        }

        tv_call_server?.setOnClickListener {
            val hotline = AppConfig.servicePhone
            //打电话
            val intentPhone = Intent(Intent.ACTION_DIAL)
            intentPhone.data = Uri.parse("tel:$hotline")
            startActivity(intentPhone)
        }

        layout_cancle?.setOnClickListener {
            showCancleOrderDialog()
        }

    }

    /**
     * orderNo!! throws if the bean has no order number. Each call posts the runnable again, so a
     * second call starts a second polling loop that runs alongside the first.
     */
    fun driverInfo(data: CallResultBean) {
        this.data = data

        orderNo = data.orderNo!!

        if (handler != null) {
            handler!!.post(waitDriverRunnable)
        }
    }
}
