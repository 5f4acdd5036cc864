/*
 * Builds one shared OkHttp client and Retrofit instance, and hands out API proxies from create
 * that all use them. The host is chosen once from the test flag, when the object is initialized.
 * The user-agent values are read on every request. Cookies come from YouPinCookieHandler, and
 * server challenges go to YouPinAuthenticator. Responses are parsed by Gson through the tolerant
 * adapter factory.
 */
package com.xiaomi.youpin.youpin_network

import com.google.gson.GsonBuilder
import com.xiaomi.youpin.cookie.YouPinCookieHandler
import com.xiaomi.youpin.youpin_network.adapter.GsonTypeAdapterFactory
import com.xiaomi.youpin.youpin_network.http.YouPinAuthenticator
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.internal.Util
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object YouPinService {
    private const val HOST_PRODUCTION = "https://shop-api.example"
    private const val HOST_TEST = "https://test.shop-api.example"
    private val networkConfig = NetworkConfigManager.getInstance().networkConfig
    private var netWorkDependency: NetWorkDependency = networkConfig.netWorkDependency
    private fun buildHost(): String {
        return if (netWorkDependency.isTestEnv) HOST_TEST else HOST_PRODUCTION
    }

    val mOkHttpClient: OkHttpClient by lazy {
        // Six core threads share an unbounded queue, so the executor never grows past six threads
        // and extra async calls wait in the queue.
        OkHttpClient.Builder()
                .dispatcher(Dispatcher(ThreadPoolExecutor(6, Int.MAX_VALUE, 60, TimeUnit.SECONDS,
                        LinkedBlockingQueue(), Util.threadFactory("OkHttp Dispatcher", false))))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .cookieJar(JavaNetCookieJar(YouPinCookieHandler()))
                .authenticator(YouPinAuthenticator())
                .addNetworkInterceptor(Interceptor { chain ->
                    val builder = chain.request().newBuilder().removeHeader("User-Agent")
                    // The old User-Agent is removed first, so only this value is sent.
                    builder.addHeader("User-Agent", netWorkDependency.userAgent)
                    builder.addHeader("x-user-agent", netWorkDependency.xUserAgent)
                    chain.proceed(builder.build())
                })
                .build()
    }

    /**
     * Built eagerly when the object is initialized, which also forces the lazy client. Scalars is
     * tried first, so String bodies stay plain text.
     */
    private val retrofit = Retrofit.Builder()
            .baseUrl(buildHost())
            .client(mOkHttpClient)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder()
                    .registerTypeAdapterFactory(GsonTypeAdapterFactory())
                    .create()))
            .build()

    fun <T> create(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }
}
