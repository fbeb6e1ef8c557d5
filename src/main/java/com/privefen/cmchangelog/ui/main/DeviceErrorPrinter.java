package com.privefen.cmchangelog.ui.main;

import io.reactivex.functions.Consumer;

/**
 * Prints the errors that occur while removing a device.
 */
final class DeviceErrorPrinter<T> implements Consumer {
    /**
     * One shared instance serves every subscription; the class keeps no state.
     */
    public static final DeviceErrorPrinter INSTANCE = new DeviceErrorPrinter();

    /**
     * Only prints; the view gets no updateDevice call.
     */
    public final void logError(Throwable it) {
        it.printStackTrace();
    }

    @Override
    public void accept(Object o) {
        this.logError((Throwable)o);
    }
}
