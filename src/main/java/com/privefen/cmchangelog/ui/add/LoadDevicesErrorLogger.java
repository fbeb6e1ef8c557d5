/*
 * Handles errors from AddDevicePresenter.loadDevices by printing the failure's stack trace before
 * the view shows its error state; accept casts its argument to Throwable.
 */
package com.privefen.cmchangelog.ui.add;

import io.reactivex.functions.Consumer;

final class LoadDevicesErrorLogger<T> implements Consumer {

    public static final LoadDevicesErrorLogger INSTANCE = new LoadDevicesErrorLogger();

    public final void logError(Throwable error) {
        error.printStackTrace();
    }

    @Override
    public void accept(Object o) {
        logError((Throwable) o);
    }
}
