/*
 * Error callback for RxJava subscriptions that load device details: accept casts whatever arrives
 * to Throwable and prints its stack trace. Passing anything that is not a Throwable throws
 * ClassCastException.
 */
package com.privefen.cmchangelog.ui.main;

import io.reactivex.functions.Consumer;

/**
 * Prints the errors that occur while loading information about a device.
 */
final class DeviceInfoErrorPrinter<T> implements Consumer {
    /**
     * One shared instance serves every subscription; the class keeps no state.
     */
    public static final DeviceInfoErrorPrinter INSTANCE = new DeviceInfoErrorPrinter();

    /**
     * Only prints the stack trace; nothing reaches the user.
     */
    public final void logError(Throwable it) {
        it.printStackTrace();
    }

    @Override
    public void accept(Object o) {
        this.logError((Throwable)o);
    }
}
