package com.privefen.cmchangelog.ui.searchchange;

import io.reactivex.functions.Consumer;

/**
 * Error handler for nightly detail loads. It prints the stack trace; SearchChangePresenter then
 * gives the view "-" for the hashes.
 */
final class SearchChangeErrorConsumer<T> implements Consumer {
    public static final SearchChangeErrorConsumer INSTANCE;
    final public void logError(Throwable it) {
        it.printStackTrace();
    }
    @Override
    public void accept(java.lang.Object obj) {
        logError((Throwable)obj);
    }
    static {
        INSTANCE = new SearchChangeErrorConsumer();
    }
}
