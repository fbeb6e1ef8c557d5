// Stand-in for Play Billing Library 1.x (com.android.billingclient:billing), which no registry
// serves: one product of the stand-in's catalogue (stubs/resources/billing/catalogue.json).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final String sku;
    private final String type;
    private final String price;
    private final long priceAmountMicros;

    /**
     * Reads one catalogue entry: productId, type, price (formatted with its currency) and
     * price_amount_micros.
     */
    SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject json = new JSONObject(jsonSkuDetails);
        // A missing field throws JSONException here, while the library's SkuDetails only parses
        // the JSON and its getters give empty or zero values.
        this.sku = json.getString("productId");
        this.type = json.getString("type");
        this.price = json.getString("price");
        this.priceAmountMicros = json.getLong("price_amount_micros");
    }

    public String getSku() {
        return sku;
    }

    String getType() {
        return type;
    }

    /**
     * The formatted price with its currency, e.g. "$2.00".
     */
    public String getPrice() {
        return price;
    }

    /**
     * The price in millionths of the currency unit, e.g. 2000000 for "$2.00".
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
