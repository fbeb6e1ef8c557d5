package com.privefen.cmchangelog.ui.add;

import a.a.d.d_2;

/**
 * Shared handler for a failed device save. It only prints the stack trace.
 */
final class AddDeviceErrorLogger<T> implements d_2 {

    public static final AddDeviceErrorLogger INSTANCE = new AddDeviceErrorLogger();

    public final void logError(Throwable error) {
        error.printStackTrace();
    }

    @Override
    public void accept(Object o) {
        logError((Throwable) o);
    }
}
