// Stand-in for Play Billing Library 1.x (com.android.billingclient:billing), which no registry
// serves: told when the stand-in BillingClient has connected, or failed to.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    /**
     * Called on the main thread when the connection set up by startConnection is done, with
     * BillingResponse.OK or the code of the failure.
     */
    void onBillingSetupFinished(int responseCode);

    /**
     * The stub BillingClient never calls this, unlike the library, which calls it when the
     * connection to the store is lost.
     */
    void onBillingServiceDisconnected();
}
