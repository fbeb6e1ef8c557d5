package com.privefen.cmchangelog.repository;

import a.a.c_2;
import a.a.d.e;
import a.a.d.f;

import b.a.h;
import b.a.v;
import b.d.b.i;
import b.d.b.j;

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
    private final b.d.a.d_2<LineageDeviceResponse, List<LineageDeviceInfoResponse.LineageDeviceInfo>, String, HashMap<String, LineageDevice>> combiner =
            (b.d.a.d_2) DeviceVersionMerger.INSTANCE;

    static final class DeviceVersionMerger extends j implements b.d.a.d_2 {
        public static final DeviceVersionMerger INSTANCE;

        @Override
        public Object a(Object first, Object second, Object third) {
            return mergeDeviceVersions((LineageDeviceResponse) first, (List) second, (String) third);
        }

        public final HashMap<String, LineageDevice> mergeDeviceVersions(final LineageDeviceResponse deviceResponse,
                List<LineageDeviceInfoResponse.LineageDeviceInfo> deviceInfoResponse, String version) {
            i.b(deviceResponse, "deviceResponse");
            i.b(deviceInfoResponse, "deviceInfoResponse");
            i.b(version, "version");
            // Each device is kept only in the newest version that supports it
            h.a((List) deviceResponse.getOreoDevices(), (b.d.a.b_2) (new b.d.a.b_2() {
                @Override
                public Object invoke(Object it) {
                    return deviceResponse.getPieDevices().contains(it);
                }
            }));
            // The Pie check is still needed here. A device in all three lists has already been
            // removed from Oreo, so only the Pie check catches it.
            h.a((List) deviceResponse.getNougatDevices(), (b.d.a.b_2) (new b.d.a.b_2() {
                @Override
                public Object invoke(Object it) {
                    if (deviceResponse.getOreoDevices().contains(it)) {
                        return true;
                    }

                    return deviceResponse.getPieDevices().contains(it);
                }
            }));
            ArrayList<String> suppDevices;
            // The hash cases only prefilter and equals decides. "14.1" picks Nougat and "15.1"
            // picks Oreo. Any other version goes to Pie, including a hash match that fails equals,
            // which falls through to default.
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
            for (String codename : suppDevices) {
                // Use the last info entry with a matching codename
                ListIterator<LineageDeviceInfoResponse.LineageDeviceInfo> iterator =
                        deviceInfoResponse.listIterator(deviceInfoResponse.size());
                LineageDeviceInfoResponse.LineageDeviceInfo match = null;
                while (iterator.hasPrevious()) {
                    LineageDeviceInfoResponse.LineageDeviceInfo info = iterator.previous();
                    if (i.a((Object) info.getCodename(), (Object) codename)) {
                        match = info;
                        break;
                    }
                }

                // Codenames with no matching info entry are left out of the result.
                if (match != null) {
                    devices.add(new LineageDevice(match.getCodename(), match.getVendor(), match.getName()));
                }
            }

            Iterable<LineageDevice> deviceList = devices;
            int capacity = b.e.d_2.c(v.a(h.a(deviceList, 10)), 16);
            Map<String, LineageDevice> devicesByCodename = new LinkedHashMap<>(capacity);
            for (LineageDevice device : deviceList) {
                // A later device with the same codename replaces the earlier one.
                devicesByCodename.put(device.getCodename(), device);
            }

            // The copy is a HashMap, so the insertion order built above is not passed on to
            // callers.
            return new HashMap<>(devicesByCodename);
        }

        static {
            INSTANCE = new DeviceVersionMerger();
        }

        DeviceVersionMerger() {
            super(3);
        }
    }

    /**
     * Forwards the three zipped values unchanged to the merger.
     */
    public static final class Zip3Function<T1, T2, T3, R> implements f<T1, T2, T3, R> {
        final b.d.a.d_2 merger;

        public Zip3Function(b.d.a.d_2 merger) {
            this.merger = merger;
        }

        @Override
        public final R a(T1 first, T2 second, T3 third) {
            return (R) this.merger.a(first, second, third);
        }
    }

    static final class ListItemComparator<T> implements Comparator<T> {
        @Override
        public final int compare(T first, T second) {
            // Items are compared by title only.
            return b.b.a_2.a((Comparable) ((ChangelogItem) first).title, (Comparable) ((ChangelogItem) second).title);
        }
    }

    public final c_2<ArrayList<ChangelogItem>> getLineage(final String version) {
        i.b(version, "version");
        c_2<LineageDeviceResponse> flows = lineageApi.getDevices();
        // The null and 1 make getDeviceInfos use the default value for its first parameter.
        c_2 flows1 = LineageDownloadApi.DefaultImpls.getDeviceInfos$default(lineageApi, null, 1, null);
        // The version is wrapped as a one-item stream so it can be the third zip input.
        c_2 flows2 = c_2.a(version);
        i.a(flows2, "Flowable.just(version)");
        c_2 lineage = c_2.a((org.c.a_2) flows, (org.c.a_2) flows1,
                (org.c.a_2) flows2, (f) (new Zip3Function(combiner))).c((e) (new e() {
                    public final ArrayList toLineage(HashMap it) {
                        i.b(it, "it");
                        return LineageRepository.this.buildLineageList(version, it);
                    }

                    @Override
                    public Object apply(Object value) {
                        return this.toLineage((HashMap) value);
                    }
                })).b(a.a.h.a_2.a()).a(a.a.a.b.a_2.a());
        i.a(lineage, "Flowables.zip(lineageApi…dSchedulers.mainThread())");
        return lineage;
    }

    private ArrayList<ChangelogItem> buildLineageList(String version, HashMap<String, LineageDevice> devices) {
        ArrayList item = new ArrayList();
        for (Map.Entry<String, LineageDevice> entry : devices.entrySet()) {
            String codename = entry.getKey();
            LineageDevice lineageDevice = entry.getValue();
            // One header item per vendor
            ChangelogItem groupItem = new ChangelogItem(lineageDevice.getOem(), "", "");
            // The vendor header is added only when an equal item is not already in the list.
            if (!item.contains(groupItem)) {
                item.add(groupItem);
            }

            // For vendor "Acme", name "One" and version "15.1", the title is "Acme One" with the
            // codename as key.
            ChangelogItem deviceItem = new ChangelogItem(lineageDevice.getOem() + " " + lineageDevice.getName(), codename, version);
            item.add(deviceItem);
        }

        h.a((List) item, (Comparator) (new ListItemComparator()));
        // The id checked is ("all_" + version).hashCode(), e.g. "all_15.1".hashCode(). This
        // matches how isDeviceStored compares hashes, so the entry is offered only until that item
        // is stored.
        boolean isStored = store.hasDeviceWithId(("all_" + version).hashCode());
        if (!isStored) {
            ChangelogItem allItem = new ChangelogItem("LOS " + version, "all_" + version, version);
            // Inserted after sorting so it stays first.
            item.add(0, allItem);
        }

        return item;
    }

    public LineageRepository(DeviceRepository store) {
        i.b(store, "store");
        this.store = store;
        this.lineageApi = LineageDownloadApi.Companion.create();
    }
}
