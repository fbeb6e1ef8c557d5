/*
 * Builds the device list for a version by zipping two sources: code names from the Retrofit
 * devices API, and display names scraped from span elements of the page at Constants.URL_BASE_CM.
 * Scraped names are first prefixed with the nearest preceding entry that has no " (", which is
 * taken as the manufacturer. Each code name is then matched to the entry containing "(codename)".
 * getDeviceInfo separately scrapes table rows from a per-device page. Network work runs on the io
 * scheduler and results arrive on the Android main thread.
 */
package com.privefen.cmchangelog.service;

import com.privefen.cmchangelog.Constants;
import com.privefen.cmchangelog.Device;
import com.privefen.cmchangelog.rest.IDevicesAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.NavigableSet;
import java.util.TreeSet;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceDownloader {

    private static final String TAG = "DeviceDownloader";

    IDevicesAPI mDevicesAPI;

    /**
     * Joins the text of each table row with blank lines and trims the result. An IOException gives
     * a fixed message instead of an error.
     */
    public static Observable<String> getDeviceInfo(Device device) {
        return Observable.just(device)
                .map(d -> {
                    String url = Constants.URL_DEVICE_INFO + d.codeName + "_Info";
                    String info;
                    try {
                        Document doc = Jsoup.connect(url).get();
                        Elements e = doc.select("tr");
                        StringBuilder sb = new StringBuilder();
                        for (Element element : e) {
                            sb.append(element.text());
                            sb.append("\n\n");
                        }
                        info = sb.toString().trim();
                    } catch (IOException e) {
                        e.printStackTrace();
                        info = "Device information not found";
                    }
                    return info;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public DeviceDownloader() {
        mDevicesAPI = new Retrofit.Builder()
                .baseUrl(Constants.URL_BASE_DEVICES)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(IDevicesAPI.class);
    }

    /**
     * zip emits once both lists have arrived. The outer subscribeOn(io) also moves the unscheduled
     * scrape in getDeviceNameList off the caller's thread.
     */
    public Observable<ArrayList<Device>> getDeviceList(String version) {
        Observable<ArrayList<String>> codeNameList = mDevicesAPI.getDeviceList(version);
        Observable<ArrayList<String>> deviceNameList = getDeviceNameList();

        return Observable
                .zip(codeNameList, deviceNameList,
                        (codeNames, names) ->
                                convertToDeviceList(codeNames, names, version))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A code name with no matching display name is still listed, named "N/A". The list is then
     * sorted by Device's own ordering.
     */
    private ArrayList<Device> convertToDeviceList(
            ArrayList<String> codeNames, ArrayList<String> names, String version) {
        ArrayList<Device> devices = new ArrayList<>();
        for (String code_name : codeNames) {
            Device device = new Device(getDeviceName(names, code_name), code_name, version);
            devices.add(device);
        }

        Collections.sort(devices);
        return devices;
    }

    /**
     * Returns the first entry containing "(codeName)" with that marker cut out, keeping the space
     * before it; for example "Brand Model (abc)" gives "Brand Model ".
     */
    public String getDeviceName(ArrayList<String> nameList, String codeName) {
        String s;
        for (String string : nameList) {
            if (string.contains("(" + codeName + ")")) {
                s = string.replace("(" + codeName + ")", "");
                return s;
            }
        }
        s = "N/A";
        return s;
    }

    /**
     * A failed scrape is swallowed and yields an empty list, which makes every device "N/A" later.
     * The timeout is in milliseconds.
     */
    public Observable<ArrayList<String>> getDeviceNameList() {
        return Observable
                .just(1)
                .map(i -> {
                    ArrayList<String> deviceNames = new ArrayList<String>();
                    try {
                        Document doc = Jsoup
                                .connect(Constants.URL_BASE_CM)
                                .userAgent("Mozilla")
                                .timeout(70000)
                                .get();
                        Elements e = doc.select("span");
                        for (Element element : e) {
                            deviceNames.add(element.text());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return deviceNames;
                })
                .map(deviceList -> associateNamesWithManufacturers(deviceList));
    }

    /**
     * Example: ["Brand", "Model A (a)", "Model B (b)"] gives manufacturer index {0}, then "Brand
     * Brand", "Brand Model A (a)" and "Brand Model B (b)". The last pass removes entries without "
     * (", here the manufacturer line itself.
     */
    public ArrayList<String> associateNamesWithManufacturers(ArrayList<String> deviceList) {
        NavigableSet<Integer> companies = new TreeSet<Integer>();
        for (int i = 0; i < deviceList.size(); i++) {
            if (!deviceList.get(i).contains(" (")) {
                companies.add(i);
            }
        }
        ArrayList<String> deviceWithCompany = new ArrayList<>();
        String device, dc, company;
        for (int i = 0; i < deviceList.size(); i++) {
            device = deviceList.get(i);
            company = deviceList.get(getNearestCompanyIndex(companies, i));
            dc = company + " " + device;
            deviceWithCompany.add(dc);
        }

        for (int i = 0; i < deviceWithCompany.size(); i++) {
            if (!deviceWithCompany.get(i).contains(" (")) {
                // i-- keeps the index on the element that shifted into the removed slot, so that
                // element is checked as well.
                deviceWithCompany.remove(i--);
            }
        }

        return deviceWithCompany;
    }

    /**
     * Each position needs a manufacturer entry at or before it; otherwise floor returns null and
     * unboxing that null throws.
     */
    private int getNearestCompanyIndex(NavigableSet<Integer> companies, int pos) {
        return companies.floor(pos);
    }
}
