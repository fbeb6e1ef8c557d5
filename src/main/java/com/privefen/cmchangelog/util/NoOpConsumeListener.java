/*
 * Shared consume-result listener that ignores every response, for use when a purchase's
 * consumption result is not needed.
 */
package com.privefen.cmchangelog.util;

final class NoOpConsumeListener implements com.android.billingclient.api.ConsumeResponseListener {
    public static final NoOpConsumeListener INSTANCE = new NoOpConsumeListener();

    public final void onConsumeResponse(int responseCode, String purchaseToken) {

    }
}
