/*
 * Fetches a device's specification YAML, either from the local store when the saved copy is recent
 * enough or from a URL template, and turns it into a sectioned list of label/value properties for
 * display. loadDeviceInfo runs the whole chain on the IO scheduler: isCacheFresh picks
 * getStoredInfo or downloadDeviceInfo, and the resulting text goes to buildInfoItems.
 * buildInfoItems parses into the shared deviceInfoMap, which getDeviceValue then reads key by key.
 * Downloaded text is saved with a millisecond timestamp prefix, which the cache methods later cut
 * off at a fixed offset.
 */
package com.privefen.cmchangelog.repository

import android.content.Context
import com.esotericsoftware.yamlbeans.YamlReader
import com.privefen.cmchangelog.R
import com.privefen.cmchangelog.database.DeviceRepository
import com.privefen.cmchangelog.model.ChangelogItem
import com.privefen.cmchangelog.model.Property
import com.privefen.cmchangelog.util.isNetworkAvailable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request

class DeviceInfoLoader(private val context: Context, private val store: DeviceRepository) {

    companion object {
        /**
         * Read once per process from a system property, with a fallback; the %s is filled with the
         * device version in downloadDeviceInfo.
         */
        private var deviceUrlFormat = System.getProperty("cmchangelog.url.wiki", "https://raw.githubusercontent.com/LineageOS/lineage_wiki/master/_data/devices/%s.yml")
    }

    private val client: OkHttpClient = OkHttpClient()
    /**
     * Instance state refilled on every parse and read by getDeviceValue, which is why
     * buildInfoItems is synchronized and why getDeviceValue is only meaningful during that call.
     */
    private val deviceInfoMap: HashMap<String, Any> = HashMap()

    private fun getResourceString(id: Int): String = context.getString(id)

    @Synchronized
    private fun buildInfoItems(deviceInfo: String): ArrayList<Property> {
        val yml = YamlReader(deviceInfo)

        deviceInfoMap.clear()

        // The whole YAML document is read as one HashMap, so only top-level keys are looked up;
        // nested values stay as lists or maps.
        deviceInfoMap.putAll(yml.read(deviceInfoMap.javaClass))

        val items = arrayListOf<Property>()

        // "-" is the marker for an absent value, so each group below is filtered on it and a
        // group's title entry (empty value, third argument true) is added only when at least one
        // property survives.
        val releaseDate = Property(getResourceString(R.string.title_release_date), getDeviceValue("release"))

        if (releaseDate.value != "-") {
            items.add(Property(getResourceString(R.string.title_general), "", true))
            items.add(releaseDate)
        }

        val general = listOf(
                Property(getResourceString(R.string.title_soc), getDeviceValue("soc")),
                Property(getResourceString(R.string.title_cpu), getDeviceValue("cpu")),
                Property(getResourceString(R.string.title_gpu), getDeviceValue("gpu")),
                Property(getResourceString(R.string.title_ram), getDeviceValue("ram")),
                Property(getResourceString(R.string.title_wifi), getDeviceValue("wifi")),
                Property(getResourceString(R.string.title_bluetooth), getDeviceValue("bluetooth")),
                Property(getResourceString(R.string.title_battery), getDeviceValue("battery")),
                Property(getResourceString(R.string.title_storage), getDeviceValue("storage")),
                Property(getResourceString(R.string.title_sd_card), getDeviceValue("sdcard"))).filter { it.value != "-" }

        if (general.isNotEmpty()) {
            items.add(Property(getResourceString(R.string.title_system), "", true))
            items.addAll(general)
        }

        val screen = listOf(
                Property(getResourceString(R.string.title_screen_size), getDeviceValue("screen")),
                Property(getResourceString(R.string.title_screen_resolution), getDeviceValue("screen_res")),
                Property(getResourceString(R.string.title_screen_ppi), getDeviceValue("screen_ppi")),
                Property(getResourceString(R.string.title_screen_technology), getDeviceValue("screen_tech"))).filter { it.value != "-" }

        if (screen.isNotEmpty()) {
            items.add(Property(getResourceString(R.string.title_screen), "", true))
            items.addAll(screen)
        }

        val lineageOS = listOf(
                Property(getResourceString(R.string.title_current_branch), getDeviceValue("current_branch")),
                Property(getResourceString(R.string.title_versions), getDeviceValue("versions")),
                Property(getResourceString(R.string.title_channels), getDeviceValue("channels"))).filter { it.value != "-" }

        if (lineageOS.isNotEmpty()) {
            items.add(Property(getResourceString(R.string.title_lineage_os), "", true))
            items.addAll(lineageOS)
        }

        return items
    }

    private fun getDeviceValue(key: String): String {
        // A missing key yields "-", so that property is dropped by the filters in buildInfoItems.
        val value = deviceInfoMap[key] ?: return "-"

        return try {
            // List keys show only their first element, e.g. versions [15.1, 14.1] gives "15.1";
            // bluetooth and battery show one entry of their map.
            when (key) {
                "versions" -> (value as ArrayList<*>)[0].toString()
                "channels" -> (value as ArrayList<*>)[0].toString()
                "bluetooth" -> "${(value as HashMap<*, *>)["spec"]}"
                "battery" -> "${(value as HashMap<*, *>)["capacity"]}"

                else -> if (value.toString().isNotBlank()) value.toString() else "-"
            }
        } catch (ex: ClassCastException) {
            // Reached when a value is not the list or map expected for its key; the plain text is
            // used instead, with "None" treated as absent.
            if (value.toString() == "None") "-" else value.toString()
        }
    }

    // Stored info is prefixed with the 13-digit time it was saved, in milliseconds
    private fun isCacheFresh(device: ChangelogItem): Boolean {
        // Fresh means a saved copy exists and is under 10 whole days old, or the network is
        // unavailable, in which case any saved copy is used regardless of age; e.g. 9.9 days
        // truncates to 9 and is fresh, 10.2 truncates to 10 and is not.
        val storedJSON = store.getInfo(device)
        if (storedJSON != null) {
            val cachedTime = storedJSON.substring(0, 13).toLong()
            if ((System.currentTimeMillis() - cachedTime) / 86400000 < 10 || !context.isNetworkAvailable())
                return true
        }
        return false
    }

    private fun getStoredInfo(device: ChangelogItem): String {
        val storedJSON: String = store.getInfo(device)
        // Only called after isCacheFresh returned true, so a stored copy exists; dropping the
        // timestamp leaves the raw YAML.
        return storedJSON.substring(13)
    }

    private fun downloadDeviceInfo(device: ChangelogItem): String {
        var version = device.version
        // The device's version string is rewritten to "hammerhead" before it is put into the URL.
        if (version == "hammerhadcaf") {
            version = "hammerhead"
        }
        val url = String.format(deviceUrlFormat, version)
        val request = Request.Builder().url(url).build()
        // An error status or a missing body throws, which surfaces as an error on the returned
        // Flowable, so nothing is cached.
        val info = client.newCall(request).execute().takeIf { it.isSuccessful }?.body()?.string() ?: throw Exception()
        // The prefix must stay 13 characters long because isCacheFresh and getStoredInfo cut the
        // text at that fixed offset.
        store.saveInfo(device, System.currentTimeMillis().toString() + info)
        return info
    }

    fun loadDeviceInfo(device: ChangelogItem): Flowable<ArrayList<Property>> {
        // Starts cold per subscriber, so the cache check, any network call and the parse happen on
        // subscription; the list arrives on the main thread.
        return Flowable.just(device)
                .map { if (isCacheFresh(it)) getStoredInfo(it) else downloadDeviceInfo(it) }
                .map { buildInfoItems(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
