/*
 * Builds the device list shown for one Lineage version from two download-server requests.
 * getLineage zips three sources: the per-version codename lists, the device info list and the
 * requested version. DeviceVersionMerger removes each codename from older version lists when a
 * newer one has it, picks the list for the version, and maps codenames to vendor and name records.
 * buildLineageList turns that map into vendor header items and device items sorted by title. It
 * also adds an "all" item first, unless one is already stored. Requests run on io and results
 * arrive on the main thread.
 */
package com.privefen.cmchangelog.repository;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.privefen.cmchangelog.database.DeviceRepository;
import com.privefen.cmchangelog.api.LineageDownloadApi;
import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.model.lineage.LineageDevice;
import com.privefen.cmchangelog.model.lineage.LineageDeviceInfoResponse;
import com.privefen.cmchangelog.model.lineage.LineageDeviceResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public final class LineageRepository {
    private final DeviceRepository store;
    private final LineageDownloadApi lineageApi;
    /**
     * Typed as a Kotlin Function3, so Zip3Function wraps it to fit RxJava's zip.
     */
    private final kotlin.jvm.functions.Function3<LineageDeviceResponse, List<LineageDeviceInfoResponse.LineageDeviceInfo>, String, HashMap<String, LineageDevice>> combiner =
            (kotlin.jvm.functions.Function3) DeviceVersionMerger.INSTANCE;

    /**
     * A stateless three-argument function shared through INSTANCE.
     */
    static final class DeviceVersionMerger extends Lambda implements kotlin.jvm.functions.Function3 {
        public static final DeviceVersionMerger INSTANCE;

        @Override
        public Object invoke(Object first, Object second, Object third) {
            return mergeDeviceVersions((LineageDeviceResponse) first, (List) second, (String) third);
        }

        public final HashMap<String, LineageDevice> mergeDeviceVersions(final LineageDeviceResponse deviceResponse,
                List<LineageDeviceInfoResponse.LineageDeviceInfo> deviceInfoResponse, String version) {
            Intrinsics.checkParameterIsNotNull(deviceResponse, "deviceResponse");
            Intrinsics.checkParameterIsNotNull(deviceInfoResponse, "deviceInfoResponse");
            Intrinsics.checkParameterIsNotNull(version, "version");
            // Each device is kept only in the newest version that supports it
            CollectionsKt.removeAll((List) deviceResponse.getOreoDevices(), (kotlin.jvm.functions.Function1) (new kotlin.jvm.functions.Function1() {
                @Override
                public Object invoke(Object it) {
                    return deviceResponse.getPieDevices().contains(it);
                }
            }));
            // Nougat loses any codename also in Oreo or Pie. The Pie check also covers entries
            // just removed from Oreo.
            CollectionsKt.removeAll((List) deviceResponse.getNougatDevices(), (kotlin.jvm.functions.Function1) (new kotlin.jvm.functions.Function1() {
                @Override
                public Object invoke(Object it) {
                    if (deviceResponse.getOreoDevices().contains(it)) {
                        return true;
                    }

                    return deviceResponse.getPieDevices().contains(it);
                }
            }));
            ArrayList<String> suppDevices;
            // Each case confirms its string with equals. Only exactly 14.1 picks Nougat and only
            // exactly 15.1 picks Oreo; any other version, including a hash match with a different
            // string that falls through to default, picks Pie.
            switch (version.hashCode()) {
                case 1511206:
                    if (version.equals("14.1")) {
                        suppDevices = deviceResponse.getNougatDevices();
                        break;
                    }
                default:
                    suppDevices = deviceResponse.getPieDevices();
                    break;
                case 1512167:
                    if (version.equals("15.1")) {
                        suppDevices = deviceResponse.getOreoDevices();
                    } else {
                        suppDevices = deviceResponse.getPieDevices();
                    }
            }

            ArrayList<LineageDevice> devices = new ArrayList<>();
            // Codenames with no matching info entry are dropped from the result.
            for (String codename : suppDevices) {
                // Use the last info entry with a matching codename
                ListIterator<LineageDeviceInfoResponse.LineageDeviceInfo> iterator =
                        deviceInfoResponse.listIterator(deviceInfoResponse.size());
                LineageDeviceInfoResponse.LineageDeviceInfo match = null;
                while (iterator.hasPrevious()) {
                    LineageDeviceInfoResponse.LineageDeviceInfo info = iterator.previous();
                    if (Intrinsics.areEqual((Object) info.getCodename(), (Object) codename)) {
                        match = info;
                        break;
                    }
                }

                if (match != null) {
                    devices.add(new LineageDevice(match.getCodename(), match.getVendor(), match.getName()));
                }
            }

            Iterable<LineageDevice> deviceList = devices;
            // Kotlin's mapCapacity adds headroom, and the floor is 16: three devices give 16 and
            // thirty give 40.
            int capacity = kotlin.ranges.RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(deviceList, 10)), 16);
            Map<String, LineageDevice> devicesByCodename = new LinkedHashMap<>(capacity);
            for (LineageDevice device : deviceList) {
                // A repeated codename overwrites the earlier entry.
                devicesByCodename.put(device.getCodename(), device);
            }

            // The HashMap copy loses insertion order; buildLineageList sorts the items afterwards.
            return new HashMap<>(devicesByCodename);
        }

        static {
            INSTANCE = new DeviceVersionMerger();
        }

        DeviceVersionMerger() {
            super(3);
        }
    }

    public static final class Zip3Function<T1, T2, T3, R> implements Function3<T1, T2, T3, R> {
        final kotlin.jvm.functions.Function3 merger;

        public Zip3Function(kotlin.jvm.functions.Function3 merger) {
            this.merger = merger;
        }

        @Override
        public final R apply(T1 first, T2 second, T3 third) {
            // The result is cast unchecked to the declared result type.
            return (R) this.merger.invoke(first, second, third);
        }
    }

    static final class ListItemComparator<T> implements Comparator<T> {
        @Override
        public final int compare(T first, T second) {
            // compareValues sorts a null title before any non-null one.
            return kotlin.comparisons.ComparisonsKt.compareValues((Comparable) ((ChangelogItem) first).title, (Comparable) ((ChangelogItem) second).title);
        }
    }

    public final Flowable<ArrayList<ChangelogItem>> getLineage(final String version) {
        Intrinsics.checkParameterIsNotNull(version, "version");
        Flowable<LineageDeviceResponse> flows = lineageApi.getDevices();
        // getDeviceInfos is called with the URL it takes by default.
        Flowable flows1 = lineageApi.getDeviceInfos(LineageDownloadApi.Companion.getDeviceInfosUrl());
        Flowable flows2 = Flowable.just(version);
        Intrinsics.checkExpressionValueIsNotNull(flows2, "Flowable.just(version)");
        // zip emits only once every source has emitted. Flowable.just emits once, so at most one
        // list is produced per subscription.
        Flowable lineage = Flowable.zip((org.reactivestreams.Publisher) flows, (org.reactivestreams.Publisher) flows1,
                (org.reactivestreams.Publisher) flows2, (Function3) (new Zip3Function(combiner))).map((Function) (new Function() {
                    public final ArrayList toLineage(HashMap it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        return LineageRepository.this.buildLineageList(version, it);
                    }

                    @Override
                    public Object apply(Object value) {
                        return this.toLineage((HashMap) value);
                    }
                })).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        Intrinsics.checkExpressionValueIsNotNull(lineage, "Flowables.zip(lineageApi…dSchedulers.mainThread())");
        return lineage;
    }

    private ArrayList<ChangelogItem> buildLineageList(String version, HashMap<String, LineageDevice> devices) {
        ArrayList item = new ArrayList();
        for (Map.Entry<String, LineageDevice> entry : devices.entrySet()) {
            String codename = entry.getKey();
            LineageDevice lineageDevice = entry.getValue();
            // One header item per vendor
            ChangelogItem groupItem = new ChangelogItem(lineageDevice.getOem(), "", "");
            if (!item.contains(groupItem)) {
                item.add(groupItem);
            }

            ChangelogItem deviceItem = new ChangelogItem(lineageDevice.getOem() + " " + lineageDevice.getName(), codename, version);
            item.add(deviceItem);
        }

        // A header title is a prefix of its devices' titles, so "Acme" sorts just before "Acme
        // Phone".
        CollectionsKt.sortWith((List) item, (Comparator) (new ListItemComparator()));
        // Looks up the id an all-devices entry for this version would be stored under, the String
        // hash of "all_<version>", such as "all_15.1".
        boolean isStored = store.hasDeviceWithId(("all_" + version).hashCode());
        if (!isStored) {
            ChangelogItem allItem = new ChangelogItem("LOS " + version, "all_" + version, version);
            // Inserted at index 0 after sorting, so it stays ahead of every header.
            item.add(0, allItem);
        }

        return item;
    }

    public LineageRepository(DeviceRepository store) {
        Intrinsics.checkParameterIsNotNull(store, "store");
        this.store = store;
        // Each repository builds its own download API client.
        this.lineageApi = LineageDownloadApi.Companion.create();
    }
}
