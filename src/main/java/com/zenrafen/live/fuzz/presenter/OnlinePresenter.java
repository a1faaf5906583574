/*
 * Sends the user's online status and amount to the server and reports the outcome to an
 * OnlineView. The constructor builds the API service and caches the local username once. Each
 * updateOnlineStatus call sends that name with App.HS2, runs on the IO scheduler and delivers the
 * response on the Android main thread. On success the server's returned status and call charge are
 * stored in LocalUserInfo before the view is told.
 */
package com.zenrafen.live.fuzz.presenter;

import com.zenrafen.live.fuzz.api.OnlineApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.LocalUserInfo;
import com.zenrafen.live.fuzz.model.bean.UpdateOnlineBean;
import com.zenrafen.live.fuzz.module.settings.view.OnlineView;
import com.zenrafen.live.fuzz.utils.Mlog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OnlinePresenter extends CommonPresenter {
    OnlineView view;
    OnlineApiService onlineApiService;
    String selfname;

    public OnlinePresenter(OnlineView view) {
        this.view = view;
        onlineApiService = ServiceGenerator.createService(OnlineApiService.class);
        // Read once here, so requests from this instance keep using this name even if the local
        // user changes later.
        selfname = LocalUserInfo.getUserInfo().getUsername();
    }

    /**
     * 更新在线状态
     */
    public void updateOnlineStatus(String onlineStatus, final String onlineAmount) {
        onlineApiService.updateOnlineStatus(onlineStatus, onlineAmount, selfname, App.HS2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateOnlineBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Throwable.getMessage() can be null, so the view may receive a null
                        // reason.
                        view.updateFail(e.getMessage());
                    }

                    @Override
                    public void onNext(UpdateOnlineBean updateOnlineBean) {
                        Mlog.e("updateOnlineStatus--------" + updateOnlineBean.toString());
                        // Any success value other than 1 is a failure, and then nothing is saved
                        // locally.
                        if (updateOnlineBean.getSuccess() != 1) {
                            view.updateFail("please try again");
                            return;
                        }

                        // The values saved come from the server response, not from the arguments
                        // passed in, and are stored as strings by concatenating with "".
                        LocalUserInfo.saveOnlineStatus("" + updateOnlineBean.getOnline_status());
                        LocalUserInfo.saveOnlineGiftAmount("" + updateOnlineBean.getDiscoverCallCharge());
                        view.updateSuccess(updateOnlineBean);

                    }
                });

    }

}
