/*
 * Gson fills the three private fields from the JSON keys "author", "message" and "date". Nothing
 * else assigns them, since there are no setters or constructors, so the object is read-only
 * through its getters. equals and hashCode both cover all three fields and treat a null field as
 * equal to another null. Two messages parsed from identical JSON therefore compare equal and hash
 * alike.
 */
package com.privefen.cmchangelog.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class ChangeMessage {

    @SerializedName("author")
    private Contributor contributor;
    @SerializedName("message")
    private String message;
    @SerializedName("date")
    private String date;

    public final Contributor getContributor() {
        return this.contributor;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getDate() {
        return this.date;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof ChangeMessage) {
            ChangeMessage changeMessage = (ChangeMessage) o;
            if (Intrinsics.areEqual((Object) this.contributor, (Object) changeMessage.contributor) && Intrinsics.areEqual((Object) this.message, (Object) changeMessage.message) && Intrinsics.areEqual((Object) this.date, (Object) changeMessage.date)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        Contributor contributor = this.contributor;
        int i = 0;
        // Each null field counts as 0 in the 31-based fold, so with all three fields null the
        // result is (0*31+0)*31+0 = 0.
        int hashCode = (contributor != null ? contributor.hashCode() : 0) * 31;
        String str = this.message;
        int hashCode2 = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.date;
        if (str2 != null) {
            i = str2.hashCode();
        }
        return hashCode2 + i;
    }

    public String toString() {
        return "Message(contributor=" + this.contributor + ", message=" + this.message + ", date=" + this.date + ")";
    }
}
