/*
 * Retrofit interface that fetches a device's changelog entries as an Observable, from the path
 * version/device.
 */
package com.privefen.cmchangelog.rest;

import com.privefen.cmchangelog.Changelog;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface IChangelogAPI {

    @GET("{version}/{device}")
    public Observable<ArrayList<Changelog>> getChangelogs(
            @Path("device") String device,
            @Path("version") String version);
}
