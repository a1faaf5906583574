/*
 * Keeps the details JSON as received and parses sku, price and description from it once; missing
 * fields become empty strings, and text that is not a JSON object makes the constructor throw
 * JSONException.
 */
package com.zenrafen.live.fuzz.utils.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service reports them (price already formatted in the user's
 * currency).
 */
public class SkuDetails {
    private final String json;
    private final String sku;
    private final String price;
    private final String description;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = jsonSkuDetails;
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.optString("productId");
        price = o.optString("price");
        description = o.optString("description");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Shows the raw JSON rather than the parsed fields.
        return "SkuDetails:" + json;
    }
}
