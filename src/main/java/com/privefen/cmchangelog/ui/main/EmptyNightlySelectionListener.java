package com.privefen.cmchangelog.ui.main;

import b.d.b.i;
import b.d.b.j;
import b.l;

import com.privefen.cmchangelog.model.LabeledText;

/**
 * The default OK listener for NightlyDownloadDialog; it accepts the selected nightly and does
 * nothing with it.
 */
final class EmptyNightlySelectionListener extends j implements b.d.a.b_2 {
    public static final EmptyNightlySelectionListener INSTANCE = new EmptyNightlySelectionListener();

    /**
     * Ignores the nightly; this is the no-op default.
     */
    public final void onSelected(LabeledText it) {
        i.b(it, "it");
    }

    EmptyNightlySelectionListener() {
        super(1);
    }

    @Override
    public Object invoke(Object selected) {
        this.onSelected((LabeledText)selected);
        return l.a;
    }
}
