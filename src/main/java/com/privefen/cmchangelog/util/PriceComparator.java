/*
 * Orders ProductItems by price in micros, lowest first. Any other element type fails the cast with
 * ClassCastException.
 */
package com.privefen.cmchangelog.util;

import java.util.Comparator;

public final class PriceComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return kotlin.comparisons.ComparisonsKt.compareValues((Comparable) Long.valueOf(((PurchaseManager.ProductItem) first).getPriceMicros()), (Comparable) Long.valueOf(((PurchaseManager.ProductItem) second).getPriceMicros()));
    }
}
