/*
 * Screen contract for the license list: loading state, loaded list, and a Context.
 */
package com.privefen.cmchangelog.ui.licenses;

import com.privefen.cmchangelog.ui.ContextOwner;

import java.util.List;

public interface LicensesView extends ContextOwner {

    void showLicenses(List<License> licenses);

    void showLoading();

}
