/*
 * Sells token packs through in-app billing. init sets up IabHelper with a key assembled from
 * string resources. On success it registers for purchase-update broadcasts and asks the presenter
 * for product ids, which arrive in refresh and start an inventory query. The inventory listener
 * fills the product list and consumes any purchases already owned, buy buttons in MyAdapter launch
 * the purchase flow, and every successful consume is passed to presenter.purchaseGoogle, with
 * updateTokens showing the new balance. One loading dialog stays up across this chain and is
 * dismissed when the chain ends or fails.
 */
package com.zenrafen.live.fuzz.module.settings.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.CommonAdapter;
import com.zenrafen.live.fuzz.adapter.ViewHolder;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.dialog.LoadingDialog;
import com.zenrafen.live.fuzz.module.settings.view.BuyTokensView;
import com.zenrafen.live.fuzz.presenter.BuyTokensPresenter;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.ParamUtil;
import com.zenrafen.live.fuzz.utils.billing.IabBroadcastReceiver;
import com.zenrafen.live.fuzz.utils.billing.IabHelper;
import com.zenrafen.live.fuzz.utils.billing.IabResult;
import com.zenrafen.live.fuzz.utils.billing.Inventory;
import com.zenrafen.live.fuzz.utils.billing.Purchase;
import com.zenrafen.live.fuzz.utils.billing.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买token
 */

public class BuyTokenActivity extends BaseActivity
        implements IabBroadcastReceiver.IabBroadcastListener, BuyTokensView {


    /**
     * These product ids are the only ones consumed after a purchase, and they also form the
     * fallback list when the presenter supplies none.
     */
    private static final String SKU_1 = "com.nettangerine.woof.v2.t1";
    private static final String SKU_3 = "com.nettangerine.woof.v2.t3";
    private static final String SKU_5 = "com.nettangerine.woof.v2.t5";
    private static final String SKU_10 = "com.nettangerine.woof.v2.t10";
    private static final String SKU_20 = "com.nettangerine.woof.v2.t20";
    private static final String SKU_50 = "com.nettangerine.woof.v2.t50";
    private static final String SKU_100 = "com.nettangerine.woof.v2.t60";


    /**
     * Set to null in onDestroy, and the billing listeners check for null, so callbacks that arrive
     * after destruction return early.
     */
    IabHelper mHelper;                   // The helper object
    IabBroadcastReceiver mBroadcastReceiver;


    //public key
    private String basePK = "YOUR_BASE64_PUBLIC_KEY_PART";

    /**
     * Request code given to launchPurchaseFlow; the result comes back through onActivityResult,
     * which hands it to the helper.
     */
    private int requestCode = 10010;


    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.tvTokens)
    TextView tvTokens;

    MyAdapter adapter;
    String txtMyTokens;
    LoadingDialog loading;
    //用于存储上一次没有消费的内购消耗
    ArrayList<Purchase> purchases = new ArrayList<>();
    /**
     * Ids queried for details and owned purchases, appended to by refresh.
     */
    ArrayList<String> skuList = new ArrayList<>();
    /**
     * This same list is handed to MyAdapter's superclass, and the inventory listener appends
     * SkuDetails to it.
     */
    ArrayList<SkuDetails> list = new ArrayList<>();
    BuyTokensPresenter presenter;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_buy_token;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        initTitleBar();
    }

    @Override
    protected void init() {
        presenter = new BuyTokensPresenter(this, getUserInfo().getUsername());
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
        txtMyTokens = getResources().getString(R.string.my_tokens);
        // txtMyTokens is a format string that takes the balance, and updateTokens reuses it.
        tvTokens.setText(String.format(txtMyTokens, getUserInfo().getTokens()));
        loading = new LoadingDialog(this);
        // Stays up until setup fails, the inventory pass and any queued consumes finish, or alert
        // is called.
        loading.showLoading();
        // The key passed to the helper is built by MD5 from basePK.
        mHelper = new IabHelper(this, MD5(basePK));
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    Mlog.e("in-app billing setup complete: " + result);
                    // The activity may have been destroyed while setup was running, in which case
                    // nothing more is done.
                    if (mHelper == null) return;

                    // Register for broadcasts about updated purchases once the helper is set up.
                    mBroadcastReceiver = new IabBroadcastReceiver(BuyTokenActivity
                            .this);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // Registered only when setup succeeds; onDestroy tolerates the
                    // IllegalArgumentException that unregistering throws when setup failed.
                    registerReceiver(mBroadcastReceiver, broadcastFilter);


                    //获取商品列表
                    presenter.getProducts(ParamUtil.APP_VERSION);
                } else {
                    // Handle failure
                    alert(result.getMessage());
                    Mlog.e("Problem setting up In-app Billing: " + result);
                    loading.dismiss();
                }
            }

        });
    }

    @Override
    public void receivedBroadcast() {
        try {
            // A purchases-updated broadcast starts a new inventory query; if another helper
            // operation is running, the exception is ignored and no query happens.
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper
            .QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // On failure only the dialog is closed, and the product list keeps its previous
            // contents.
            if (result.isFailure()) {
                loading.dismiss();
            } else {
                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;
                Mlog.e("Query inventory was successful.");
                // The helper runs one async operation at a time. For example, if two listed ids
                // are both owned, the first consumeAsync starts and the second throws, so that
                // purchase is queued in purchases for the consume listener.
                for (String s : skuList) {
                    if (inventory.hasDetails(s)) {
                        list.add(inventory.getSkuDetails(s));
                    }

                    if (inventory.hasPurchase(s)) {
                        Purchase purchase = inventory.getPurchase(s);
                        try {
                            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            purchases.add(purchase);
                        }
                    }
                }
                for (int i = 0; i < list.size(); i++) {
                    Mlog.e("list---------" + list.get(i).getSku());
                }
                adapter.resetData(list);
                // While purchases are still queued, the dialog stays up; the consume listener
                // dismisses it once the queue is empty.
                if (purchases.size() == 0) {
                    loading.dismiss();
                }
            }
        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper
            .OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Mlog.e("Purchase response : " + result.getResponse());
            if (result.isFailure()) {
                // These two response codes show the localized payment-failed text, and any other
                // failure shows the helper's message.
                if (result.getResponse() == -1005 || result.getResponse() == 1) {
                    String msg = getResources().getString(R.string.txt_pay_failed);
                    alert(msg);
                } else {
                    alert(result.getMessage());
                }
            } else {
                // Handle a new successful purchase.
                if (mHelper == null) return;
                try {
                    // Only the seven listed ids are consumed; a purchase of any other id stays
                    // owned and nothing is shown.
                    if (purchase.getSku().equals(SKU_1) || purchase.getSku()
                            .equals(SKU_3) || purchase.getSku().equals
                            (SKU_5) || purchase.getSku()
                            .equals(SKU_10) || purchase.getSku()
                            .equals(SKU_20) || purchase.getSku()
                            .equals(SKU_50) || purchase.getSku().equals(SKU_100)) {
                        //非订阅内购
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // The purchase stays owned, and a later inventory query that includes its id
                    // consumes it.
                    alert("pay failed! Please Try Again.");
                }
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper
            .OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Mlog.e("Consume response : " + result.getResponse());
            if (result.isFailure()) {
                if (result.getResponse() == -1005 || result.getResponse() == 1) {
                    String msg = getResources().getString(R.string.txt_pay_failed);
                    alert(msg);
                } else {
                    alert(result.getMessage());
                }
            } else {
                if (mHelper == null) return;
                if (result.isSuccess()) {
                    String tmpSku = purchase.getSku();
                    if (tmpSku.equals(SKU_1) || tmpSku.equals(SKU_3) || tmpSku
                            .equals(SKU_5) || tmpSku
                            .equals(SKU_10) || tmpSku
                            .equals(SKU_20) || tmpSku
                            .equals(SKU_50) || tmpSku.equals(SKU_100)) {
                        // 服务器 同步购买成功
                        presenter.purchaseGoogle(purchase);
                    }
                } else {
                    alert(result.toString());
                }
                //处理未消费完的购买请求
                if (loading.isShow()) {
                    if (purchases.size() > 0) {
                        try {
                            mHelper.consumeAsync(purchases.get(0),
                                    mConsumeFinishedListener);
                            purchases.remove(0);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    } else {
                        loading.dismiss();
                    }
                }
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;
        // Returns true for results belonging to the helper's purchase flow, so other activity
        // results still reach the superclass.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Mlog.e("onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mHelper != null) {
            try {
                // Throws IllegalArgumentException when the receiver was never registered, as
                // happens after a failed setup; that exception is caught.
                unregisterReceiver(mBroadcastReceiver);
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not disposal threw, so the listeners' null checks stop any late
                // callbacks.
                mHelper = null;
            }
        }

    }


    @UiThread
    @Override
    public void refresh(List<String> data) {
        // Null falls back to the seven built-in ids, while a non-null list is appended to skuList
        // as given.
        if (data == null) {
            skuList.add(SKU_1);
            skuList.add(SKU_3);
            skuList.add(SKU_5);
            skuList.add(SKU_10);
            skuList.add(SKU_20);
            skuList.add(SKU_50);
            skuList.add(SKU_100);
        } else {
            skuList.addAll(data);
            for (int i = 0; i < skuList.size(); i++) {
                Mlog.e("skulist---------" + skuList.get(i));
            }
        }
        try {
            // true requests details for the skuList items so the adapter has descriptions and
            // prices; no subscription ids are queried.
            mHelper.queryInventoryAsync(true, skuList, null, mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // showAlert, unlike alert, leaves the loading dialog up.
            showAlert(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            showAlert("connected to Google play failed!!!");
        }
    }


    @Override
    public void showLoading() {
        loading.showLoading();
    }

    @UiThread
    @Override
    public void updateTokens(int tokens) {
        loading.dismiss();
        // Stores the new balance in the user info as well as showing it in the label.
        getUserInfo().setTokens(tokens);
        tvTokens.setText(String.format(txtMyTokens, tokens));
    }

    @UiThread
    @Override
    public void alert(String msg) {
        // Every alert closes the loading dialog first, which ends the wait on any failure path
        // that calls it.
        loading.dismiss();
        showAlert(msg);
    }


    /**
     * Performs no hashing. It appends the three string resources to base in order and then removes
     * every occurrence of keyCode. For example, the parts "ab", "XcdX", "e" and "f" with keyCode
     * "X" give "abcdef".
     */
    public String MD5(String base) {
        StringBuffer sb = new StringBuffer(base);
        sb.append(getID(R.string.private_cid));
        sb.append(getID(R.string.private_uid));
        sb.append(getID(R.string.private_check));
        return sb.toString().replace(keyCode, "");
    }

    /**
     * Initialised with the instance, so it is already set when init calls MD5.
     */
    String keyCode = "YOUR_KEY_MASK";

    String getID(int src) {
        return getResources().getString(src);
    }

    /**
     * Lists the SkuDetails held in list, showing each product's description and price, and each
     * row's price button starts a purchase of that product.
     */
    class MyAdapter extends CommonAdapter<SkuDetails> {

        public MyAdapter() {
            super(BuyTokenActivity.this, list, R.layout.item_tokens_product);
        }

        @Override
        public void convert(ViewHolder helper, final SkuDetails item) {
            helper.setText(R.id.tvDescribe, item.getDescription());
            TextView buy = (TextView) helper.getView(R.id.tvBuy);
            buy.setText(item.getPrice());
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Shown before the flow starts; alert on a failed purchase or updateTokens
                        // after a consume closes it.
                        loading.showLoading();
                        mHelper.launchPurchaseFlow(BuyTokenActivity.this, item.getSku(),
                                requestCode, mPurchaseFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        // Another helper operation is still running, so no flow was launched.
                        alert("Please wait for the next step to complete.");
                    }
                }
            });
        }
    }
}
