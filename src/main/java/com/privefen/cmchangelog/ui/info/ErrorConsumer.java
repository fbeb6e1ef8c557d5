/*
 * Shared RxJava error handler for the info screen; it casts whatever it receives to Throwable and
 * prints its stack trace.
 */
package com.privefen.cmchangelog.ui.info;

import io.reactivex.functions.Consumer;

final class ErrorConsumer<T> implements Consumer {

    public static final ErrorConsumer instance = new ErrorConsumer();

    public final void printError(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override public void accept(Object o) {
        printError((Throwable)o);
    }
}
