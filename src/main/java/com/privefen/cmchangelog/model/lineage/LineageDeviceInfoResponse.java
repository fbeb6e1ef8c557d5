/*
 * Wraps a list of device entries, each read by Gson from the JSON keys "name", "model" and "oem".
 * Both the outer class and the nested entry compare field by field and tolerate null. Whole
 * responses are therefore equal only when their lists hold equal entries in the same order.
 */
package com.privefen.cmchangelog.model.lineage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LineageDeviceInfoResponse {

    /**
     * This field has no SerializedName, so Gson binds it to a JSON key spelled exactly
     * "deviceInfos". An absent key leaves it null, and hashCode then returns 0.
     */
    private List<LineageDeviceInfo> deviceInfos;

    public static final class LineageDeviceInfo {
        @SerializedName("name")
        private String name;
        /**
         * The JSON "model" value lands in codename and is returned by getCodename.
         */
        @SerializedName("model")
        private String codename;
        /**
         * The JSON "oem" value is exposed as vendor through getVendor.
         */
        @SerializedName("oem")
        private String vendor;

        public final String getCodename() {
            return this.codename;
        }

        public final String getVendor() {
            return this.vendor;
        }

        public final String getName() {
            return this.name;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o instanceof LineageDeviceInfo) {
                LineageDeviceInfo lineageDeviceInfo = (LineageDeviceInfo) o;
                if (Intrinsics.areEqual((Object) this.codename, (Object) lineageDeviceInfo.codename) && Intrinsics.areEqual((Object) this.vendor, (Object) lineageDeviceInfo.vendor) && Intrinsics.areEqual((Object) this.name, (Object) lineageDeviceInfo.name)) {
                    return true;
                }
            }
            return false;
        }

        public int hashCode() {
            String str = this.codename;
            int i = 0;
            // Uses the same order as the comparison (codename, then vendor, then name) in a
            // 31-based fold, with each null counting as 0.
            int hashCode = (str != null ? str.hashCode() : 0) * 31;
            String str2 = this.vendor;
            hashCode = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
            String str3 = this.name;
            if (str3 != null) {
                i = str3.hashCode();
            }
            return hashCode + i;
        }

        public String toString() {
            return "LineageDeviceInfo(codename=" + this.codename + ", vendor=" + this.vendor + ", name=" + this.name + ")";
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof LineageDeviceInfoResponse) {
            LineageDeviceInfoResponse that = (LineageDeviceInfoResponse) obj;
            if (Intrinsics.areEqual(this.deviceInfos, that.deviceInfos)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        return deviceInfos != null ? deviceInfos.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "LineageDeviceInfoResponse(deviceInfos=" + this.deviceInfos + ")";
    }
}
