/*
 * Change list item that adds a numeric id parsed from JSON.
 */
package com.privefen.cmchangelog;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("SpellCheckingInspection")
public class Changelog extends ListItem {

    @SerializedName("id")
    public int id;

}
