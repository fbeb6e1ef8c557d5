package com.privefen.cmchangelog.ui.licenses;

import com.privefen.cmchangelog.ui.licenses.adapter.LicenseAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless shared factory; each invoke returns a new LicenseAdapter, so activities never share
 * one.
 */
final class LicensesAdapterFactory extends Lambda implements Function0 {

    public static final LicensesAdapterFactory INSTANCE = new LicensesAdapterFactory();

    public final LicenseAdapter createAdapter() {
        return new LicenseAdapter();
    }

    LicensesAdapterFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return this.createAdapter();
    }
}
