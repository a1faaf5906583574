/*
 * Contract for account calls: sign-up, login, profile edit, the RongCloud token, invite info, the
 * earn-credits menu, rating and saving a phone number. Login comes in two forms, one with each
 * field named and one taking a prebuilt Map. Both emit UserLoginBean, as do signUp and
 * editProfile.
 */
package com.zenrafen.live.fuzz.model.biz;

import com.zenrafen.live.fuzz.model.bean.EarnCreditBean;
import com.zenrafen.live.fuzz.model.bean.EarnCreditMenu;
import com.zenrafen.live.fuzz.model.bean.NumInsertBean;
import com.zenrafen.live.fuzz.model.bean.ProfileInviteBean;
import com.zenrafen.live.fuzz.model.bean.TokenBean;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;

import java.util.Map;

import rx.Observable;

/**
 * Model calls implemented by {@link com.zenrafen.live.fuzz.model.biz.impl.ILoginBiz}.
 */
public interface LoginBiz {

    Observable<UserLoginBean> signUp(Map<String, String> params);

    Observable<UserLoginBean> login(String userType, String username, String password, String deviceIdfa, String deviceUuid, String version, String uuid, String platform);

    Observable<UserLoginBean> login(Map<String, String> params);

    /**
     * Emits a TokenBean whose token is used for RongCloud, and needs both username and nickName.
     */
    Observable<TokenBean> getRongToken(String username, String nickName);

    Observable<UserLoginBean> editProfile(Map<String, String> params);

    Observable<ProfileInviteBean> getInviteInfo(String username);

    Observable<EarnCreditMenu> getEarnMenu(String username);

    Observable<EarnCreditBean> rate(Map<String, String> params);

    /**
     * Emits a NumInsertBean, so check its success before treating the number as saved.
     */
    Observable<NumInsertBean> saveSelfMobile(String username, String mobile);
}
