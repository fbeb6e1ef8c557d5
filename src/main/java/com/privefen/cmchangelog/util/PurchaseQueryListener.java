/*
 * Turns a SKU details response into ProductItems, sorts them cheapest first with PriceComparator
 * and passes that list to the wrapped callback. The response code is not checked, and a null list
 * throws before the callback runs.
 */
package com.privefen.cmchangelog.util;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

final class PurchaseQueryListener implements SkuDetailsResponseListener {
    final Function1 listener;

    PurchaseQueryListener(Function1 listener) {
        this.listener = listener;
    }

    public final void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        Function1 callback = this.listener;
        Intrinsics.checkExpressionValueIsNotNull(skuDetailsList, "i");
        Iterable<SkuDetails> iterable = skuDetailsList;
        // The capacity is the list size, or 10 for an iterable that is not a collection.
        int capacity = kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10);
        Collection items = new ArrayList<>(capacity);
        for (SkuDetails it : iterable) {
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            String skuId = it.getSku();
            Intrinsics.checkExpressionValueIsNotNull(skuId, "it.sku");
            String price = it.getPrice();
            Intrinsics.checkExpressionValueIsNotNull(price, "it.price");
            long priceMicros = it.getPriceAmountMicros();
            items.add(new PurchaseManager.ProductItem(skuId, price, priceMicros));
        }
        // For example, micros 2990000, 990000 and 4990000 arrive ordered 990000, 2990000, 4990000.
        // sortedWith returns a new list and keeps equal prices in their original order.
        callback.invoke(kotlin.collections.CollectionsKt.sortedWith((Iterable) (List) items, (Comparator) new PriceComparator()));
    }
}
