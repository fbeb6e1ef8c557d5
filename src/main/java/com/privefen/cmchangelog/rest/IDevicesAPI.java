/*
 * Retrofit interface that fetches the device code names for one version as an Observable.
 */
package com.privefen.cmchangelog.rest;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface IDevicesAPI {

    @GET("devices/{version}")
    public Observable<ArrayList<String>> getDeviceList(@Path("version") String version);
}
