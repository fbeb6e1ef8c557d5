/*
 * Handles errors from AddDevicePresenter.addDevice by printing the failure's stack trace, leaving
 * the view unchanged; accept casts its argument to Throwable.
 */
package com.privefen.cmchangelog.ui.add;

import io.reactivex.functions.Consumer;

final class AddDeviceErrorLogger<T> implements Consumer {

    public static final AddDeviceErrorLogger INSTANCE = new AddDeviceErrorLogger();

    public final void logError(Throwable error) {
        error.printStackTrace();
    }

    @Override
    public void accept(Object o) {
        logError((Throwable) o);
    }
}
