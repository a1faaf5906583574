/*
 * Keeps the purchase JSON and signature exactly as received, for Security.verifyPurchase to check,
 * and parses only the sku and token out of the JSON, once, in the constructor.
 */
package com.zenrafen.live.fuzz.utils.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON, and the store's signature of that JSON.
 */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String token;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // Throws JSONException when the text is not a JSON object, so unreadable data never
        // produces a Purchase.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // optString gives an empty string for a missing field, never null.
        sku = o.optString("productId");
        // The token comes from "token", falls back to "purchaseToken", and is empty if neither is
        // present.
        token = o.optString("token", o.optString("purchaseToken"));
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    String getItemType() {
        return itemType;
    }

    String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
