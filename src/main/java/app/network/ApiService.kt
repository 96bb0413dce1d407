/*
 * Declares the passenger HTTP endpoints as a Retrofit interface: login by SMS code or password,
 * home configuration, fare estimate, car calls and their results, orders with their details, fare,
 * real-time info and history, payment parameters and status, open cities, and logout. Every method
 * returns a Retrofit Call whose body is parsed as BaseResponse with the payload type named in it,
 * so nothing is sent until a caller executes or enqueues the Call. Each path is relative and
 * resolves against the base URL of the Retrofit instance that creates the implementation.
 */
package app.network

import com.sollevio.gowithme.passenger.bean.BaseResponse
import com.sollevio.gowithme.passenger.bean.EmptyBean
import com.sollevio.gowithme.passenger.bean.request.CarCallBean
import com.sollevio.gowithme.passenger.bean.request.EstimateRequestBean
import com.sollevio.gowithme.passenger.bean.request.HasOrderBean
import com.sollevio.gowithme.passenger.bean.request.LoginRequestBean
import com.sollevio.gowithme.passenger.bean.response.AliPayBean
import com.sollevio.gowithme.passenger.bean.response.CallResultBean
import com.sollevio.gowithme.passenger.bean.response.CityBean
import com.sollevio.gowithme.passenger.bean.response.ClientInfoBean
import com.sollevio.gowithme.passenger.bean.response.EstimateBean
import com.sollevio.gowithme.passenger.bean.response.HomeConfigBean
import com.sollevio.gowithme.passenger.bean.response.OrderFareBean
import com.sollevio.gowithme.passenger.bean.response.OrderHistoryBean
import com.sollevio.gowithme.passenger.bean.response.PayStatusBean
import com.sollevio.gowithme.passenger.bean.response.RealTimeInfoBean
import java.util.HashMap
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    /**
     * 验证码登录功能
     */
    @POST("v1/pax/login/by_sms_code")

    fun loginBySms(@Body loginRequestBean: LoginRequestBean): Call<BaseResponse<EmptyBean>>

    /**
     * 账号密码登录功能
     */
    @POST("v1/pax/login/by_password")
    fun loginByPassword(@Body params: HashMap<String,String>): Call<BaseResponse<EmptyBean>>

    /**
     * 发送验证码功能
     */
    @GET("v1/pax/login/send_sms_code")
    fun sendSmsCode(@Query("mobile") mobile:String): Call<BaseResponse<String>>

    /**
     * 首页配置
     */
    @GET("v1/pax/homeConfig")
    fun getHomeConfig(@Query("cityCode") cityCode:String): Call<BaseResponse<HomeConfigBean>>

    /**
     * 进行预估
     */
    @POST("v1/pax/estimate")
    fun estimate(@Body estimateRequestBean: EstimateRequestBean): Call<BaseResponse<EstimateBean>>

    /**
     * 获取用户信息
     */
    @GET("v1/pax/user/details")
    fun getUserDetails(): Call<BaseResponse<ClientInfoBean>>

    /**
     * 设置密码
     */
    @FormUrlEncoded
    @POST("v1/pax/login/set_password")
    fun setPassword(@Field("password") password:String): Call<BaseResponse<String>>

    /**
     * 当前用户是否有未完成订单
     */
    @GET("v1/pax/orders/current")
    fun getCurrentOrder(): Call<BaseResponse<HasOrderBean>>

    /**
     * 获取已有订单详情
     */
    @GET("v1/pax/orders/{orderNo}/details")
    fun getOrderDetails(@Path("orderNo") orderNo:String): Call<BaseResponse<CallResultBean>>

    /**
     * 叫车
     */
    @POST("v1/pax/car_call")
    fun callCar(@Body carCallBean: CarCallBean): Call<BaseResponse<Boolean>>

    /**
     * 获取叫车结果
     */
    @GET("v1/pax/car_call/{inquiryOrderNo}/result")
    fun getCallResult(@Path("inquiryOrderNo") inquiryOrderNo:String): Call<BaseResponse<CallResultBean>>

    /**
     * 取消叫车
     */
    @GET("v1/pax/car_call/{estimateNo}/cancel")
    fun cancelCarCall(@Path("estimateNo") estimateNo:String): Call<BaseResponse<Boolean>>

    /**
     * 取消订单接口
     */
    @GET("v1/pax/orders/{orderNo}/cancel")
    fun cancelOrder(@Path("orderNo") orderNo:String): Call<BaseResponse<Boolean>>

    /**
     * 获取支付参数
     */
    @GET("v1/pax/pay/params")
    fun getAliPay(@Query("orderNo") orderNo:String,@Query("payType") payType:String="ALI_APP_PAY"): Call<BaseResponse<AliPayBean>>

    /**
     * 查询是否支付完成
     */
    @GET("v1/pax/pay/result")
    fun getPayStatus(@Query("orderNo") orderNo:String): Call<BaseResponse<PayStatusBean>>

    /**
     * 获取订单当前金额
     */
    @GET("v1/pax/orders/{orderNo}/fare")
    fun getOrderFare(@Path("orderNo") orderNo:String): Call<BaseResponse<OrderFareBean>>

    /**
     * 获取订单历史列表
     */
    @GET("v1/pax/orders")
    fun getOrderHistory(@Query("pageNum") pageNum:Int ,@Query("pageSize")pageSize: Int = 10): Call<BaseResponse<OrderHistoryBean>>

    /**
     * 获取订单实时信息
     */
    @GET("v1/pax/orders/{orderNo}/real_time_info")
    fun getRealTimeInfo(@Path("orderNo") orderNo: String): Call<BaseResponse<RealTimeInfoBean>>

    /**
     * 强制退出
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("v1/pax/login/die")
    fun forceLogout(): Call<BaseResponse<EmptyBean>>

    /**
     * 获取开放城市
     */
    @GET("v1/pax/open-city/")
    fun getOpenCities(): Call<BaseResponse<List<CityBean>>>

    /**
     * 查询当前城市是否开放
     */
    @GET("v1/pax/open-city/{cityCode}")
    fun isCityOpen(@Path("cityCode") cityCode:String): Call<BaseResponse<Boolean>>

    /**
     * 退出
     */
    @GET("v1/pax/login/out")
    fun logout(): Call<BaseResponse<EmptyBean>>

}
