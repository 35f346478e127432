/*
 * Builds the ApiHelper service once per process through the lazy instance. It first makes an
 * OkHttp client whose interceptor rewrites each address and sets the token header. It then builds
 * Retrofit on that client with a Gson-backed converter and the RxJava 2 adapter. Because address
 * also runs on every request, a feng.backend set after creation still redirects calls.
 */
package cn.dormevia.feng.http

import cn.dormevia.feng.BuildConfig
import cn.dormevia.feng.tools.UserConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Retrofit for ApiHelper: the login token rides on every request as the header "token".
 * The system property "feng.backend" (e.g. http://127.0.0.1:8080/) points every address at another host.
 */
class RetrofitHelper private constructor() {

    /**
     * Renaming the getter to apiHelper() avoids a JVM clash with the explicit getApiHelper();
     * instance and getInstance work the same way.
     */
    @get:JvmName("apiHelper")
    val apiHelper: ApiHelper

    init {
        val client = OkHttpClient.Builder()
            .connectTimeout(HttpConstants.DEFAULT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(HttpConstants.DEFAULT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            .addInterceptor { chain ->
                val request = chain.request()
                // The token is read on each request, so sign-in changes apply from the next call;
                // a missing token is sent as an empty header value.
                chain.proceed(request.newBuilder().url(address(request.url.toString()))
                    .header("token", UserConfig.getToken() ?: "").build())
            }
            .build()
        apiHelper = Retrofit.Builder()
            .baseUrl(address(BuildConfig.BASE_URL))
            .client(client)
            .addConverterFactory(object : Converter.Factory() {
                override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
                    val gson = Gson()
                    return DataResponseBodyConverter(gson, gson.getAdapter(TypeToken.get(type)), type)
                }
            })
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiHelper::class.java)
    }

    fun getApiHelper() = apiHelper

    companion object {
        @get:JvmName("instance")
        val instance: RetrofitHelper by lazy { RetrofitHelper() }

        @JvmStatic
        fun getInstance() = instance

        /** The url itself, or on the host that "feng.backend" names (ws for sockets), keeping its path. */
        @JvmStatic
        fun address(url: String): String {
            val host = System.getProperty("feng.backend") ?: return url
            val to = host.toHttpUrl()
            val socket = url.startsWith("ws")
            val from = (if (socket) url.replaceFirst("ws", "http") else url).toHttpUrl()
            val moved = from.newBuilder().scheme(to.scheme).host(to.host).port(to.port).build().toString()
            return if (socket) moved.replaceFirst("http", "ws") else moved
        }
    }
}
