/*
 * Retrofit callback that unwraps BaseResponse: transport failures, non-2xx replies and empty
 * bodies go to onError with a local or HTTP code, and a parsed body's code chooses between
 * onSuccess and onError.
 */
package com.sollevio.gowithme.passenger.bean

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class RealCallback<T> : Callback<BaseResponse<T>> {
    /**
     * Local codes are -1 when there is no HTTP code or no body, and -2 for transport failures.
     */
    private val DEFAULT = -1
    private val OUTTIME = -2
    override fun onFailure(call: Call<BaseResponse<T>>, t: Throwable)=onError("网络错误,请检查网络",OUTTIME)
    override fun onResponse(call: Call<BaseResponse<T>>, response: Response<BaseResponse<T>>?) {
        if (null==response|| !response.isSuccessful) {
            // The HTTP code is passed on when present, so a 404 reply gives onError("请求失败:404",
            // 404).
            onError("请求失败:"+response?.code(),response?.code()?:DEFAULT)
            return
        }
        val baseResponse = response.body()
        if (null==baseResponse) {
            onError("数据加载失败",DEFAULT)
            return
        }



        baseResponse.run {
            // Unlisted codes go to onError with the server msg, or with the code when msg is
            // null.
            when (code) {
                // Only code 0 succeeds; isNull reports a missing payload, so null data gives
                // onSuccess(null, true).
                0 -> onSuccess(data, null==data)


                400 -> onError("请求格式不符合接口规范",code)

                401 -> onError("参数签名校验失败",code)

                998 -> onError("您的账号登录信息已过期，请重新登录。",code)

                999 -> onError("您的账号在其他设备登录，如有疑问，请联系客服。",code)

                else -> onError(msg ?: "请求失败:$code", code)
            }
        }
    }


   abstract fun onError(msg: String, code:Int)



    abstract fun onSuccess(data: T?, isNull: Boolean)
}
