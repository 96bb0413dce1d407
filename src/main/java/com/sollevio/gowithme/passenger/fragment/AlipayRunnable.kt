/*
 * Runs the blocking Alipay payV2 call off the main thread, logs the result map, then hands that
 * map to the fragment's mHandler as a message tagged SDK_PAY_FLAG.
 */
package com.sollevio.gowithme.passenger.fragment

import android.os.Message
import android.util.Log
import com.alipay.sdk.app.PayTask

class AlipayRunnable(private val fragment: WaitPayFragment, private val orderInfo: String?) : Runnable {
    override fun run() {
        val payTask = PayTask(fragment.activity)
        // 调用支付接口，获取支付结果
        val result: Map<String?, String?> = payTask.payV2(orderInfo, true)
        Log.i("msp", result.toString());
        val msg = Message()

        msg.what = fragment.SDK_PAY_FLAG
        msg.obj = result

        fragment.mHandler.sendMessage(msg)
    }

}
