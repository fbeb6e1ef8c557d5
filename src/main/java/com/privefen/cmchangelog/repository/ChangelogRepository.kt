/*
 * Builds a paged device changelog. Each getChanges call fetches one page of changes after
 * lastChangeTimestamp, drops translation imports, turns the rest into ScopedEntry rows and zips
 * them with the nightly list, which changeTransformer interleaves as headers. A call with
 * fetchingNextPage false resets the cursor, the placement timestamp and the nightly list. Later
 * calls continue from the state the previous page left. Nightlies are requested only while
 * deviceChanged is true, and changeTransformer clears that flag after placing a page.
 */
package com.privefen.cmchangelog.repository

import android.content.Context
import android.preference.PreferenceManager
import com.privefen.cmchangelog.R
import com.privefen.cmchangelog.database.DeviceRepository
import com.privefen.cmchangelog.api.LineageDownloadApi
import com.privefen.cmchangelog.model.ChangelogItem
import com.privefen.cmchangelog.model.LabeledText
import com.privefen.cmchangelog.model.ScopedEntry
import com.privefen.cmchangelog.model.lineage.LineageChange
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class ChangelogRepository(val context: Context, val store: DeviceRepository) {

  private val changeApi: LineageDownloadApi = LineageDownloadApi.instance
  private val nightlyFetcher: NightlyRepository = NightlyRepository(store)

  private val nightlies: MutableList<LabeledText> = mutableListOf()

  var device: ChangelogItem? = null
  /**
   * Paging cursor sent to the API; -1 on a device's first page, then the previous response's last
   * value minus 1.
   */
  var lastChangeTimestamp = -1L
  var deviceChanged = false
  // Time of the last change placed, less 1 ms; it carries on across a device's pages
  private var lastEntryTimestamp = Long.MAX_VALUE
  private val simplifiedNames: Boolean = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("useSimplifiedPackageNames", true)

  fun getChanges(device: ChangelogItem, fetchingNextPage: Boolean): Flowable<ArrayList<Any>> {

    this.device = device

    if (!fetchingNextPage) {
      lastChangeTimestamp = -1
      deviceChanged = true
      lastEntryTimestamp = Long.MAX_VALUE
      nightlies.clear()
    }

    var deviceVersion = device.version
    // Any version beginning with "all_" is queried as plain "all".
    if (deviceVersion.startsWith("all_")) {
      deviceVersion = "all"
    }
    val nightlyObservable: Flowable<MutableList<LabeledText>> = if (deviceChanged) {
      // A blank version emits the current list without fetching.
      if (deviceVersion.isNotBlank()) {
        // Fetched nightlies are appended to the shared list, and that same list is emitted so
        // changeTransformer consumes it in place.
        nightlyFetcher.getNightlies(device)
          .doOnNext(Consumer<ArrayList<LabeledText>> { list -> nightlies.addAll(list) })
          .map(Function<ArrayList<LabeledText>, MutableList<LabeledText>> { _ -> nightlies })
          .subscribeOn(Schedulers.io())
      } else {
        Flowable.just(nightlies)
      }
    } else {
      Flowable.just(nightlies)
    }

    return changeApi.getChanges(deviceVersion, lastChangeTimestamp)
      .flatMap(Function { response ->
        lastChangeTimestamp = response.last - 1
        // Matched case-insensitively, so "Automatic Translation Import" is dropped too.
        val filtered = response.changes.filter { !it.subject.equals("automatic translation import", true) }
        // A page holding only translation imports is skipped by loading the next one
        if (lastChangeTimestamp != -1L && filtered.isEmpty()) {
          getChanges(device, true)
        } else {
          return@Function Flowable.zip(Flowable.just(transformChanges(filtered)), nightlyObservable, BiFunction(changeTransformer))
        }
      })
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())

  }

  private fun transformChanges(changes: List<LineageChange>): ArrayList<ScopedEntry> {
    val changelog = ArrayList<ScopedEntry>()
    for (c: LineageChange in changes) {
      val entry = ScopedEntry()
      entry.title = c.subject
      entry.url = simplifyName(c.project)
      entry.timestamp = c.updated * 1000
      // Id is the number after the url's last slash, e.g. ".../12345" gives 12345; a non-numeric
      // tail makes toInt throw.
      entry.id = c.url.substring(c.url.lastIndexOf("/") + 1).toInt()
      changelog.add(entry)
    }
    return changelog
  }

  // Places each nightly before the first change it contains
  private val changeTransformer: (ArrayList<ScopedEntry>, MutableList<LabeledText>) -> ArrayList<Any> =
    { list, n ->

      val newList = ArrayList<Any>()
      for (entry in list) {

        entry.scope = ScopedEntry.Scope.DEVICE

        if (n.isNotEmpty()) {
          // Only the front nightly is tested, so at most one nightly is placed before each change,
          // and it is removed once placed.
          if (lastEntryTimestamp >= n[0].timestamp / 1000 && entry.timestamp <= n[0].timestamp) {
            newList.add(n[0])
            n.removeAt(0)
          } else {
            val upcoming = LabeledText(context.getString(R.string.title_upcoming), "upcoming")
            // The "upcoming" header heads a device's first page when its first change is newer than every nightly.
            if (newList.isEmpty() && deviceChanged) {
              newList.add(0, upcoming)
            }
          }
        }
        newList.add(entry)
        lastEntryTimestamp = entry.timestamp - 1
      }

      if (deviceChanged && !newList.isEmpty()) {
        // Saves the id of the page's last change, only for a device's first page.
        store.saveChangeCount(device, list.last().id)
      }

      deviceChanged = false

      newList
    }

  fun getNightlyDetails(nightly: LabeledText): Flowable<Array<String>> {
    return nightlyFetcher.getShaDigests(nightly)
  }

  private fun simplifyName(name: String): String {
    if (!simplifiedNames)
      return name
    // With simplification on, "LineageOS/android_frameworks_base" becomes "Android / Frameworks /
    // Base".
    val parts = name.replace("LineageOS/", "").split("_")
    var simplified = ""
    parts.forEachIndexed { index, part ->
      simplified += part.capitalize()
      if (index != parts.lastIndex) {
        simplified += " / "
      }
    }
    return simplified
  }

}
