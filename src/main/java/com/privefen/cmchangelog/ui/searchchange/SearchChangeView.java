package com.privefen.cmchangelog.ui.searchchange;

import com.privefen.cmchangelog.model.LabeledText;
import com.privefen.cmchangelog.ui.ContextOwner;

/**
 * View for SearchChangePresenter. It supplies a Context and shows one nightly's hashes.
 */
public interface SearchChangeView extends ContextOwner {
    public void showNightlyHashes(LabeledText nightly, String sha256, String sha1);
}
