package com.privefen.cmchangelog.ui.main;

import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.model.LabeledText;
import com.privefen.cmchangelog.model.Property;
import com.privefen.cmchangelog.ui.ContextOwner;
import com.privefen.cmchangelog.util.Optional;

import java.util.ArrayList;

/**
 * A view responsible for showing the changes and details of a particular device.
 */
public interface MainView extends ContextOwner {
    ChangelogItem getDevice();

    void hideLoading();

    void setDevice(ChangelogItem device);

    void showDeviceInfo(ArrayList<Property> properties);

    /**
     * hasLastChange says whether the change provider has a recorded last change timestamp.
     */
    void showError(String message, String stackTrace, boolean hasLastChange);

    void showLoading(MainPresenter.LoadingType loadingType);

    /**
     * isFresh is true when the items are a first page, not the page after the last one loaded.
     */
    void showNightlies(ArrayList<Object> items, boolean isFresh);

    /**
     * Hashes arrive with the nightly they belong to, SHA-256 first, then SHA-1.
     */
    void showNightlyHashes(LabeledText nightly, String sha256, String sha1);

    void showNoDevice();

    void showNoNetwork();

    /**
     * Called after a device is removed, with the device to show next.
     */
    void updateDevice(Optional<ChangelogItem> device);
}
