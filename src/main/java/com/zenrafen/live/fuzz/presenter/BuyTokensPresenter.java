/*
 * Drives a token store screen: it loads the product list, reports an in-app purchase to the
 * server, then reloads the user's token balance. The product and balance requests are RxJava calls
 * observed on the main thread; the purchase report is a Retrofit callback. purchaseGoogle signs
 * its request with an MD5 hash over the user name, a constant segment and the purchase fields. It
 * retries once after a network failure, and on a reply with a body it alerts the server's message
 * and calls refreshTokens.
 */
package com.zenrafen.live.fuzz.presenter;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.biz.BillingBiz;
import com.zenrafen.live.fuzz.model.biz.UserInfoBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IBillingBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.fuzz.module.settings.view.BuyTokensView;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.Utils;
import com.zenrafen.live.fuzz.utils.billing.Purchase;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BuyTokensPresenter extends CommonPresenter {
    BillingBiz biz;
    UserInfoBiz userBiz;
    BuyTokensView view;
    String selfName;
    /**
     * Counts consecutive purchase-report failures; it is reset to 0 only when a response with a
     * body arrives.
     */
    int count = 0;
    public BuyTokensPresenter(BuyTokensView view, String selfName) {
        biz = new IBillingBiz();
        userBiz = new IUserInfoBiz();
        this.view = view;
        this.selfName = selfName;

    }

    /**
     * Passes commonBean.getProducts() to the view, or null when the call fails or yields no bean.
     */
    public void getProducts(String version) {
        biz.getProducts(version, selfName).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                if (!isFinished)
                    view.refresh(null);
            }

            @Override
            public void onNext(CommonBean commonBean) {
                if (!isFinished) {
                    if (commonBean != null)
                        view.refresh(commonBean.getProducts());
                    else
                        view.refresh(null);
                }
            }
        });
    }

    public void purchaseGoogle(final Purchase purchase){
        // The hash input is selfName, the constant, sku, originalJson and signature joined by
        // hyphens, then digested by Utils.makeMD5. For example, user u1 with sku s1 gives "u1-",
        // then the constant, then "-s1-", then the JSON, a hyphen and the signature.
        StringBuffer temp = new StringBuffer();
        temp.append(selfName).append("-").append("HASH_SALT_PLACEHOLDER").append("-")
                .append(purchase.getSku()).append("-")
                .append(purchase.getOriginalJson()).append("-").append(purchase.getSignature());
        String hash = Utils.makeMD5(temp.toString());

        HashMap<String,String> params = new HashMap<>();
        params.put("data",purchase.getOriginalJson());
        params.put("signature",purchase.getSignature());
        params.put("username",selfName);
        params.put("card_name",purchase.getSku());
        params.put("hash",hash);

        // The loading indicator is shown before each send, including the retry, since the retry
        // re-enters this method.
        view.showLoading();
        biz.purchaseGoogle(params).enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                if(!isFinished){
                    ResultStatus result =  response.body();
                    // A response without a body, as Retrofit gives for a non-2xx reply, is only
                    // logged: no alert, and count keeps its value.
                    if (result != null){
                        view.alert(result.getMessage());
                        refreshTokens();
                        count = 0;
                    } else{
                        Mlog.e("空的");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
                t.printStackTrace();
                // Trace: the first failure sets count to 1 and re-sends the same request. If that
                // fails too, count becomes 2 and the network-failed alert shows. count stays above
                // 1 until a response with a body arrives, so a later failing purchase alerts at
                // once with no retry. This path does not check isFinished.
                count ++;
                Mlog.e("purchaseGoogle----"+ t.getMessage());
                // retry once, then report the failure
                if(count == 1){
                    purchaseGoogle(purchase);
                }else if(count > 1){
                    view.alert(App.getContext().getResources().getString(R.string.Network_failed));
                }
            }
        });

    }

    /**
     * Reloads the balance after a purchase. Errors are only printed, so the view keeps its old
     * token count.
     */
    private void refreshTokens(){
        userBiz.getTokens(selfName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(CommonBean commonBean) {
                        // Reads getTokens().getToken() with no null checks, so this expects the
                        // bean to always carry a tokens object.
                        if(!isFinished)
                            view.updateTokens(commonBean.getTokens().getToken());
                    }
                });
    }
}
