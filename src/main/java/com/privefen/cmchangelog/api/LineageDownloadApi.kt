/*
 * Retrofit description of the download server calls, built once and shared through instance. Most
 * calls return Flowables that emit a single parsed body. The nightly list is a Single decoded by
 * ChangelogJsonDeserializer, which is registered for exactly the ArrayList<Pair<Long, String>>
 * type. Device infos come from another host, so that call takes a full URL defaulting to
 * deviceInfosUrl. An OkHttp interceptor turns a refused request into an IOException carrying the
 * server's error text, which reaches subscribers through onError.
 */
package com.privefen.cmchangelog.api

import android.support.v4.util.Pair
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.privefen.cmchangelog.json.ChangelogJsonDeserializer
import com.privefen.cmchangelog.model.lineage.LineageChangeResponse
import com.privefen.cmchangelog.model.lineage.LineageDeviceInfoResponse
import com.privefen.cmchangelog.model.lineage.LineageDeviceResponse
import io.reactivex.Flowable
import io.reactivex.Single
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.io.IOException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * The LineageOS download server: the devices of each version, the changes merged for a device
 * ("all" for every device) and a device's nightly builds.
 */
interface LineageDownloadApi {

    @GET("api/v1/devices")
    fun getDevices(): Flowable<LineageDeviceResponse>

    @GET
    fun getDeviceInfos(@Url url: String = deviceInfosUrl): Flowable<List<LineageDeviceInfoResponse.LineageDeviceInfo>>

    /**
     * A page of changes merged before [before] (-1 for the newest page), newest first.
     */
    @GET("api/v1/changes/{device}/{before}/")
    fun getChanges(@Path("device") device: String, @Path("before") before: Long = -1): Flowable<LineageChangeResponse>

    /**
     * The device's nightly builds as (build time in ms, download URL) pairs.
     */
    @GET("api/v1/{device}/nightly/0")
    fun getNightlyIncrements(@Path("device") codename: String): Single<ArrayList<Pair<Long, String>>>

    companion object {
        // The system property cmchangelog.url.download overrides this value; it is read once, when
        // the companion is first used.
        val baseUrl: String = System.getProperty("cmchangelog.url.download", "https://download.lineageos.org/")
        val deviceInfosUrl: String = System.getProperty("cmchangelog.url.deviceInfos",
                "https://raw.githubusercontent.com/LineageOS/hudson/master/updater/devices.json")

        // lazy is synchronized by default, so even concurrent first calls share a single instance
        // built by create.
        val instance: LineageDownloadApi by lazy { create() }

        fun create(): LineageDownloadApi {
            // The anonymous TypeToken subclass keeps the generic arguments, so the deserializer
            // applies to this exact list type and to no other.
            val nightlies = object : TypeToken<ArrayList<Pair<Long, String>>>() {}.type
            val gson = GsonBuilder().registerTypeAdapter(nightlies, ChangelogJsonDeserializer()).create()
            // A request the server refuses fails with the server's own message, such as
            // "Specified device not supported", which the screens look for.
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val response = chain.proceed(chain.request())
                // peekBody copies at most 4096 bytes without consuming the body; a successful
                // response is never inspected.
                val error = if (response.isSuccessful) null else response.peekBody(4096).string()
                        .let { body -> try { JSONObject(body).optString("error", null) } catch (e: Exception) { null } }
                // Only an error body that is a JSON object with an "error" string throws; any
                // other failed response is passed on and handled by Retrofit as usual.
                if (error != null) throw IOException(error)
                response
            }.build()
            return Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(LineageDownloadApi::class.java)
        }
    }
}
