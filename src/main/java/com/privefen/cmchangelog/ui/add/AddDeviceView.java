/*
 * Lists what the presenter calls to switch AddDeviceActivity between loading, content, error and
 * no-connection states, to show results and to read the selected version. getContext comes from
 * ContextOwner.
 */
package com.privefen.cmchangelog.ui.add;

import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.model.Property;
import com.privefen.cmchangelog.ui.ContextOwner;

import java.util.ArrayList;

public interface AddDeviceView extends ContextOwner {

    void showDeviceAdded(ChangelogItem device);

    void showDeviceInfo(ArrayList<Property> info);

    void showDevices(ArrayList<ChangelogItem> devices);

    String getCurrentVersion();

    void showLoading();

    void showContent();

    void showNoConnection();

    void showError();

}
