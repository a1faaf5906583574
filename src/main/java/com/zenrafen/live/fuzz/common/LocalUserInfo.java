/*
 * Static store for login and user state, kept in one private SharedPreferences file. The cached
 * login bean and a Twitter user are saved as JSON through GsonUtil. Account credentials or
 * Facebook data are saved together with a login-type code, and per-name booleans record rating
 * prompts. init must run before any other method, because every method reads the preferences field
 * and it stays null until then. The onlineStatus and gift helpers load the stored bean, change one
 * field and save it back.
 */
package com.zenrafen.live.fuzz.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrafen.live.fuzz.model.bean.UserLoginBean;
import com.zenrafen.live.fuzz.utils.GsonUtil;
import com.twitter.sdk.android.core.models.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存用户信息
 *
 */
public class LocalUserInfo {

    public static final String app_HS2 = "app_hs2";
    private static final String NAME = "Fuzz_p";
    private static final String USER_INFO = "userInfo";
    private static final String LOGIN_TYPE = "login_type";
    private static final String ACCOUNT = "account";
    private static final String PASSWORD = "password";
    private static final String FACEBOOK_DATA = "facebook_data";
    public static final String FIRST_WARNINGPAGE = "first_warningpager";
    public static final String TIMEMSG_HASSHOW = "timeoutmsg_hasshow";
    //1是账号 2是facebook数据
    public static final int TYPE_NO = 0;
    public static final int TYPE_ACCOUNT = 1;
    public static final int TYPE_FACEBOOK = 2;
    private static final String TWITTER_USERINFO = "twitter_userInfo";
    private static final String TWITTER_MSG = "twitter_msg";
    private static final String FIRST_TIP = "first_tip";


    /**
     * Set once: later init calls keep the preferences obtained from the first Context.
     */
    private static SharedPreferences preferences;

    public static void init(Context ctx) {
        if (preferences == null) {
            preferences = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
    }

    public static UserLoginBean getUserInfo() {
        // With nothing saved, the parser still gets the text of an empty object rather than a
        // missing value.
        String json = preferences.getString(USER_INFO, "{}");
        return GsonUtil.parseJsonWithGson(json, UserLoginBean.class);
    }

    public static void saveUserInfo(UserLoginBean bean) {
        String str = GsonUtil.toJsonString(bean);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_INFO, str);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getUserInfo right after it already sees the new bean.
        editor.apply();
    }

    public static void saveTwitterUserInfo(User user) {
        String s = GsonUtil.toJsonString(user);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TWITTER_USERINFO, s);
        editor.apply();
    }

    public static void saveOnlineStatus(String s) {
        // The whole bean is reloaded from storage so that only this one field differs from what
        // was saved.
        UserLoginBean userInfo = LocalUserInfo.getUserInfo();
        userInfo.setOnline_sataus(s);
        LocalUserInfo.saveUserInfo(userInfo);
    }

    public static void saveOnlineGiftAmount(String s) {
        UserLoginBean userInfo = LocalUserInfo.getUserInfo();
        userInfo.setOnline_gift_amount(s);
        LocalUserInfo.saveUserInfo(userInfo);
    }

    public static User getTwitterUserInfo() {
        String json = preferences.getString(TWITTER_USERINFO, "{}");
        // "{}" means nothing was ever saved, so the caller gets null instead of a User built from
        // an empty object.
        return json.equals("{}") ? null : GsonUtil.parseJsonWithGson(json, User.class);
    }


    //q这里可能有问题，相同的用户名
    public static boolean isFirstRate(String name) {
        // The name itself is the key, so a name reads true until notFirstRate stores false under
        // it.
        return preferences.getBoolean(name, true);
    }

    public static void notFirstRate(String name) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(name, false);
        // commit writes synchronously on the calling thread, unlike the apply used by the JSON
        // savers.
        editor.commit();
    }


    /**
     * Save user info, such as facebook_id, facebook_token, etc.
     *
     * @param json
     */
    public static void saveFacebookData(JSONObject json) {
        String data = json.toString();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FACEBOOK_DATA, data);
        // The data and the login type go into one editor and one commit, so both change together.
        editor.putInt(LOGIN_TYPE, TYPE_FACEBOOK);
        editor.commit();
    }

    public static JSONObject getFacebookData() {
        String data = preferences.getString(FACEBOOK_DATA, "{}");
        JSONObject json = null;

        try {
            // Unsaved or cleared data parses to an empty JSONObject; json stays null only when the
            // stored text is not valid JSON.
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * save user infomation account&&password
     */
    public static void saveAccount(String account, String password) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ACCOUNT, account);
        editor.putString(PASSWORD, password);
        // Marks account login in the same commit, mirroring saveFacebookData, which stores
        // TYPE_FACEBOOK.
        editor.putInt(LOGIN_TYPE, TYPE_ACCOUNT);
        editor.commit();
    }

    public static String getAccount() {
        return preferences.getString(ACCOUNT, "");
    }

    public static String getPassword() {
        return preferences.getString(PASSWORD, "");
    }


    //if 返回0，no login info.
    public static int getLoginType() {
        // The default 0 equals TYPE_NO, and clearData writes that same value back.
        return preferences.getInt(LOGIN_TYPE, 0);
    }


    /**
     * Resets each login key to the value its getter uses as a default ("{}", "" or 0). The Twitter
     * user, the rating flags and keys written through the generic helpers are left untouched.
     */
    public static void clearData() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(LOGIN_TYPE, 0);
        editor.putString(USER_INFO, "{}");
        editor.putString(ACCOUNT, "");
        editor.putString(PASSWORD, "");
        editor.putString(FACEBOOK_DATA, "{}");
        editor.commit();
    }

    public static void putBoolean(String key, boolean value) {
        // Generic accessors share the same file, so a caller's key must not equal one of the
        // private key names above.
        preferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

}
