package com.privefen.cmchangelog.util;

import b.d.b.i;

import com.android.billingclient.api.j;
import com.android.billingclient.api.l;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Maps query results to ProductItems and hands the listener the ordered list.
 */
final class PurchaseQueryListener implements l {
    final b.d.a.b_2 listener;

    PurchaseQueryListener(b.d.a.b_2 listener) {
        this.listener = listener;
    }

    /**
     * responseCode is never read, so the list is mapped whatever code arrives.
     */
    public final void a(int responseCode, List<j> skuDetailsList) {
        b.d.a.b_2 callback = this.listener;
        i.a(skuDetailsList, "i");
        Iterable<j> iterable = skuDetailsList;
        int capacity = b.a.h.a(iterable, 10);
        Collection items = new ArrayList<>(capacity);
        for (j it : iterable) {
            i.a(it, "it");
            String skuId = it.a();
            i.a(skuId, "it.sku");
            String price = it.b();
            i.a(price, "it.price");
            long priceMicros = it.c();
            items.add(new PurchaseManager.ProductItem(skuId, price, priceMicros));
        }
        // Items are ordered by PriceComparator before the listener sees them.
        callback.invoke(b.a.h.a((Iterable) (List) items, (Comparator) new PriceComparator()));
    }
}
