/*
 * Shows a ride request's waiting screen: a counter ticks once per second as mm:ss while the call
 * status is polled from the server, first after 5 seconds and then every 10 seconds. Both loops
 * share one Handler and are cleared together in onDestroyView or when a driver is found.
 * estimateNo must be set before preworkAfterInitView starts polling, since it is sent with every
 * status and cancel request. The cancel button opens a confirm dialog, and confirming calls the
 * cancel endpoint and closes the hosting activity on success.
 */
package com.sollevio.gowithme.passenger.fragment

import android.app.AlertDialog
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.LayoutRes

import app.network.NetworkClient

import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.activity.TripTakingActivity
import com.sollevio.gowithme.passenger.base.BaseApplication
import com.sollevio.gowithme.passenger.base.BaseFragment
import com.sollevio.gowithme.passenger.bean.RealCallback
import com.sollevio.gowithme.passenger.bean.response.CallResultBean

class WaitingFragment : BaseFragment() {

    //有一个计时器
    var waitedSeconds = 0L
    @LayoutRes
    override fun getLayoutRes() = R.layout.fragment_tripwaiting

    override fun initView(view: View?) {
    }
    private var estimateNo: String = ""

    var handler:Handler?= Handler()

    fun estimateNo(estimateNo: String) {
        this.estimateNo = estimateNo
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null token removes every pending tick and poll, so neither runnable touches the
        // destroyed view afterwards.
        handler?.removeCallbacksAndMessages(null)
    }
    override fun preworkAfterInitView() {
        handler?.post(waitRunnable)
        handler!!.postDelayed(callResultRunnable,5000)
        mRootView?.findViewById<TextView>(R.id.tv_wait_cancle)?.setOnClickListener {
            showCancleOrderDialog()

        }
    }

    /**
     * Pads minutes and seconds to two digits: 7 gives "00:07", 125 gives "02:05", and 3700 gives
     * "61:40" because minutes are never rolled into hours.
     */
    fun getTime(second:Long):String{
        var time = "";
        if (second / 60 > 0) {
            time = if (second / 60 < 10) {
                //分钟小于 10
                if (second%60<10){
                    "0"+second/60+":"+"0"+second%60
                }else{
                    "0"+second/60+":"+second%60
                }

            } else {
                //分钟大于等于 10
                if (second%60<10){
                    (second/60).toString()+":"+"0"+second%60
                }else{
                    (second/60).toString()+":"+second%60
                }

            }
        } else {
           time = if (second>=10){
                //小于一分钟
                "00:"+second
            }else{
               "00:"+"0"+second
           }
        }
        return time
    }
    private val waitRunnable = object : Runnable {
        override fun run() {
            waitedSeconds++
            Log.e("lihua", waitedSeconds.toString() + "------" + getTime(waitedSeconds))
            this@WaitingFragment.view!!.findViewById<TextView>(R.id.tv_wait_time)?.text=getTime(waitedSeconds)
            // Reposts itself every second until the handler's callbacks are removed.
            handler!!.postDelayed(this, 1000)
        }
    }
    private val callResultRunnable = object : Runnable {
        override fun run() {
            getCallResult()
            // Rescheduled right after the request starts, without waiting for its reply, so a slow
            // reply can overlap later polls.
            handler!!.postDelayed(this, 10000)
        }
    }
    private fun getCallResult() {
        NetworkClient().getApiService()?.getCallResult(estimateNo)?.enqueue(object : RealCallback<CallResultBean>() {
            override fun onSuccess(bean: CallResultBean?, isNull: Boolean) {
                // A reply that comes back after the fragment has left its activity is dropped.
                val activity = activity as? TripTakingActivity ?: return
                // Only SUCCESS stops both loops and DOING keeps polling. Any other status, or a
                // null bean, shows the cancelled toast and closes the activity.
                if(bean?.callingStatus=="SUCCESS"){
                    handler?.removeCallbacksAndMessages(null)
                    activity.getCar(bean)
                }
                else if((bean?.callingStatus=="DOING")){

                }else{
                    Toast.makeText(BaseApplication.instance,"司机已取消订单",Toast.LENGTH_LONG).show()
                    activity.destory()
                }
            }

            // Errors are ignored; the next poll 10 seconds later tries again.
            override fun onError(error: String, code: Int) {
            }
        })
    }

    private fun showCancleOrderDialog() {
        val builder = AlertDialog.Builder(context)
        // Not cancelable, so only the two buttons close it.
        builder.setCancelable(false)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_exit_dialog, null)
        builder.setView(view)
        val btnCancel = view.findViewById<TextView>(R.id.btn_cancel)
        val btnConfirm = view.findViewById<TextView>(R.id.btn_ok)
        val tvTitle = view.findViewById<TextView>(R.id.tv_dialog_title)
        tvTitle.text="是否确定取消订单"
        val dialog = builder.show()
        btnConfirm.text="确定"
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        btnConfirm.setOnClickListener {
            dialog.dismiss()
            cancleCall()

        }
    }

    private fun cancleCall() {
        NetworkClient().getApiService()?.cancelCarCall(estimateNo)?.enqueue(object : RealCallback<Boolean>() {
            override fun onSuccess(aBoolean: Boolean?, isNull: Boolean) {
                (activity as? TripTakingActivity)?.destory()
            }

            // On failure the screen stays open and the error text from the callback is shown.
            override fun onError(error: String, code: Int) {
                Toast.makeText(BaseApplication.instance, error, Toast.LENGTH_LONG).show()
            }
        })
    }
}
