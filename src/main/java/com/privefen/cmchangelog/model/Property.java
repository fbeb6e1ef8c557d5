/*
 * Immutable title, value and sub-header flag built with Kotlin-style constructor chaining. The
 * no-argument and masked constructors fill in defaults and forward to the three-argument one,
 * which is the only place fields are set. equals and hashCode use all three fields.
 */
package com.privefen.cmchangelog.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Property {

    private final boolean subHeader;
    private final String title;
    private final String value;

    public Property() {
        // Mask 7 sets bits 1, 2 and 4, so the forwarded nulls and false are replaced by "", "" and
        // false.
        this(null, null, false, 7, null);
    }

    public Property(String title, String value, boolean subHeader) {
        // A null title or value is rejected here before any field is set, so every constructed
        // Property holds non-null strings.
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.title = title;
        this.value = value;
        this.subHeader = subHeader;
    }

    // Bits in mask mark the arguments that fall back to their defaults
    public Property(String title, String value) {
        this(title, value, false);
    }

    public Property(String title, String value, boolean subHeader, int mask, DefaultConstructorMarker marker) {
        // With mask 2 only value defaults: Property("A", null, true, 2, null) yields title "A",
        // value "" and subHeader true.
        this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? "" : value, (mask & 4) != 0 ? false : subHeader);
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getValue() {
        return this.value;
    }

    public final boolean getSubHeader() {
        return this.subHeader;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof Property) {
            Property property = (Property) o;
            if (Intrinsics.areEqual((Object) this.title, (Object) property.title) && Intrinsics.areEqual((Object) this.value, (Object) property.value)) {
                if (this.subHeader == property.subHeader) {
                    return true;
                }
            }
        }
        return false;
    }

    public int hashCode() {
        String str = this.title;
        int i = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.value;
        if (str2 != null) {
            i = str2.hashCode();
        }
        hashCode = (hashCode + i) * 31;
        // The flag adds 1 when true and 0 when false, after the 31-based fold of title and value.
        int i2 = this.subHeader ? 1 : 0;
        return hashCode + i2;
    }

    public String toString() {
        return "Property(title=" + this.title + ", value=" + this.value + ", subHeader=" + this.subHeader + ")";
    }
}
