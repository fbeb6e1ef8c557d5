/*
 * Builds the list shown for one device by zipping its changelog entries from the Retrofit
 * changelog API with the nightly builds scraped by NightlyParser. Both sources are keyed by the
 * lower-cased code name and the device's version. combine merges them into one ListItem list,
 * sorts it by the items' own ordering and reverses it. Fetches run on the io scheduler and the
 * result is delivered on the main thread.
 */
package com.privefen.cmchangelog.service;

import com.privefen.cmchangelog.Changelog;
import com.privefen.cmchangelog.Constants;
import com.privefen.cmchangelog.Device;
import com.privefen.cmchangelog.ListItem;
import com.privefen.cmchangelog.Nightly;
import com.privefen.cmchangelog.rest.IChangelogAPI;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ListDownloader {

    IChangelogAPI mChangelogAPI;

    public ListDownloader() {
        mChangelogAPI = new Retrofit.Builder()
                .baseUrl(Constants.URL_BASE_CHANGELOG)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(IChangelogAPI.class);
    }

    public Observable<ArrayList<ListItem>> getData(Device mDevice, String dateFormat) {
        Observable<ArrayList<Nightly>> mNightlyObservable =
                new NightlyParser(
                        mDevice.codeName.toLowerCase(),
                        mDevice.version, dateFormat)
                        .parse();
        Observable<ArrayList<Changelog>> mChangelogObservable = mChangelogAPI
                .getChangelogs(mDevice.codeName.toLowerCase(), mDevice.version)
                .subscribeOn(Schedulers.io());

        // zip emits once, after both the changelog request and the nightly scrape have each
        // emitted.
        return Observable.zip(
                mChangelogObservable,
                mNightlyObservable,
                (changelogs, nightlies) -> combine(changelogs, nightlies)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * After the reverse, nightlies are dropped from the end until a changelog entry is last, so no
     * nightly comes after the final changelog entry. With no changelogs the result is empty.
     */
    final ArrayList<ListItem> combine(ArrayList<Changelog> c, ArrayList<Nightly> n) {
        ArrayList<ListItem> items = new ArrayList<>();
        items.addAll(c);
        items.addAll(n);
        Collections.sort(items);
        Collections.reverse(items);
        while (!items.isEmpty() && items.get(items.size() - 1) instanceof Nightly) {
            items.remove(items.size() - 1);
        }
        return items;
    }
}
