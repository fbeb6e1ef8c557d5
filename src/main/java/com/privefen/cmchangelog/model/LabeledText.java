/*
 * Pairs a label with text, plus an optional string array and a timestamp. Identity is the
 * label-then-text string, so parts and timestamp play no part in equals or hashCode.
 */
package com.privefen.cmchangelog.model;

import java.io.Serializable;

public class LabeledText implements Serializable {

    public String[] parts;
    public String label = "";
    public String text = "";
    public long timestamp = -1l;

    public LabeledText(String label, String text) {
        this.label = label;
        this.text = text;
        this.parts = new String[]{"", ""};
        // The -1 field default never survives either constructor: this one sets 0 and two empty
        // parts.
        this.timestamp = 0l;
    }

    public LabeledText(String label, String text, String[] parts, long timestamp) {
        this.label = label;
        this.text = text;
        this.parts = parts;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LabeledText && this.toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return text.hashCode() * 51;
    }

    @Override
    public String toString() {
        return label + text;
    }
}
