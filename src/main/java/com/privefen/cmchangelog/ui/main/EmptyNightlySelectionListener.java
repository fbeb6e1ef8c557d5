/*
 * A no-op callback for a selected nightly: invoke casts its argument to LabeledText, checks that
 * it is not null and returns Unit. NightlyDownloadDialog uses the shared INSTANCE until a real
 * listener is set.
 */
package com.privefen.cmchangelog.ui.main;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import com.privefen.cmchangelog.model.LabeledText;

final class EmptyNightlySelectionListener extends Lambda implements Function1 {
    public static final EmptyNightlySelectionListener INSTANCE = new EmptyNightlySelectionListener();

    public final void onSelected(LabeledText it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
    }

    EmptyNightlySelectionListener() {
        super(1);
    }

    @Override
    public Object invoke(Object selected) {
        this.onSelected((LabeledText)selected);
        return Unit.INSTANCE;
    }
}
