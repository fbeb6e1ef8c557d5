/*
 * Gson maps one label's voter list into this holder; the list starts empty, so a label without the
 * "all" key gives no voters.
 */
package com.privefen.cmchangelog.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One label of a change: the JSON key "all" lists the accounts that vote on it.
 */
public final class Contributors {

    @SerializedName("all")
    private ArrayList<Contributor> contributors = new ArrayList<>();

    public final ArrayList<Contributor> getContributors() {
        return this.contributors;
    }
}
