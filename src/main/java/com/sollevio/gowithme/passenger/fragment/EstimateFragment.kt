/*
 * Shows a fare estimate and lets the passenger request a car for it. The host calls price() once
 * the view exists. That call fills in the price and builds one request bean from the estimate
 * number, the trip and this device's network and phone identifiers. It then binds the call button
 * to send that bean.
 */
package com.sollevio.gowithme.passenger.fragment

import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.network.NetworkClient
import com.sollevio.gowithme.passenger.R
import com.sollevio.gowithme.passenger.activity.TripTakingActivity
import com.sollevio.gowithme.passenger.base.BaseApplication
import com.sollevio.gowithme.passenger.base.BaseFragment
import com.sollevio.gowithme.passenger.bean.RealCallback
import com.sollevio.gowithme.passenger.bean.request.CarCallBean
import com.sollevio.gowithme.passenger.util.DeviceInfo

class EstimateFragment : BaseFragment() {
    override fun getLayoutRes() = R.layout.fragment_estimate

    override fun initView(view: View?) {

    }

    override fun preworkAfterInitView() {

    }

    private var estimateNo = ""

    /**
     * Needs the fragment view to exist already, because view!! throws otherwise. Calling this
     * again replaces the click listener, so the button then sends only the newest bean.
     */
    fun price(price: String, estimateNo: String, trip: String) {
        view!!.findViewById<TextView>(R.id.tv_price).text = price
        this.estimateNo = estimateNo

        // The bean is built once, here. Every tap sends these same values, so device details are
        // read when the price arrives, not when the button is pressed.
        val bean = CarCallBean().apply {
            this.estimateNo = estimateNo
            this.ipport = DeviceInfo.getIpPort()
            this.ipaddress = DeviceInfo.getIpAddress()
            this.mac = DeviceInfo.getMac()
            this.imsi = DeviceInfo.getIMSI(activity)
            this.imei = DeviceInfo.getIMEI(activity)
            this.trip = trip
            this.taxitype = "网约车立即用车"
        }

        // If mRootView is null, no listener is set and the button does nothing.
        mRootView?.findViewById<TextView>(R.id.tv_call_car)?.setOnClickListener {

            // Success switches the host activity to the waiting screen, if the fragment is still
            // attached to it; an error is shown and the estimate stays.
            NetworkClient().getApiService()?.callCar(bean)?.enqueue(object : RealCallback<Boolean>() {
                override fun onSuccess(value: Boolean?, flag: Boolean) {
                    //叫车成功
                    (activity as? TripTakingActivity)?.changeWait()
                }

                override fun onError(error: String, code: Int) {
                    Toast.makeText(BaseApplication.instance, error, Toast.LENGTH_LONG).show()
                }
            })


        }


    }


}
