/*
 * Gson maps the JSON keys "url", "project", "subject" and "updated" into the matching fields. id
 * has no annotation, so Gson reads it under its own field name "id". All five fields take part in
 * equals and hashCode and are read-only through getters.
 */
package com.privefen.cmchangelog.model.lineage;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class LineageChange {

    @SerializedName("url")
    private String url;
    @SerializedName("project")
    private String project;
    @SerializedName("subject")
    private String subject;
    @SerializedName("updated")
    private long updated;
    /**
     * Stays 0 when the JSON has no "id" key, because int fields default to zero.
     */
    private int id;

    public final String getSubject() {
        return this.subject;
    }

    public final String getProject() {
        return this.project;
    }

    public final String getUrl() {
        return this.url;
    }

    public final long getUpdated() {
        return this.updated;
    }

    public final int getId() {
        return this.id;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof LineageChange) {
            LineageChange lineageChange = (LineageChange) o;
            if (Intrinsics.areEqual((Object) this.subject, (Object) lineageChange.subject) && Intrinsics.areEqual((Object) this.project, (Object) lineageChange.project) && Intrinsics.areEqual((Object) this.url, (Object) lineageChange.url)) {
                if (this.updated == lineageChange.updated) {
                    if (this.id == lineageChange.id) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public int hashCode() {
        String str = this.subject;
        int i = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.project;
        hashCode = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.url;
        if (str3 != null) {
            i = str3.hashCode();
        }
        hashCode = (hashCode + i) * 31;
        long j = this.updated;
        // The long is folded into an int by xoring its high and low 32 bits, the same rule as
        // Long.hashCode, and id is added last.
        return ((hashCode + ((int) (j ^ (j >>> 32)))) * 31) + this.id;
    }

    public String toString() {
        // The labels here differ from the field names: subject prints as title, project as
        // subtitle and updated as date.
        return "LineageChange(title=" + this.subject + ", subtitle=" + this.project + ", url=" + this.url + ", date=" + this.updated + ", id=" + this.id + ")";
    }
}
