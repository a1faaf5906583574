/*
 * Places and answers calls to another user through OnlineApiService. Each request sends the local
 * username, the other user's name, a fixed "1" and App.HS2. Both fields are set by field
 * initialisers when the presenter is built, so the username is fixed for its lifetime. Requests
 * run on the IO scheduler and responses arrive on the main thread. Errors in both methods are
 * dropped without any feedback.
 */
package com.zenrafen.live.fuzz.presenter;

import com.zenrafen.live.fuzz.api.OnlineApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.LocalUserInfo;
import com.zenrafen.live.fuzz.common.dialog.AlertDialogUtil;
import com.zenrafen.live.fuzz.model.bean.DiscoverAnswer;
import com.zenrafen.live.fuzz.model.bean.DiscoverCall;
import com.zenrafen.live.fuzz.utils.Mlog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrivateCallPresenter extends CommonPresenter {
    OnlineApiService onlineApiService = ServiceGenerator.createService(OnlineApiService.class);
    /**
     * Runs at construction, so LocalUserInfo must already hold a user when this presenter is
     * created.
     */
    String selfname = LocalUserInfo.getUserInfo().getUsername();

    /**
     * Shows the server's message as an alert in the current activity whatever the status; a status
     * of 1 additionally triggers App.actionUser("42").
     */
    public void discovery_call(final String callname) {
        onlineApiService.discovery_call(selfname, callname, "1", App.HS2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DiscoverCall>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A failed request shows no alert and no log.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DiscoverCall discoverCall) {
                        Mlog.e("selfname:" + selfname + "----callname:" + callname + "---discovery_call-----" + discoverCall.toString());
                        // Both branches show the same alert, so the status only decides whether
                        // actionUser is called.
                        if (discoverCall.getStatus() == 1) {  //拨打成功

                            AlertDialogUtil.showAlert(App.getCurrentActivity(), discoverCall.getMsg());

                            App.actionUser("42");
                        } else {
                            AlertDialogUtil.showAlert(App.getCurrentActivity(), discoverCall.getMsg());
                        }

                    }
                });
    }

    /**
     * Only logs the server's response; no UI or local state changes as a result.
     */
    public void discovery_answer(final String callname) {
        onlineApiService.discovery_answer(selfname, callname, "1", App.HS2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DiscoverAnswer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DiscoverAnswer discoverAnswer) {
                        Mlog.e("discovery_answer---" + discoverAnswer.toString());

                    }
                });

    }


}
