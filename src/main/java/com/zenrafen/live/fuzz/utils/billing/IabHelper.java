/*
 * Wraps the billing service in a bind-then-use lifecycle. startSetup must succeed (setupDone)
 * before any other call, and dispose ends the helper for good (disposed). Inventory and consume
 * calls run the blocking service calls on a new thread and post the result back through
 * mainHandler. The purchase flow instead starts the store's screen and finishes in
 * handleActivityResult. flagStartAsync and flagEndAsync guard the single running operation under
 * asyncLock, and every path that starts an operation must end it, or later calls keep throwing.
 */
package com.zenrafen.live.fuzz.utils.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing v3 for one-off products: binds the Play Store's billing service
 * (IInAppBillingService), queries products and owned purchases, runs the purchase flow and consumes
 * purchases. Every purchase is checked against the app's licence key (Security) before it is reported.
 * One asynchronous operation runs at a time (another throws IabAsyncInProgressException); listeners are
 * called on the main thread.
 */
public class IabHelper {
    // Billing service response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // The helper's own codes
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    public static final String ITEM_TYPE_INAPP = "inapp";

    private static final int API_VERSION = 3;
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    private static final int SKU_DETAILS_BATCH = 20;

    /**
     * Service codes 0 to 8 index this table directly, so 3 gives "Billing Unavailable".
     * HELPER_MESSAGES is indexed by IABHELPER_ERROR_BASE - code instead.
     */
    private static final String[] SERVICE_MESSAGES = {"OK", "User Canceled", "Unknown", "Billing Unavailable",
            "Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned"};
    private static final String[] HELPER_MESSAGES = {"OK", "Remote exception during initialization",
            "Bad response received", "Purchase signature verification failed", "Send intent failed",
            "User cancelled", "Unknown purchase response", "Missing token", "Unknown error"};

    /**
     * Carries listener calls from the worker threads to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards asyncInProgress and asyncOperation, which worker threads clear while the main thread
     * may be checking them.
     */
    private final Object asyncLock = new Object();
    private final String signatureBase64;
    private Context context;
    private String packageName;
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    /**
     * Set only in onServiceConnected after isBillingSupported answers OK; dispose clears it.
     */
    private boolean setupDone;
    /**
     * Never cleared once set, so a disposed helper cannot be set up again. Posted results check
     * it, so none reach a listener after dispose.
     */
    private boolean disposed;
    private boolean asyncInProgress;
    private String asyncOperation = "";

    /** The request code of the running purchase flow; -1 (no request code) while none runs. */
    private int purchaseRequestCode = -1;
    /**
     * Held from launchPurchaseFlow until handleActivityResult; dispose drops it.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Thrown when an asynchronous operation is started while another one runs.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * @param base64PublicKey the app's licence key: base64 of an X.509 RSA public key
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept rather than the caller's, so the binding does not hold
        // an activity that may be destroyed.
        context = ctx.getApplicationContext();
        packageName = context.getPackageName();
        signatureBase64 = base64PublicKey;
    }

    /**
     * Binds the billing service and checks it supports in-app products. Without a billing service the
     * listener gets BILLING_UNAVAILABLE.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, so no listener runs for a
                // helper that has been disposed.
                if (disposed) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                if (service == null) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device.");
                } else {
                    try {
                        // Only a zero answer marks setup as done. Any other code, such as 3, goes
                        // to the listener unchanged and leaves the helper unusable.
                        int response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                        if (response == BILLING_RESPONSE_RESULT_OK) {
                            setupDone = true;
                            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
                        } else {
                            result = new IabResult(response, "Error checking for billing v3 support.");
                        }
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                                "RemoteException while setting up in-app billing.");
                    }
                }
                if (listener != null) {
                    // Runs on the main thread, where ServiceConnection callbacks are delivered.
                    listener.onIabSetupFinished(result);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the binder is dropped here; setupDone keeps its value.
                service = null;
            }
        };
        Intent serviceIntent = new Intent(BIND_ACTION);
        // setPackage makes the intent explicit, so only the Play Store can answer the bind. An
        // implicit intent passed to bindService throws on Android 5 and later.
        serviceIntent.setPackage(PLAY_STORE_PACKAGE);
        boolean bound;
        try {
            // When bindService returns false, this call is the only place the result is reported;
            // onServiceConnected does not follow.
            bound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            // A SecurityException from the bind is treated like a missing service.
            bound = false;
        }
        if (!bound && listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds the service. Not allowed while an asynchronous operation runs.
     */
    public void dispose() throws IabAsyncInProgressException {
        synchronized (asyncLock) {
            // Refusing here keeps a worker thread from finding the service cleared while it is
            // still in use.
            if (asyncInProgress) {
                throw new IabAsyncInProgressException("Can't dispose because an async operation ("
                        + asyncOperation + ") is in progress.");
            }
        }
        setupDone = false;
        if (serviceConnection != null && context != null) {
            // Unbinding is skipped if setup never ran, because serviceConnection is still null
            // then. Clearing it below also makes a second dispose skip the unbind.
            context.unbindService(serviceConnection);
        }
        disposed = true;
        context = null;
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * Starts buying an in-app product: the Play Store's buy screen is started for requestCode, and its
     * result must be passed to handleActivityResult, which tells the listener.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        // From here, every exit must either call flagEndAsync or leave the flow running for
        // handleActivityResult to end.
        flagStartAsync("launchPurchaseFlow");
        try {
            // The last argument is the developer payload, which is sent empty.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, packageName, sku, ITEM_TYPE_INAPP, "");
            int response = getResponseCodeFromBundle(buyIntentBundle);
            // A failure code, such as 7 (item already owned), goes straight to the listener and
            // ends the operation, since no screen will return a result.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                if (listener != null) {
                    listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                }
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored before the screen starts, so handleActivityResult can recognise its result.
            // The async flag stays set until then.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED,
                        "Failed to send intent."), null);
            }
        } catch (RemoteException e) {
            flagEndAsync();
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                        "Remote exception while starting purchase flow"), null);
            }
        }
    }

    /**
     * Takes the buy screen's result. Returns false when the request code is not the purchase flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Unrelated request codes return false before any state check, so an activity can pass all
        // of its results here.
        if (requestCode != purchaseRequestCode) {
            return false;
        }
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // The operation ends here whatever the outcome, so a new purchase or query can start.
        flagEndAsync();
        purchaseRequestCode = -1;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else {
            int responseCode = getResponseCodeFromIntent(data);
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            // Success needs both RESULT_OK and a zero response code. RESULT_OK with another code,
            // such as 7, is reported with that code.
            if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
                if (purchaseData == null || dataSignature == null) {
                    result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
                } else {
                    try {
                        Purchase bought = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
                        // The purchase is parsed first so a failed check can name its sku. It
                        // reaches the listener only when the signature matches the licence key.
                        if (Security.verifyPurchase(signatureBase64, purchaseData, dataSignature)) {
                            purchase = bought;
                            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                        } else {
                            result = new IabResult(IABHELPER_VERIFICATION_FAILED,
                                    "Signature verification failed for sku " + bought.getSku());
                        }
                    } catch (JSONException e) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                result = new IabResult(responseCode, "Problem purchashing item.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Leaving the store screen gives RESULT_CANCELED, which is reported as
                // IABHELPER_USER_CANCELLED rather than as a service code.
                result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            } else {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            }
        }
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Owned purchases only, without sku details.
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Queries owned purchases and, when querySkuDetails is set, the details of those and of moreItemSkus.
     * Subscriptions are not used by the app, so moreSubsSkus is not queried.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // Each call gets a fresh thread, so the blocking service calls stay off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                int response;
                try {
                    // Sku details are asked for only when the purchase query succeeds, so a failed
                    // first step skips the second.
                    response = queryPurchases(inventory);
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(inventory, moreItemSkus);
                    }
                } catch (RemoteException e) {
                    // Exceptions become helper codes. The inventory still goes to the listener,
                    // holding whatever was added before the failure.
                    response = IABHELPER_REMOTE_EXCEPTION;
                } catch (JSONException e) {
                    response = IABHELPER_BAD_RESPONSE;
                }
                final IabResult result = response == BILLING_RESPONSE_RESULT_OK
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.")
                        : new IabResult(response, "Error refreshing inventory.");
                // The flag is cleared on the worker before the post, so the listener may start the
                // next operation at once.
                flagEndAsync();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A helper disposed in the meantime drops the result.
                        if (!disposed && listener != null) {
                            listener.onQueryInventoryFinished(result, inventory);
                        }
                    }
                });
            }
        }, "iab-inventory").start();
    }

    /**
     * Consumes an owned in-app purchase so it can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult consumed;
                String token = purchase.getToken();
                // The type and token checks run on the worker, so their errors arrive through the
                // listener like every other result.
                if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                    consumed = new IabResult(IABHELPER_BAD_RESPONSE, "Items of type '" + purchase.getItemType()
                            + "' can't be consumed.");
                } else if (TextUtils.isEmpty(token)) {
                    consumed = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: "
                            + purchase.getSku() + " " + purchase);
                } else {
                    try {
                        // Only the purchase token is sent; the sku is used just in messages.
                        int response = service.consumePurchase(API_VERSION, packageName, token);
                        consumed = response == BILLING_RESPONSE_RESULT_OK
                                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                                : new IabResult(response, "Error consuming sku " + purchase.getSku());
                    } catch (RemoteException e) {
                        consumed = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                                "Remote exception while consuming. PurchaseInfo: " + purchase);
                    }
                }
                final IabResult result = consumed;
                flagEndAsync();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!disposed && listener != null) {
                            listener.onConsumeFinished(purchase, result);
                        }
                    }
                });
            }
        }, "iab-consume").start();
    }

    /**
     * The name of a response code, e.g. "3:Billing Unavailable".
     */
    public static String getResponseDesc(int code) {
        if (code <= IABHELPER_ERROR_BASE) {
            // Helper codes count down from -1000, so -1005 is index 5, "User cancelled". -1009 and
            // below are past the table and give the generic helper text. Codes from -999 to -1,
            // and 9 and above, give "Unknown".
            int index = IABHELPER_ERROR_BASE - code;
            return index < HELPER_MESSAGES.length ? code + ":" + HELPER_MESSAGES[index] : code + ":Unknown IAB Helper Error";
        }
        return code >= 0 && code < SERVICE_MESSAGES.length ? code + ":" + SERVICE_MESSAGES[code] : code + ":Unknown";
    }

    /**
     * Adds the owned purchases whose signature checks out; any that fails makes the result
     * IABHELPER_VERIFICATION_FAILED.
     */
    private int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        boolean verificationFailed = false;
        String continueToken = null;
        // Purchases come in pages. A non-empty continuation token asks for the next page, and an
        // empty or missing one ends the loop.
        do {
            Bundle owned = service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCodeFromBundle(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> purchaseData = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Data and signatures are paired by index, so lists of different lengths are refused
            // as a bad response.
            if (purchaseData == null || signatures == null || purchaseData.size() != signatures.size()) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < purchaseData.size(); i++) {
                if (Security.verifyPurchase(signatureBase64, purchaseData.get(i), signatures.get(i))) {
                    inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseData.get(i), signatures.get(i)));
                } else {
                    // A purchase that fails the check is left out, but the loop goes on. The
                    // others still reach the inventory, and the overall result becomes
                    // IABHELPER_VERIFICATION_FAILED.
                    verificationFailed = true;
                }
            }
            continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Adds the details of the owned skus and the given ones, asked for in batches.
     */
    private int querySkuDetails(Inventory inventory, List<String> moreSkus) throws RemoteException, JSONException {
        // Owned skus come first, then any given sku not already listed, so each sku is asked for
        // once.
        ArrayList<String> skus = new ArrayList<>(inventory.getAllOwnedSkus());
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        // Asks for at most SKU_DETAILS_BATCH skus per call. For example, 45 skus go as 0..19,
        // 20..39 and 40..44.
        for (int start = 0; start < skus.size(); start += SKU_DETAILS_BATCH) {
            Bundle query = new Bundle();
            query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST,
                    new ArrayList<>(skus.subList(start, Math.min(skus.size(), start + SKU_DETAILS_BATCH))));
            Bundle details = service.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, query);
            ArrayList<String> list = details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
            // A missing detail list is an error: the bundle's own code when it has one, or
            // IABHELPER_BAD_RESPONSE when the bundle says OK.
            if (list == null) {
                int response = getResponseCodeFromBundle(details);
                return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
            }
            for (String json : list) {
                inventory.addSkuDetails(new SkuDetails(json));
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * The check and the set happen under one lock, so two threads cannot both start an operation.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        synchronized (asyncLock) {
            if (asyncInProgress) {
                throw new IabAsyncInProgressException("Can't start async operation (" + operation
                        + ") because another async operation (" + asyncOperation + ") is in progress.");
            }
            asyncOperation = operation;
            asyncInProgress = true;
        }
    }

    private void flagEndAsync() {
        synchronized (asyncLock) {
            asyncOperation = "";
            asyncInProgress = false;
        }
    }

    private static int getResponseCodeFromBundle(Bundle bundle) {
        // A missing code counts as OK. Both Integer and Long are accepted, and any other type
        // throws IllegalStateException.
        Object code = bundle.get(RESPONSE_CODE);
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (code instanceof Integer) {
            return (Integer) code;
        } else if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        throw new IllegalStateException("Unexpected type for bundle response code: " + code.getClass().getName());
    }

    private static int getResponseCodeFromIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // An intent without extras counts as OK, which leaves the outcome to the activity result
        // code.
        return extras != null ? getResponseCodeFromBundle(extras) : BILLING_RESPONSE_RESULT_OK;
    }
}
