/*
 * Sells three consumable donation products through the Play Billing client. The constructor builds
 * the SKU query, registers the purchase-update listener and starts connecting. getState reads
 * INITIALIZING until the setup callback sets READY or ERROR. Callers list products with
 * querySkuDetails, whose answer arrives sorted by price through PurchaseQueryListener, and buy one
 * with launchPurchaseFlow. Each successful purchase is then consumed so it can be bought again,
 * and the caller's purchaseListener runs.
 */
package com.privefen.cmchangelog.util;

import android.app.Activity;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.List;

public final class PurchaseManager {

    /**
     * Immutable product entry. price is the store's display text, and priceMicros is the amount in
     * millionths of the currency unit (0.99 is 990000), which PriceComparator sorts by.
     */
    public static final class ProductItem {
        private final String id;
        private final String price;
        private final long priceMicros;

        public ProductItem(String id, String price, long priceMicros) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(id, "id");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(price, "price");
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

        public boolean equals(Object o) {
            if (this != o) {
                if ((o instanceof ProductItem)) {
                    ProductItem item = (ProductItem) o;
                    // Items are equal only when id, price text and micros all match. areEqual
                    // compares nulls without throwing.
                    if ((kotlin.jvm.internal.Intrinsics.areEqual((Object) this.id, (Object) item.id)) && (kotlin.jvm.internal.Intrinsics.areEqual((Object) this.price, (Object) item.price)) && (this.priceMicros == item.priceMicros)) {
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

            // The 64-bit micros value is folded into 32 bits by XORing its halves, then id and
            // price are mixed in with factor 31, so items that are equal under equals hash alike.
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

    private final com.android.billingclient.api.BillingClient billingClient;
    private final Activity activity;
    private ConnectionState state;

    private final SkuDetailsParams skuParams;
    private final PurchasesUpdatedListener purchaseUpdateListener;
    private final Function0<Unit> purchaseListener;

    public PurchaseManager(Activity activity, Function0<Unit> purchaseListener) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(activity, "activity");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(purchaseListener, "purchaseListener");

        this.activity = activity;
        this.purchaseListener = purchaseListener;
        this.state = ConnectionState.INITIALIZING;

        // These three IDs are the only products queried, and "inapp" marks them as one-time items
        // rather than subscriptions.
        this.skuParams = SkuDetailsParams.newBuilder().setSkusList((List) kotlin.collections.CollectionsKt.listOf(new String[]{"donatesmall", "donatemedium", "donatelarge"})).setType("inapp").build();
        this.purchaseUpdateListener = (PurchasesUpdatedListener) (new PurchasesUpdatedListener() {
            public final void onPurchasesUpdated(int responseCode, List<com.android.billingclient.api.Purchase> list) {
                // 0 is the billing OK code. Any other code, including a cancelled flow, is ignored
                // and the caller's listener is not called.
                if (responseCode == 0) {

                    if (list != null) {
                        for (com.android.billingclient.api.Purchase it : list) {
                            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(it, "it");
                            String token = it.getPurchaseToken();
                            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(token, "it.purchaseToken");
                            // Consuming each purchase releases ownership so the same donation can
                            // be made again. The consume result is not awaited.
                            consumePurchase(PurchaseManager.this, token);
                        }
                    }

                    // Runs once per successful update, after consumption has been started, even
                    // when the list is null.
                    purchaseListener.invoke();
                }
            }
        });

        this.billingClient = com.android.billingclient.api.BillingClient.newBuilder((Context) this.activity)
                .setListener(this.purchaseUpdateListener)
                .build();

        // The connection is asynchronous, so state stays INITIALIZING until onBillingSetupFinished
        // runs.
        this.billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            // A lost connection leaves state as it was.
            public void onBillingServiceDisconnected() {

            }

            public void onBillingSetupFinished(int responseCode) {
                setState((responseCode == 0) ? ConnectionState.READY : ConnectionState.ERROR);
            }
        });
    }

    public final ConnectionState getState() {
        return this.state;
    }

    /**
     * The listener is called later from the billing callback, with products sorted cheapest first.
     */
    public final void querySkuDetails(final Function1<? super List<PurchaseManager.ProductItem>, Unit> listener) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(listener, "listener");

        billingClient.querySkuDetailsAsync(this.skuParams, new PurchaseQueryListener(listener));
    }

    public final void launchPurchaseFlow(com.privefen.cmchangelog.util.PurchaseManager.ProductItem item) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(item, "item");

        // The item's id is used as the SKU. The outcome arrives in purchaseUpdateListener, not
        // here.
        com.android.billingclient.api.BillingFlowParams params = com.android.billingclient.api.BillingFlowParams.newBuilder().setSku(item.getId()).setType("inapp").build();
        billingClient.launchBillingFlow(this.activity, params);
    }

    /**
     * Static bridge that lets the anonymous update listener reach the private consumeToken of the
     * given manager.
     */
    public static final void consumePurchase(PurchaseManager manager, String token) {
        manager.consumeToken(token);
    }

    public final void setState(ConnectionState state) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(state, "<set-?>");
        this.state = state;
    }

    private final void consumeToken(String token) {
        // The shared no-op listener discards the consume result.
        billingClient.consumeAsync(token, (com.android.billingclient.api.ConsumeResponseListener) NoOpConsumeListener.INSTANCE);
    }
}
