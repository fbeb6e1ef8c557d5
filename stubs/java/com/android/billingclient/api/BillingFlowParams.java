// Stand-in for Play Billing Library 1.x (com.android.billingclient:billing), which no registry
// serves: which product BillingClient.launchBillingFlow sells.
package com.android.billingclient.api;

public class BillingFlowParams {

    private String sku;
    private String skuType;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return sku;
    }

    public String getSkuType() {
        return skuType;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        /**
         * The product type, "inapp" for one-time products.
         */
        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
