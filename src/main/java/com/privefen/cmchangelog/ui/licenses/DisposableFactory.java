/*
 * Zero-argument function, used as a lazy initializer, that creates a fresh CompositeDisposable
 * each time it is invoked.
 */
package com.privefen.cmchangelog.ui.licenses;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DisposableFactory extends Lambda implements Function0 {
    public static final DisposableFactory INSTANCE = new DisposableFactory();

    public final CompositeDisposable createDisposable() {
        return new CompositeDisposable();
    }

    DisposableFactory() {
        // Lambda takes the function's arity; Function0 has no arguments, hence 0.
        super(0);
    }

    @Override
    public Object invoke() {
        return this.createDisposable();
    }
}
