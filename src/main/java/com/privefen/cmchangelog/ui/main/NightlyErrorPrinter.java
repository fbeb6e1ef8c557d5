package com.privefen.cmchangelog.ui.main;

import io.reactivex.functions.Consumer;

/**
 * Prints the errors that occur while loading nightly details.
 */
final class NightlyErrorPrinter<T> implements Consumer {
    /**
     * One shared instance serves every subscription; the class keeps no state.
     */
    public static final NightlyErrorPrinter INSTANCE = new NightlyErrorPrinter();

    /**
     * Only prints; MainPresenter then gives the dialog "-" for the hashes.
     */
    public final void logError(Throwable it) {
        it.printStackTrace();
    }

    @Override
    public void accept(Object o) {
        this.logError((Throwable)o);
    }
}
