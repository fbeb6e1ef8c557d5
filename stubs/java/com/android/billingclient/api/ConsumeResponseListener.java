// Stand-in for Play Billing Library 1.x (com.android.billingclient:billing), which no registry
// serves: told the result of BillingClient.consumeAsync.
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    /**
     * Called on the main thread with BillingResponse.OK when the token was consumed.
     */
    void onConsumeResponse(int responseCode, String purchaseToken);
}
