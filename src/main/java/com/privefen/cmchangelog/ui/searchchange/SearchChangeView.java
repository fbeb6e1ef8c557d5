package com.privefen.cmchangelog.ui.searchchange;

import com.privefen.cmchangelog.model.LabeledText;
import com.privefen.cmchangelog.ui.ContextOwner;

/**
 * View for SearchChangePresenter. It supplies a Context and shows one nightly's details.
 */
public interface SearchChangeView extends ContextOwner {
    public void showChanges(LabeledText nightly, String cauldronInfo, String features);
}
