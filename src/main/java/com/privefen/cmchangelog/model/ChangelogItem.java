/*
 * Plain changelog record with public mutable fields. Items sort by title, and two items are equal
 * when title followed by version spells the same string.
 */
package com.privefen.cmchangelog.model;

import java.io.Serializable;

/**
 * Holds info related to a changelog item
 *
 */

public class ChangelogItem implements Serializable, Comparable {
    public String title;
    public String version;
    public String link;
    public Long key;
    public int hash;

    public ChangelogItem() {
    }

    public ChangelogItem(Long key, int hash, String title, String link, String version) {
        this.key = key;
        this.hash = hash;
        this.title = title;
        this.version = version;
        this.link = link;
    }

    public ChangelogItem(String title, String version, String link) {
        this.version = version;
        this.title = title;
        this.link = link;
        // Only this constructor derives hash from version, so a null version fails here. The
        // five-argument constructor stores whatever hash it is given.
        this.hash = version.hashCode();
    }

    public int getHash() {
        return hash;
    }

    public int compareTitle(ChangelogItem o) {
        return title.compareTo(o.title);
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int compareTo(Object o) {
        // The cast is unchecked, so comparing against any other type throws ClassCastException. A
        // null title on this side throws inside compareTitle.
        return this.compareTitle((ChangelogItem) o);
    }

    public Long getKey() {
        return key;
    }

    public String getLink() {
        return link;
    }

    @Override
    public boolean equals(Object o) {
        // Compares toString output, so title "Fix" with version "1.0" gives "Fix1.0" on both sides
        // when they match.
        return o instanceof ChangelogItem && this.toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        // Hashes version alone, so a null version throws here even when equals would still work.
        return version.hashCode();
    }

    @Override
    public String toString() {
        return title + version;
    }
}
