// Stand-in for Play Billing Library 1.x (com.android.billingclient:billing), which no registry
// serves: told the answer to BillingClient.querySkuDetailsAsync.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    /**
     * Called on the main thread: BillingResponse.OK with the products found, or another code with
     * a null list.
     */
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
