/*
 * Loads the data shown in a profile dialog by starting three independent requests together: two
 * user-info lookups through the inherited getUserInfo2 and getUserInfo3 helpers, and the
 * top-contributor list through UserInfoBiz. The responses can arrive in any order. Each handler
 * checks the inherited isFinished flag and drops its result once it is set, so a closed dialog is
 * not updated. Errors are only printed.
 */
package com.zenrafen.live.fuzz.presenter;

import com.zenrafen.live.fuzz.model.bean.FansInfoBean;
import com.zenrafen.live.fuzz.model.bean.UserInfoBean;
import com.zenrafen.live.fuzz.model.biz.UserInfoBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.fuzz.module.settings.view.ProfileView;
import com.zenrafen.live.fuzz.utils.Mlog;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfileDialogPresenter extends CommonPresenter {
    ProfileView view;
    UserInfoBiz biz;
    String selfName;

    /**
     * selfName is the viewing user and goes with the profile name to getUserInfo3 and
     * getTopContributer.
     */
    public ProfileDialogPresenter(ProfileView view, String selfName) {
        super();
        this.view = view;
        biz = new IUserInfoBiz();
        this.selfName = selfName;
    }

    public void getUserData(String name) {
        getUserInfo2(name, new Subscriber<UserInfoBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(UserInfoBean userBean) {
                // Skips binding once the presenter is finished, since the response can arrive
                // after the dialog has gone.
                if (isFinished) return;
                if (userBean != null) {
                    // The 2 and the 3 below tell the view which of the two lookups produced the
                    // bean.
                    view.bindData(userBean, 2);
                }
            }
        });
        getUserInfo3(name, selfName, new Subscriber<UserInfoBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(UserInfoBean userBean) {
                if (isFinished) return;
                if (userBean != null) {
                    view.bindData(userBean, 3);
                }
            }
        });
        // Unlike the user-info results, the list is passed to refreshList without a null check.
        biz.getTopContributer(name, selfName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ArrayList<FansInfoBean>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Mlog.e(e.getMessage());
                    e.printStackTrace();
                }

                @Override
                public void onNext(ArrayList<FansInfoBean> fansInfoBeans) {
                    if (isFinished) return;
                    view.refreshList(fansInfoBeans);
                }
            });
    }
}
