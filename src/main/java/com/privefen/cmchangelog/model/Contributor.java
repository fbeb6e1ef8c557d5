/*
 * Gson reads only the account's display name; any other account fields in the JSON are ignored.
 */
package com.privefen.cmchangelog.model;

import com.google.gson.annotations.SerializedName;

/**
 * An account of the review server: a change's owner, a message's author or a Code-Review voter.
 */
public final class Contributor {

    @SerializedName("name")
    private String name;

    public final String getName() {
        return this.name;
    }
}
