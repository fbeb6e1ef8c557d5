/*
 * Screen contract for change info: loading, loaded and error states, plus a Context.
 */
package com.privefen.cmchangelog.ui.info;

import com.privefen.cmchangelog.model.ChangeInfo;
import com.privefen.cmchangelog.ui.ContextOwner;

public interface InfoView extends ContextOwner {
    void showError();

    void showInfo(ChangeInfo changeInfo);

    void showLoading();
}
