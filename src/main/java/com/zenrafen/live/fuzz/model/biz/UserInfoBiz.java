/*
 * Contract for user data: profiles in three variants, top contributors, search, token balance,
 * push token registration, activity and contacts upload, a pending push check and the security
 * code. Reads return Observables, while pushToken, activeUser, saveContacts and getSecurityCode
 * return Calls that the caller executes.
 */
package com.zenrafen.live.fuzz.model.biz;

import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.FansInfoBean;
import com.zenrafen.live.fuzz.model.bean.PayLoad;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.bean.SearchUserList;
import com.zenrafen.live.fuzz.model.bean.SecurityCodeBean;
import com.zenrafen.live.fuzz.model.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import rx.Observable;

/**
 * Model calls implemented by {@link com.zenrafen.live.fuzz.model.biz.impl.IUserInfoBiz}.
 */
public interface UserInfoBiz {

    Observable<UserInfoBean> getUserInfo(String otherName, String selfName);

    /**
     * Takes only the other user's name, unlike getUserInfo and getUserInfo3, which also take
     * selfName.
     */
    Observable<UserInfoBean> getUserInfo2(String otherName);

    Observable<UserInfoBean> getUserInfo3(String otherName, String selfName);

    Observable<ArrayList<FansInfoBean>> getTopContributer(String otherName, String selfName);

    Observable<SearchUserList> searchUsers(String content, String selfName);

    Observable<CommonBean> getTokens(String username);

    Call<ResultStatus> pushToken(String username, String token);

    Call<ResultStatus> activeUser(Map<String, String> params);

    Call<ResultStatus> saveContacts(String username, String contacts);

    /**
     * Emits a PayLoad, the same type used for pushed invitations, so the result can be handled the
     * way a pushed invitation is.
     */
    Observable<PayLoad> checkPush(String username);

    Call<SecurityCodeBean> getSecurityCode(String username);

    /**
     * params is a Map<String, Object>, unlike the String maps elsewhere, so values that are not
     * text can be passed.
     */
    Observable<List<FansInfoBean>> getUserProfileDetail(Map<String, Object> params);
}
