/*
 * Reads a device's nightly builds from the download server, along with the hash texts the server
 * serves next to each build. getNightlies turns the server's (time, URL) pairs into LabeledText
 * items, sorted newest first. getShaDigests takes one of those items and fetches both hashes in a
 * single blocking callable on an IO thread. It delivers the result on the main thread.
 */
package com.privefen.cmchangelog.repository

import com.privefen.cmchangelog.api.LineageDownloadApi
import com.privefen.cmchangelog.database.DeviceRepository
import com.privefen.cmchangelog.model.ChangelogItem
import com.privefen.cmchangelog.model.LabeledText
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * The nightly builds of a device on the download server, and the hashes the server gives for a
 * build.
 */
class NightlyRepository(private val store: DeviceRepository) {

    private val api: LineageDownloadApi = LineageDownloadApi.instance
    private val client = OkHttpClient()

    /**
     * The device's builds, newest first: the build's file name as label, its download URL as text
     * and its build time in ms.
     */
    fun getNightlies(device: ChangelogItem): Flowable<ArrayList<LabeledText>> {
        // The device's version field holds its code name, which is what the server path takes.
        return api.getNightlyIncrements(device.version)
                .map { builds ->
                    val nightlies = ArrayList<LabeledText>()
                    // sortedByDescending makes a new sorted list, so the server's order does not
                    // matter; builds with equal times keep their server order.
                    for (build in builds.sortedByDescending { it.first }) {
                        val url = build.second!!
                        // The text after the last '/' becomes the label, so "a/b/build.zip" gives
                        // "build.zip", and a URL without any '/' is kept whole.
                        nightlies.add(LabeledText(url.substringAfterLast('/'), url, arrayOf("", ""), build.first!!))
                    }
                    nightlies
                }
                .toFlowable()
    }

    /**
     * The SHA-256 and the SHA-1 of the build, in that order, which the server gives for the
     * build's URL with the query "sha256" or "sha1".
     */
    fun getShaDigests(nightly: LabeledText): Flowable<Array<String>> {
        // Both requests run one after the other inside a single callable; if either one fails,
        // fetchText throws and the Flowable ends with that error instead of emitting.
        return Flowable.fromCallable { arrayOf(fetchText(nightly.text + "?sha256"), fetchText(nightly.text + "?sha1")) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun fetchText(url: String): String {
        // execute blocks until the response arrives, which is why getShaDigests subscribes on the
        // IO scheduler; use closes the response even when the status check throws.
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("HTTP ${response.code()} for $url")
            }
            // trim removes surrounding whitespace, such as a final newline.
            return response.body()!!.string().trim()
        }
    }
}
