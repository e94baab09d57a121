/*
 * Stand-in for Google Play billing (the Play Store is not here). It answers as the store does for
 * a user who pays nothing: products come from the catalogue beside this file (catalogue.json), a
 * purchase flow opens nothing and is reported cancelled, no purchase is owned, so a consume
 * answers ITEM_NOT_OWNED.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final String TAG = "BillingClient";

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener mListener;
    private boolean mReady = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Accepts a null listener and no enablePendingPurchases call, unlike Play Billing, whose
         * build throws IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        Log.i(TAG, responseCode + " " + debugMessage);
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Calls the listener before returning, unlike Play Billing, which answers later once its
     * service is bound.
     */
    public void startConnection(BillingClientStateListener listener) {
        mReady = true;
        listener.onBillingSetupFinished(result(BillingResponseCode.OK, "connected"));
    }

    public void endConnection() {
        Log.i(TAG, "endConnection");
        mReady = false;
    }

    /**
     * Answers even when not connected, unlike Play Billing, which answers SERVICE_DISCONNECTED
     * then.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.json")) {
            JSONArray catalogue = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject product = catalogue.getJSONObject(i);
                SkuDetails details = new SkuDetails(product.toString());
                if (params.mSkus.contains(details.getSku()) && params.mType.equals(product.optString("type"))) {
                    found.add(details);
                }
            }
        } catch (IOException | JSONException e) {
            listener.onSkuDetailsResponse(result(BillingResponseCode.ERROR, "catalogue: " + e), null);
            return;
        }
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK, "products for " + params.mSkus + ": " + found.size()), found);
    }

    /**
     * The listener hears before this returns, unlike Play Billing, where it hears only after the
     * purchase screen closes.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i(TAG, "launchBillingFlow " + params.mSkuDetails.getSku() + " for " + params.mAccountId + " / " + params.mProfileId);
        mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "purchase not paid"), null);
        return result(BillingResponseCode.OK, "flow launched");
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, "owned purchases: none"), new ArrayList<Purchase>());
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "not owned: " + params.mPurchaseToken), params.mPurchaseToken);
    }
}
