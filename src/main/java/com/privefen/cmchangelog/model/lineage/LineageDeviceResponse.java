/*
 * Gson fills three string lists, each from a JSON key given as the label "14.1", "15.1" or "16.0",
 * and exposes them through getters named after those releases. Two responses are equal when all
 * three lists match element by element in order.
 */
package com.privefen.cmchangelog.model.lineage;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class LineageDeviceResponse {

    /**
     * The JSON key must be the literal string "14.1". Gson ignores a differently spelled key, and
     * this list then stays null.
     */
    @SerializedName("14.1")
    private ArrayList<String> nougatDevices;
    @SerializedName("15.1")
    private ArrayList<String> oreoDevices;
    @SerializedName("16.0")
    private ArrayList<String> pieDevices;

    public final ArrayList<String> getNougatDevices() {
        return this.nougatDevices;
    }

    public final ArrayList<String> getOreoDevices() {
        return this.oreoDevices;
    }

    public final ArrayList<String> getPieDevices() {
        return this.pieDevices;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof LineageDeviceResponse) {
            LineageDeviceResponse lineageDeviceResponse = (LineageDeviceResponse) o;
            if (Intrinsics.areEqual(this.nougatDevices, lineageDeviceResponse.nougatDevices) && Intrinsics.areEqual(this.oreoDevices, lineageDeviceResponse.oreoDevices) && Intrinsics.areEqual(this.pieDevices, lineageDeviceResponse.pieDevices)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        // One local is reused for each list in turn. Each null list contributes 0, so three
        // missing keys hash to 0.
        ArrayList arrayList = this.nougatDevices;
        int i = 0;
        int hashCode = (arrayList != null ? arrayList.hashCode() : 0) * 31;
        arrayList = this.oreoDevices;
        hashCode = (hashCode + (arrayList != null ? arrayList.hashCode() : 0)) * 31;
        arrayList = this.pieDevices;
        if (arrayList != null) {
            i = arrayList.hashCode();
        }
        return hashCode + i;
    }

    public String toString() {
        return "LineageDeviceResponse(nougatDevices=" + this.nougatDevices + ", oreoDevices=" + this.oreoDevices + ", pieDevices=" + this.pieDevices + ")";
    }
}
