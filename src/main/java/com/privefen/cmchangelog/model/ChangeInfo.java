/*
 * Gson fills the first four fields from the change response. The other two are transient, so Gson
 * neither reads nor writes them, and they are filled through the setters afterwards. Gson builds
 * the object with its no-arg constructor, so the initializers run and messages and files start as
 * empty lists rather than null.
 */
package com.privefen.cmchangelog.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A change of the review server, as asked with its current revision, detailed accounts, detailed
 * labels and messages. The file names and the description come from later requests and are set
 * by ChangeInfoRepository.
 */
public final class ChangeInfo {

    @SerializedName("current_revision")
    private String revision;
    @SerializedName("owner")
    private Contributor owner;
    @SerializedName("labels")
    private Labels labels;
    @SerializedName("messages")
    private ArrayList<ChangeMessage> messages = new ArrayList<>();

    /**
     * setFiles replaces this list as a whole; getFiles hands out the live list, not a copy.
     */
    private transient ArrayList<String> files = new ArrayList<>();
    private transient ChangeDescription description;

    public final String getRevision() {
        return this.revision;
    }

    public final Contributor getOwner() {
        return this.owner;
    }

    public final Labels getLabels() {
        return this.labels;
    }

    public final ArrayList<ChangeMessage> getMessages() {
        return this.messages;
    }

    public final ArrayList<String> getFiles() {
        return this.files;
    }

    public final void setFiles(ArrayList<String> files) {
        this.files = files;
    }

    public final ChangeDescription getDescription() {
        return this.description;
    }

    public final void setDescription(ChangeDescription description) {
        this.description = description;
    }
}
