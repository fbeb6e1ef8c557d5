/*
 * Serializable, so a whole entry can travel as one object; scope has DEVICE as its only value and
 * is null until it is set.
 */
package com.privefen.cmchangelog.model;

import java.io.Serializable;

/**
 * One change of a changelog: its subject, the project it belongs to, when it was merged (ms, -1
 * when unknown) and its change number on the review server.
 */
public class ScopedEntry implements Serializable {

    public enum Scope {
        DEVICE
    }

    public String title;
    public String url;
    public long timestamp = -1;
    public int id;
    public Scope scope;
}
