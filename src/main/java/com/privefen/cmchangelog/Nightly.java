/*
 * List item that adds a string id to the shared fields.
 */
package com.privefen.cmchangelog;

@SuppressWarnings("SpellCheckingInspection")
public class Nightly extends ListItem {
    public String id;
}
