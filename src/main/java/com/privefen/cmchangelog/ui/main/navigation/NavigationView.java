/*
 * Implementations get their Context through ContextOwner, and with each setDevices call they
 * receive the whole device list.
 */
package com.privefen.cmchangelog.ui.main.navigation;

import com.privefen.cmchangelog.model.ChangelogItem;
import com.privefen.cmchangelog.ui.ContextOwner;

import java.util.ArrayList;

/**
 * What NavigationPresenter needs from its view: a Context and a place to put the device list.
 */
public interface NavigationView extends ContextOwner {
    public void setDevices(ArrayList<ChangelogItem> devices);
}
