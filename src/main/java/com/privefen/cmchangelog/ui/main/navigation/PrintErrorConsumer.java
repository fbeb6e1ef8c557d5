/*
 * Shared RxJava error handler that prints the stack trace; accept casts its argument, so it must
 * only receive Throwables.
 */
package com.privefen.cmchangelog.ui.main.navigation;

import io.reactivex.functions.Consumer;

final class PrintErrorConsumer<T> implements Consumer {
    public static final PrintErrorConsumer INSTANCE;
    final public void logError(Throwable it) {
        it.printStackTrace();
    }
    @Override
    public void accept(java.lang.Object obj) {
        logError((Throwable)obj);
    }
    static {
        INSTANCE = new PrintErrorConsumer();
    }
}
