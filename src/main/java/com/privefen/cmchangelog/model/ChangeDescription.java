/*
 * Gson fills this read-only holder from a revision's commit response; text stays null when the key
 * is absent.
 */
package com.privefen.cmchangelog.model;

import com.google.gson.annotations.SerializedName;

/**
 * The commit of a change's revision: the JSON key "message" (the full commit message) is read
 * into text.
 */
public final class ChangeDescription {

    @SerializedName("message")
    private String text;

    public final String getText() {
        return this.text;
    }
}
