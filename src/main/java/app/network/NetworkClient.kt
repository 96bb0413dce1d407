/*
 * Builds one ApiService lazily and shares it, backed by an OkHttp client that uses the platform's
 * default certificate checks. Each request passes through the application interceptors in the
 * order they are added. First a header interceptor attaches device, signature, timestamp, token
 * and uid headers. Next a logger records the call with Authorization masked. Last,
 * AuthTokenInterceptor saves any authorization header the server sends back as the stored "token".
 * A Stetho network interceptor also sees each request on the wire.
 */
package app.network

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import app.util.CryptoHelper
import com.sollevio.gowithme.passenger.base.BaseApplication
import com.sollevio.gowithme.passenger.util.SpUtils
import com.facebook.stetho.okhttp3.StethoInterceptor
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NetworkClient {
    /**
     * Cached implementation, created on the first getApiService call and reused afterwards.
     */
    private var apiService: ApiService? = null

    private fun createRetrofit(context: Context?): Retrofit {
        val logInterceptor = HttpLoggingInterceptor { message: String -> logMessage(message) }
        // Request lines, headers and bodies (phone numbers, codes, passwords) are logged only by a
        // debuggable build.
        val debuggable = BaseApplication.instance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        // Reads the running app's FLAG_DEBUGGABLE bit, so the log level follows the build rather
        // than any setting.
        logInterceptor.level = if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

        // The header interceptor is added ahead of the logger, so logged requests already carry
        // Authorization, which logMessage hides.
        val httpClient = createOkHttpClient()
            .newBuilder()
            .addInterceptor(Interceptor { chain -> addAuthHeaders(chain) })
            .addNetworkInterceptor(StethoInterceptor())
            .addInterceptor(logInterceptor)
            .addInterceptor(AuthTokenInterceptor())
            .retryOnConnectionFailure(true)
            .build()

        // Takes the base URL from the "api.baseUrl" system property when it is set; relative
        // endpoint paths need it to end with a slash.
        return Retrofit.Builder()
            .baseUrl(System.getProperty("api.baseUrl", "https://api.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(httpClient)
            .build()
    }

    private fun logMessage(message: String) {
        // 日志中不输出令牌
        val safeMessage = if (message.startsWith("Authorization:", ignoreCase = true)) "Authorization: ***" else message
        Log.i("retrofit---------->", safeMessage)
    }

    /**
     * Each header value comes from the CryptoHelper instance, so sign and timestamp are produced
     * anew for every request; a null instance throws inside the chain.
     */
    private fun addAuthHeaders(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .addHeader("Content-Type", "application/json")
            .addHeader("appVersion", CryptoHelper.getInstance()!!.getVersionCode())
            .addHeader("phoneType", "A")
            .addHeader("phoneBrand", CryptoHelper.getInstance()!!.getBrand())
            .addHeader("phoneModel", CryptoHelper.getInstance()!!.getModel())
            .addHeader("sign", CryptoHelper.getInstance()!!.buildSign())
            .addHeader("timestamp", CryptoHelper.getInstance()!!.getTimestamp())
            .addHeader("Authorization", CryptoHelper.getInstance()!!.getToken())
            .addHeader("uid", CryptoHelper.getInstance()!!.getDriverId())
            .build()

        return chain.proceed(request)
    }


    /**
     * Synchronized, so concurrent first calls build a single Retrofit. The null context is never
     * read.
     */
    @Synchronized
    fun getApiService(): ApiService? {
        if (apiService == null) {
            apiService = createRetrofit(null).create(ApiService::class.java)
        }
        return apiService
    }

    fun createOkHttpClient(): OkHttpClient {
        try {
            // 使用系统默认的证书校验
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the system's default trusted certificates.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers

            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustManagers, SecureRandom())
            val sslSocketFactory = sslContext.socketFactory

            // 创建一个 OkHttpClient 构建器
            val builder = OkHttpClient.Builder()
            // Assumes the first default trust manager is an X509TrustManager; any failure is
            // rethrown at the catch below.
            builder.sslSocketFactory(sslSocketFactory, trustManagers[0] as X509TrustManager)

            // 创建并返回 OkHttpClient 实例
            return builder.build()
        } catch (e: Exception) {
            // Wraps checked security exceptions unchecked, so building the Retrofit client fails.
            throw RuntimeException(e)
        }
    }

    // 拦截器实现，从响应头中读取 authorization 并保存为 token
    class AuthTokenInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest: Request = chain.request()
            val originalResponse = chain.proceed(originalRequest)
            // OkHttp matches header names case-insensitively. Each response that carries this
            // header overwrites the saved token, and responses without it leave the token
            // unchanged.
            if (originalResponse.header("authorization") != null) {
                val token = originalResponse.header("authorization")!!
                SpUtils.putString("token", token)
            }
            return originalResponse
        }
    }
}
