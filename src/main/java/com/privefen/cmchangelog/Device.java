package com.privefen.cmchangelog;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.Random;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Device implements Comparable<Device>, Serializable {

    public String name = "";
    public String codeName = "";
    public String version = "";
    public String info = "";
    public int id = 0;

    public Device() {
        // Required empty constructor
    }

    /**
     * @param manufacturer Manufacturer name of the device
     * @param codeName     CodeName of the device
     * @param version      CM version to be used for this device
     */
    public Device(String manufacturer, String codeName, String version) {
        this.codeName = Utils.capitalize(codeName);
        this.version = version;
        name = manufacturer;
        // A new random id per construction, so equal devices built twice get different storage
        // keys. A repeated id overwrites the stored entry.
        id = new Random().nextInt();
    }

    /**
     * Order devices in ascending order by the available name
     */
    @Override
    public int compareTo(@NonNull Device another) {
        // Orders by name only, so devices with the same name but a different codeName compare as 0
        // while not being equal.
        return this.name.compareTo(another.name);
    }

    @Override
    public String toString() {
        return name + codeName + version;
    }

    @Override
    public int hashCode() {
        return this.codeName.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares name, codeName and version joined with no separator; id plays no part.
        return (o instanceof Device && this.toString().equals(o.toString()));
    }

}
