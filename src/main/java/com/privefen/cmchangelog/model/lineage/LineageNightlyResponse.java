/*
 * Gson reads a JSON object whose "response" array holds entries with a "datetime" number and a
 * "url" string. Both the wrapper and each Nightly entry compare all of their fields. Two responses
 * are therefore equal only when their entries match one for one in the same order.
 */
package com.privefen.cmchangelog.model.lineage;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class LineageNightlyResponse {
    @SerializedName("response")
    private ArrayList<Nightly> response;

    public static final class Nightly {

        /**
         * Stays 0 when a JSON entry has no "datetime" key, because long fields default to zero.
         */
        @SerializedName("datetime")
        private long datetime;
        @SerializedName("url")
        private String url;

        public final long getDatetime() {
            return this.datetime;
        }

        public final String getUrl() {
            return this.url;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o instanceof Nightly) {
                Nightly nightly = (Nightly) o;
                if (this.datetime == nightly.datetime && Intrinsics.areEqual((Object) this.url, (Object) nightly.url)) {
                    return true;
                }
            }
            return false;
        }

        public int hashCode() {
            long j = this.datetime;
            // datetime is folded to an int by xoring its 32-bit halves and multiplied by 31. The
            // url hash is then added, or 0 when url is null.
            int i = ((int) (j ^ (j >>> 32))) * 31;
            String str = this.url;
            return i + (str != null ? str.hashCode() : 0);
        }

        public String toString() {
            return "Nightly(datetime=" + this.datetime + ", url=" + this.url + ")";
        }
    }

    public final ArrayList<Nightly> getResponse() {
        return this.response;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof LineageNightlyResponse) {
            LineageNightlyResponse lineageNightlyResponse = (LineageNightlyResponse) o;
            if (Intrinsics.areEqual(this.response, lineageNightlyResponse.response)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        ArrayList arrayList = this.response;
        // A null list, for example when "response" is missing, hashes to 0 and equals only another
        // null list.
        return arrayList != null ? arrayList.hashCode() : 0;
    }

    public String toString() {
        return "LineageNightlyResponse(response=" + this.response + ")";
    }
}
