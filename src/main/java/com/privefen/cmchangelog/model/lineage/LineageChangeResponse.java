/*
 * Gson reads a JSON object with a "last" number and a "res" array of LineageChange entries. Two
 * responses are equal when last matches and the lists hold equal changes in the same order,
 * following ArrayList equality.
 */
package com.privefen.cmchangelog.model.lineage;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class LineageChangeResponse {

    @SerializedName("last")
    private long last;
    @SerializedName("res")
    private ArrayList<LineageChange> changes;

    public final long getLast() {
        return this.last;
    }

    public final ArrayList<LineageChange> getChanges() {
        return this.changes;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof LineageChangeResponse) {
            LineageChangeResponse changeResponse = (LineageChangeResponse) o;
            if (this.last == changeResponse.last && Intrinsics.areEqual(this.changes, changeResponse.changes)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        long j = this.last;
        // last is folded to an int by xoring its two 32-bit halves and multiplied by 31 before the
        // list hash is added; a null list adds 0.
        int hashCode = ((int) (j ^ (j >>> 32))) * 31;
        ArrayList arrayList = this.changes;
        return hashCode + (arrayList != null ? arrayList.hashCode() : 0);
    }

    public String toString() {
        return "LineageChangeResponse(last=" + this.last + ", changes=" + this.changes + ")";
    }
}
