/*
 * Collects product details and purchases in two maps keyed by sku; code in this package fills it
 * through the package-private add methods, and callers read it through the public getters.
 */
package com.zenrafen.live.fuzz.utils.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query of the billing service found: product details and owned purchases, by sku.
 */
public class Inventory {
    /**
     * A later entry with the same sku replaces the earlier one, so each sku holds at most one of
     * each kind; the getters return null for an unknown sku.
     */
    private final Map<String, SkuDetails> skuMap = new HashMap<>();
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public boolean hasDetails(String sku) {
        return skuMap.containsKey(sku);
    }

    List<String> getAllOwnedSkus() {
        // A new list on every call, so the caller may change it without touching the inventory.
        return new ArrayList<>(purchaseMap.keySet());
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
