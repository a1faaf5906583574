/*
 * Stand-in for the Play Store's billing service (com.android.vending, in-app billing v3): no Play Store and
 * no payments. It always answers unpaid: no owned purchases, and a buy intent is refused with
 * BILLING_UNAVAILABLE. Products exist only when a run or test adds them (addProduct), and only a test's own
 * call (approveNextPurchase, with a key of its own) makes the next purchase go through, signed with that key.
 *
 * Under Robolectric the host binds it for the app, e.g.
 *   Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
 *   shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
 *       new ComponentName("com.android.vending", InAppBillingService.class.getName()), new InAppBillingService(app));
 * Unbound, the app's IabHelper reports billing unavailable.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The billing service: in-app products ("inapp") only.
 */
public class InAppBillingService extends IInAppBillingService.Stub {
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int RESULT_ERROR = 6;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Product details JSON by sku. */
    private static final Map<String, String> products = new LinkedHashMap<>();
    /** Bought and not yet consumed: purchase token to {sku, purchase JSON, signature}. */
    private static final Map<String, String[]> owned = new LinkedHashMap<>();
    private static PrivateKey nextPurchaseKey;
    private static int buyIntents;

    private final Context context;

    public InAppBillingService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Stand-in hook for runs and tests: an in-app product the store offers.
     */
    public static synchronized void addProduct(String sku, String price, String title, String description) {
        try {
            // The details carry only these five fields, while the Play Store's details also carry
            // price_amount_micros and price_currency_code.
            products.put(sku, new JSONObject().put("productId", sku).put("type", ITEM_TYPE_INAPP)
                    .put("price", price).put("title", title).put("description", description).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Stand-in hook for tests only: the next buy intent goes through, with the purchase signed
     * (SHA1withRSA) by the test's own key. An app verifies it only with the matching public key.
     */
    public static synchronized void approveNextPurchase(PrivateKey signingKey) {
        nextPurchaseKey = signingKey;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Subscriptions ("subs") get BILLING_UNAVAILABLE here, whereas the Play Store's service
        // answers OK for them where it offers subscriptions.
        return apiVersion >= 3 && ITEM_TYPE_INAPP.equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> skus = skusBundle != null ? skusBundle.getStringArrayList("ITEM_ID_LIST") : null;
        if (skus == null) {
            answer.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return answer;
        }
        ArrayList<String> details = new ArrayList<>();
        synchronized (InAppBillingService.class) {
            for (String sku : skus) {
                if (ITEM_TYPE_INAPP.equals(type) && products.containsKey(sku)) {
                    details.add(products.get(sku));
                }
            }
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        synchronized (InAppBillingService.class) {
            if (!ITEM_TYPE_INAPP.equals(type) || !products.containsKey(sku)) {
                answer.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
                return answer;
            }
            for (String[] purchase : owned.values()) {
                if (purchase[0].equals(sku)) {
                    answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                    return answer;
                }
            }
            if (nextPurchaseKey == null) {
                answer.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
                return answer;
            }
            String token = UUID.randomUUID().toString();
            String data;
            String signature;
            try {
                data = new JSONObject().put("orderId", "GPA." + token).put("packageName", packageName)
                        .put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0).put("developerPayload", developerPayload)
                        .put("purchaseToken", token).toString();
                Signature signer = Signature.getInstance("SHA1withRSA");
                signer.initSign(nextPurchaseKey);
                signer.update(data.getBytes("UTF-8"));
                signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
            } catch (JSONException | GeneralSecurityException | java.io.UnsupportedEncodingException e) {
                answer.putInt("RESPONSE_CODE", RESULT_ERROR);
                return answer;
            } finally {
                nextPurchaseKey = null;
            }
            owned.put(token, new String[]{sku, data, signature});
            // The buy screen's result: what the Play Store returns to onActivityResult once the user pays.
            Intent result = new Intent("com.android.vending.billing.PURCHASE")
                    .putExtra("RESPONSE_CODE", RESULT_OK)
                    .putExtra("INAPP_PURCHASE_DATA", data)
                    .putExtra("INAPP_DATA_SIGNATURE", signature);
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            // The PendingIntent wraps the result intent itself rather than a purchase screen, and
            // the purchase is already recorded as owned before anything is launched, whereas the
            // Play Store records it only once the user pays.
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, ++buyIntents, result,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return answer;
        }
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        synchronized (InAppBillingService.class) {
            if (ITEM_TYPE_INAPP.equals(type)) {
                for (String[] purchase : owned.values()) {
                    skus.add(purchase[0]);
                    data.add(purchase[1]);
                    signatures.add(purchase[2]);
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (InAppBillingService.class) {
            return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
        }
    }
}
