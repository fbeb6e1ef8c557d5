/*
 * Error callback for the licenses screen's RxJava streams; it casts the value to Throwable and
 * prints its stack trace.
 */
package com.privefen.cmchangelog.ui.licenses;

import io.reactivex.functions.Consumer;

final class ErrorConsumer<T> implements Consumer {

    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    public final void printError(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void accept(Object value) {
        this.printError((Throwable)value);
    }
}
