/*
 * Gson fills codeReviewers from the JSON key "Code-Review". Equality and hashing both delegate
 * wholly to that one field and tolerate null.
 */
package com.privefen.cmchangelog.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class Labels {

    @SerializedName("Code-Review")
    private Contributors codeReviewers;

    public final Contributors getCodeReviewers() {
        return this.codeReviewers;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof Labels) {
            Labels labels = (Labels) o;
            if (Intrinsics.areEqual((Object) this.codeReviewers, (Object) labels.codeReviewers)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        Contributors contributors = this.codeReviewers;
        // A missing "Code-Review" entry leaves the field null, which hashes to 0 and equals only
        // another Labels whose field is also null.
        return contributors != null ? contributors.hashCode() : 0;
    }

    public String toString() {
        return "Labels(codeReviewers=" + this.codeReviewers + ")";
    }
}
