// Stand-in for Play Billing Library 1.x (com.android.billingclient:billing), which no registry
// serves: told how a purchase flow ended.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    /**
     * Called on the main thread when a purchase flow ends: BillingResponse.OK with the purchases
     * made, or another code (USER_CANCELED when nothing was paid) with a null list.
     */
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
