package com.privefen.cmchangelog;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This is a model class of the singular item in some list activity.
 * Since all models are quite the same, sharing the same model can reduce redundancy.
 */
@SuppressWarnings("SpellCheckingInspection")
public class ListItem implements Comparable<ListItem>, Serializable {

    @SerializedName("project")
    public String subtitle = "";

    @SerializedName("last_updated")
    public String date = "";

    @SerializedName("subject")
    public String title = "";

    @Override
    public int compareTo(@NonNull ListItem another) {
        // Dates compare numerically after Utils.stripSymbols, with the older first. Text that
        // doesn't parse as a number throws NumberFormatException.
        Double thisDate = Double.parseDouble(Utils.stripSymbols(this.date));
        Double anotherDate = Double.parseDouble(Utils.stripSymbols(another.date));
        return thisDate.compareTo(anotherDate);
    }

}
