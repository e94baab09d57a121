/*
 * Stand-in for Google Play billing's product details, read from their JSON as the store sends it.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject mParsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mParsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return mParsedJson.optString("productId");
    }

    public String getPrice() {
        return mParsedJson.optString("price");
    }

    public String getPriceCurrencyCode() {
        return mParsedJson.optString("price_currency_code");
    }
}
