/*
 * When Firebase issues a new registration token, sends it with the current user's username to the
 * server through pushToken; the request runs asynchronously and its result is not used.
 */
package com.zenrafen.live.fuzz.common.service;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.biz.UserInfoBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.fuzz.utils.Mlog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Mlog.e("refresh : "+refreshedToken);

        // TextUtils.isEmpty is true for both null and empty, so neither kind of token is sent.
        if (!TextUtils.isEmpty(refreshedToken)) {
            UserInfoBiz biz = new IUserInfoBiz();
            String username = ((App) getApplication()).getUserInfo().getUsername();
            // Both callbacks are empty, so neither a success nor a failure changes any state here.
            biz.pushToken(username, refreshedToken).enqueue(new Callback<ResultStatus>() {
                @Override
                public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                }

                @Override
                public void onFailure(Call<ResultStatus> call, Throwable t) {
                }
            });
        }
    }
}
