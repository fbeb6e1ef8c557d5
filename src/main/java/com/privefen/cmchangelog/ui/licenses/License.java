/*
 * Immutable value type describing one third-party library's license. It holds the library name,
 * author, website, license type and full license text. equals, hashCode and toString all cover
 * those five fields in the same order, and any field may be null.
 */
package com.privefen.cmchangelog.ui.licenses;

import kotlin.jvm.internal.Intrinsics;

public final class License {

    private final String libraryName;
    private final String authorName;
    private final String website;
    private final String licenseType;
    private final String license;

    public final String getLibraryName() {
        return libraryName;
    }

    public final String getAuthorName() {
        return authorName;
    }

    public final String getWebsite() {
        return website;
    }

    public final String getLicenseType() {
        return licenseType;
    }

    public final String getLicense() {
        return license;
    }

    public License(String libraryName, String authorName, String website, String licenseType, String license) {
        super();
        this.libraryName = libraryName;
        this.authorName = authorName;
        this.website = website;
        this.licenseType = licenseType;
        this.license = license;
    }

    @Override
    public boolean equals(Object other) {
        // Same reference is equal without comparing fields.
        if (this != other) {
            if (other instanceof License) {
                License that = (License)other;
                // Intrinsics.areEqual counts two nulls as equal, so licenses with matching null
                // fields compare equal.
                if (Intrinsics.areEqual(this.libraryName, that.libraryName) && Intrinsics.areEqual(this.authorName, that.authorName) && Intrinsics.areEqual(this.website, that.website) && Intrinsics.areEqual(this.licenseType, that.licenseType) && Intrinsics.areEqual(this.license, that.license)) {
                    return true;
                }
            }

            // Reached for null, non-License objects, or any field mismatch.
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        return "License(libraryName=" + this.libraryName + ", authorName=" + this.authorName + ", website=" + this.website + ", licenseType=" + this.licenseType + ", license=" + this.license + ")";
    }

    @Override
    public int hashCode() {
        // Each field's hash is added to the running total, which is then multiplied by 31 before
        // the next field, and a null field adds 0. With all five fields null the result is 0.
        // Equal licenses therefore always hash alike.
        String value = this.libraryName;
        int hash = (value != null ? value.hashCode() : 0) * 31;
        value = this.authorName;
        int result = (hash + (value != null ? value.hashCode() : 0)) * 31;
        value = this.website;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.licenseType;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.license;
        return result + (value != null ? value.hashCode() : 0);
    }
}
