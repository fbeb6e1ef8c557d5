// Stand-in for Play Billing Library 1.x (com.android.billingclient:billing), which no registry
// serves: a paid purchase, known by its token until it is consumed.
package com.android.billingclient.api;

public class Purchase {

    private final String purchaseToken;

    /**
     * Holds only a token. The library's Purchase is built from the purchase JSON and its signature
     * and also gives the sku, order id and purchase time.
     */
    Purchase(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /**
     * The token that BillingClient.consumeAsync takes to consume this purchase.
     */
    public String getPurchaseToken() {
        return purchaseToken;
    }
}
