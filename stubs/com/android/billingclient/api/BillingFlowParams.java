/*
 * Stand-in for Google Play billing's purchase request: the product and the buyer's ids.
 */
package com.android.billingclient.api;

public final class BillingFlowParams {
    final SkuDetails mSkuDetails;
    final String mAccountId;
    final String mProfileId;

    private BillingFlowParams(SkuDetails skuDetails, String accountId, String profileId) {
        mSkuDetails = skuDetails;
        mAccountId = accountId;
        mProfileId = profileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails mSkuDetails;
        private String mAccountId;
        private String mProfileId;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mSkuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            mAccountId = accountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String profileId) {
            mProfileId = profileId;
            return this;
        }

        /**
         * Accepts a missing SkuDetails, unlike Play Billing, which throws
         * IllegalArgumentException.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(mSkuDetails, mAccountId, mProfileId);
        }
    }
}
