// Stand-in for Play Billing Library 1.x (com.android.billingclient:billing), which no registry
// serves. It talks to no store: it connects by reading its product catalogue, the class-path
// resource /billing/catalogue.json (stubs/resources/billing/catalogue.json), answers product
// queries from it, and ends every purchase flow unpaid (USER_CANCELED, no purchase) unless a test
// has called setNextPurchasePaid(true). A paid purchase carries a token that consumeAsync accepts
// once. A test may call setBillingUnavailable(true) to make it fail to connect, as on a device
// without the store. Every answer reaches its listener on the main thread, posted after the call
// returns.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class BillingClient {

    /**
     * Response codes of the billing calls and listeners.
     */
    public @interface BillingResponse {
        /**
         * This stub has fewer codes than the library, which also defines FEATURE_NOT_SUPPORTED,
         * SERVICE_UNAVAILABLE, DEVELOPER_ERROR and ERROR; the values listed here match the
         * library's.
         */
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private static final String CATALOGUE = "/billing/catalogue.json";

    /**
     * Set only by setNextPurchasePaid, which tests call; read and cleared by the next purchase flow.
     */
    private static final AtomicBoolean nextPurchasePaid = new AtomicBoolean(false);

    /**
     * Set only by setBillingUnavailable, which tests call; while set, no client connects.
     */
    private static final AtomicBoolean billingUnavailable = new AtomicBoolean(false);

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The catalogue's products, read when the connection is set up; null until then.
     */
    private List<SkuDetails> catalogue;

    /**
     * Tokens of the paid purchases not consumed yet, each with its product id.
     */
    private final Map<String, String> ownedPurchases = new HashMap<>();

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here. The library keeps it to bind to the store's billing
        // service.
        return new Builder();
    }

    /**
     * For tests only: makes the next purchase flow (of any client) end paid, with a Purchase for
     * the product, instead of USER_CANCELED. Nothing in the app calls this.
     */
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid.set(paid);
    }

    /**
     * For tests only: while set, every client's startConnection fails with BILLING_UNAVAILABLE, as
     * on a device without the store. Nothing in the app calls this.
     */
    public static void setBillingUnavailable(boolean unavailable) {
        billingUnavailable.set(unavailable);
    }

    /**
     * Connects by reading the catalogue; the listener gets OK, or BILLING_UNAVAILABLE when the
     * catalogue cannot be read or a test made billing unavailable.
     */
    public void startConnection(final BillingClientStateListener listener) {
        final int responseCode;
        if (billingUnavailable.get()) {
            responseCode = BillingResponse.BILLING_UNAVAILABLE;
        } else if (catalogue != null) {
            responseCode = BillingResponse.OK;
        } else {
            List<SkuDetails> products = readCatalogue();
            catalogue = products;
            responseCode = products != null ? BillingResponse.OK : BillingResponse.BILLING_UNAVAILABLE;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(responseCode);
            }
        });
    }

    /**
     * Answers with the catalogue's products of the asked type whose ids are asked for, in the
     * catalogue's order.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (catalogue == null) {
            postSkuDetails(listener, BillingResponse.SERVICE_DISCONNECTED, null);
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : catalogue) {
            if (product.getType().equals(params.getSkuType()) && params.getSkusList().contains(product.getSku())) {
                found.add(product);
            }
        }
        postSkuDetails(listener, BillingResponse.OK, found);
    }

    /**
     * Runs the purchase flow of the product: it ends unpaid (USER_CANCELED) unless a test made this
     * purchase paid. The end reaches the PurchasesUpdatedListener; the returned code says whether
     * the flow could start.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (catalogue == null) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        SkuDetails product = null;
        for (SkuDetails candidate : catalogue) {
            if (candidate.getSku().equals(params.getSku()) && candidate.getType().equals(params.getSkuType())) {
                product = candidate;
            }
        }
        if (product == null) {
            postPurchases(BillingResponse.ITEM_UNAVAILABLE, null);
            return BillingResponse.ITEM_UNAVAILABLE;
        }
        // A product bought and not consumed yet cannot be bought again.
        if (ownedPurchases.containsValue(product.getSku())) {
            postPurchases(BillingResponse.ITEM_ALREADY_OWNED, null);
            return BillingResponse.ITEM_ALREADY_OWNED;
        }

        if (nextPurchasePaid.getAndSet(false)) {
            String token = UUID.randomUUID().toString();
            ownedPurchases.put(token, product.getSku());
            postPurchases(BillingResponse.OK, Collections.singletonList(new Purchase(token)));
        } else {
            postPurchases(BillingResponse.USER_CANCELED, null);
        }
        return BillingResponse.OK;
    }

    /**
     * Consumes a paid purchase by its token: OK once, ITEM_NOT_OWNED for any other token.
     */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        final int responseCode;
        if (catalogue == null) {
            responseCode = BillingResponse.SERVICE_DISCONNECTED;
        } else if (purchaseToken != null && ownedPurchases.remove(purchaseToken) != null) {
            responseCode = BillingResponse.OK;
        } else {
            responseCode = BillingResponse.ITEM_NOT_OWNED;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(responseCode, purchaseToken);
            }
        });
    }

    private void postSkuDetails(final SkuDetailsResponseListener listener, final int responseCode,
                                final List<SkuDetails> skuDetailsList) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(responseCode, skuDetailsList);
            }
        });
    }

    private void postPurchases(final int responseCode, final List<Purchase> purchases) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(responseCode, purchases);
            }
        });
    }

    /**
     * The catalogue's products, or null when the resource is missing or not a catalogue.
     */
    private static List<SkuDetails> readCatalogue() {
        try (InputStream in = BillingClient.class.getResourceAsStream(CATALOGUE)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            JSONArray products = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8))
                    .getJSONArray("products");
            List<SkuDetails> result = new ArrayList<>();
            for (int i = 0; i < products.length(); i++) {
                result.add(new SkuDetails(products.getJSONObject(i).toString()));
            }
            return result;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // No listener check is made: the library's build throws IllegalArgumentException when
            // no PurchasesUpdatedListener was set, while this stub accepts null.
            return new BillingClient(listener);
        }
    }
}
