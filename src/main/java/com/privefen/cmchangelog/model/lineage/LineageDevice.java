/*
 * Immutable device record of codename, OEM and display name, with equality and hashing over all
 * three fields in that order.
 */
package com.privefen.cmchangelog.model.lineage;

import kotlin.jvm.internal.Intrinsics;

public final class LineageDevice {
    private final String codename;
    private final String oem;
    private final String name;

    public LineageDevice(String codename, String oem, String name) {
        // Every argument is checked for null before assignment, so all three fields are non-null
        // once the constructor returns.
        Intrinsics.checkParameterIsNotNull(codename, "codename");
        Intrinsics.checkParameterIsNotNull(oem, "oem");
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.codename = codename;
        this.oem = oem;
        this.name = name;
    }

    public final String getCodename() {
        return this.codename;
    }

    public final String getOem() {
        return this.oem;
    }

    public final String getName() {
        return this.name;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof LineageDevice) {
            LineageDevice lineageDevice = (LineageDevice) o;
            // Fields are compared as codename, then oem, then name, and the first mismatch ends
            // the check.
            if (Intrinsics.areEqual(this.codename, lineageDevice.codename) && Intrinsics.areEqual(this.oem, lineageDevice.oem) && Intrinsics.areEqual(this.name, lineageDevice.name)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        String str = this.codename;
        int i = 0;
        // With string hashes c, o and n the result is (c*31 + o)*31 + n in int arithmetic that
        // wraps on overflow. Swapping two fields' values generally changes the hash.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.oem;
        hashCode = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.name;
        if (str3 != null) {
            i = str3.hashCode();
        }
        return hashCode + i;
    }

    public String toString() {
        return "LineageDevice(codename=" + this.codename + ", oem=" + this.oem + ", name=" + this.name + ")";
    }
}
