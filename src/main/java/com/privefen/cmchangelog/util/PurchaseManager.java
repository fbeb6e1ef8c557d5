package com.privefen.cmchangelog.util;

import android.app.Activity;
import android.content.Context;

import b.l;

import com.android.billingclient.api.i;
import com.android.billingclient.api.k;

import java.util.List;

/**
 * Owns one billing client per activity. State starts INITIALIZING, and the connection callback
 * sets READY on code 0 and ERROR on any other code.
 */
public final class PurchaseManager {

    public static final class ProductItem {
        private final String id;
        private final String price;
        private final long priceMicros;

        public ProductItem(String id, String price, long priceMicros) {
            b.d.b.i.b(id, "id");
            b.d.b.i.b(price, "price");
            this.id = id;
            this.price = price;
            this.priceMicros = priceMicros;
        }

        public final String getId() {
            return this.id;
        }

        public final String getPrice() {
            return this.price;
        }

        public final long getPriceMicros() {
            return this.priceMicros;
        }

        /**
         * Equality uses id, price and priceMicros, the same three fields hashCode mixes, so equal
         * items hash alike.
         */
        public boolean equals(Object o) {
            if (this != o) {
                if ((o instanceof ProductItem)) {
                    ProductItem item = (ProductItem) o;
                    if ((b.d.b.i.a((Object) this.id, (Object) item.id)) && (b.d.b.i.a((Object) this.price, (Object) item.price)) && (this.priceMicros == item.priceMicros)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        public int hashCode() {
            int ho = this.id != null ? this.id.hashCode() : 0;
            int hp = this.price != null ? this.price.hashCode() : 0;
            long hpm = this.priceMicros;

            // Example: hash(id)=1, hash(price)=2, priceMicros=5 gives 31*(2+31*1)+(5^0) = 31*33+5
            // = 1028.
            return (31 * (hp + 31 * ho)) + (int) (hpm ^ (hpm >>> 32));
        }

        public String toString() {
            return "Item(id=" + this.id + ", price=" + this.price + ", priceMicros=" + this.priceMicros + ")";
        }
    }

    public enum ConnectionState {
        INITIALIZING,
        READY,
        ERROR
    }

    private final com.android.billingclient.api.b_2 billingClient;
    private final Activity activity;
    private ConnectionState state;

    private final k skuParams;
    private final i purchaseUpdateListener;
    private final b.d.a.a_2<l> purchaseListener;

    public PurchaseManager(Activity activity, b.d.a.a_2<l> purchaseListener) {
        b.d.b.i.b(activity, "activity");
        b.d.b.i.b(purchaseListener, "purchaseListener");

        this.activity = activity;
        this.purchaseListener = purchaseListener;
        this.state = ConnectionState.INITIALIZING;

        // The three product ids are queried together as the "inapp" type.
        this.skuParams = k.c().a((List) b.a.h.b(new String[]{"donatesmall", "donatemedium", "donatelarge"})).a("inapp").a();
        this.purchaseUpdateListener = (i) (new i() {
            public final void a(int responseCode, List<com.android.billingclient.api.h> list) {
                // Only response code 0 consumes and notifies. Any other code is dropped without
                // calling the listener.
                if (responseCode == 0) {

                    if (list != null) {
                        for (com.android.billingclient.api.h it : list) {
                            b.d.b.i.a(it, "it");
                            String token = it.a();
                            b.d.b.i.a(token, "it.purchaseToken");
                            // Every returned token is consumed at once, and the consume result is
                            // ignored.
                            consumePurchase(PurchaseManager.this, token);
                        }
                    }

                    // Runs even when list is null, so the listener can fire with nothing consumed.
                    purchaseListener.invoke();
                }
            }
        });

        this.billingClient = com.android.billingclient.api.b_2.a((Context) this.activity)
                .a(this.purchaseUpdateListener)
                .a();

        // Only the int callback changes state. The no-argument callback leaves it as it is.
        this.billingClient.a(new com.android.billingclient.api.d_2() {
            public void a() {

            }

            public void a(int responseCode) {
                setState((responseCode == 0) ? ConnectionState.READY : ConnectionState.ERROR);
            }
        });
    }

    public final ConnectionState getState() {
        return this.state;
    }

    public final void querySkuDetails(final b.d.a.b_2<? super List<PurchaseManager.ProductItem>, l> listener) {
        b.d.b.i.b(listener, "listener");

        // The listener receives the items ordered by PriceComparator.
        billingClient.a(this.skuParams, new PurchaseQueryListener(listener));
    }

    public final void launchPurchaseFlow(com.privefen.cmchangelog.util.PurchaseManager.ProductItem item) {
        b.d.b.i.b(item, "item");

        // Uses the item's id with the same "inapp" type as the query.
        com.android.billingclient.api.e params = com.android.billingclient.api.e.h().a(item.getId()).b("inapp").a();
        billingClient.a(this.activity, params);
    }

    /**
     * Static bridge so the anonymous purchase listener can reach the private consumeToken.
     */
    public static final void consumePurchase(PurchaseManager manager, String token) {
        manager.consumeToken(token);
    }

    public final void setState(ConnectionState state) {
        b.d.b.i.b(state, "<set-?>");
        this.state = state;
    }

    private final void consumeToken(String token) {
        // A failed consume is not reported or retried, because NoOpConsumeListener discards the
        // result.
        billingClient.a(token, (com.android.billingclient.api.f) NoOpConsumeListener.INSTANCE);
    }
}
