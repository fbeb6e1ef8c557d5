/*
 * A shared no-op Kotlin function of one License that LicenseAdapter uses for row clicks until
 * setOnItemClick installs a real one.
 */
package com.privefen.cmchangelog.ui.licenses.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.privefen.cmchangelog.ui.licenses.License;

// Default item click handler that does nothing.
final class EmptyItemClick extends Lambda implements Function1 {
    public static final EmptyItemClick INSTANCE = new EmptyItemClick();

    EmptyItemClick() {
        super(1);
    }

    public final void accept(License license) {
    }

    @Override
    public Object invoke(Object o) {
        accept((License) o);
        return Unit.INSTANCE;
    }
}
