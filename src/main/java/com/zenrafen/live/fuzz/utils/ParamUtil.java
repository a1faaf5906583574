package com.zenrafen.live.fuzz.utils;

import com.zenrafen.live.fuzz.R;

import java.security.SecureRandom;

/**
 * Values the app sends with its requests (version, platform, device ids, login nonce) and the
 * placeholder images for users.
 * <p>
 * The device ids are set by SplashActivity at start-up and kept for the life of the process; until
 * then they are "".
 */
public class ParamUtil {

    /** The app version sent at login, with the socket sign-in and for the token products. */
    public static final String APP_VERSION = "1.0";
    /** The platform sent at login and with the socket sign-in. */
    public static final String PLATFROM = "android";
    /** online_status of a user who is visible and can be called. */
    public static final String ONLINE_STATUS = "1";
    /** online_status of a user who is hidden (away). */
    public static final String LEAVE_STATUS = "0";

    /** gender value of a male user; any other value counts as female. */
    private static final int MALE = 1;

    private static final SecureRandom RANDOM = new SecureRandom();

    private static volatile String deviceIdfa = "";
    private static volatile String uuid = "";
    private static volatile String gaid = "";
    private static volatile String var1 = "";

    /**
     * The avatar placeholder, the one UserLoginBean.getDefaultHead gives.
     */
    public static int getDefaultImg() {
        return R.mipmap.fuzz_icon_avatar_boy;
    }

    /**
     * The avatar placeholder for a user of gender; the app has one placeholder for every gender.
     */
    public static int getDefaultImg(int gender) {
        return getDefaultImg();
    }

    /**
     * The gender mark of the online-user lists, which show users of the default gender (male).
     */
    public static int getSexImg() {
        return getSexImg(MALE);
    }

    /**
     * The gender mark for a user of gender. The app's art has no separate gender marks, so the
     * avatar placeholder of that gender stands in.
     */
    public static int getSexImg(int gender) {
        return getDefaultImg(gender);
    }

    /** ANDROID_ID of the device. */
    public static String getDeviceIdfa() {
        return deviceIdfa;
    }

    public static void setDeviceIdfa(String deviceIdfa) {
        ParamUtil.deviceIdfa = deviceIdfa == null ? "" : deviceIdfa;
    }

    /** The device uuid: MD5 of the Wi-Fi MAC and ANDROID_ID. */
    public static String getUuid() {
        return uuid;
    }

    public static void setUuid(String uuid) {
        ParamUtil.uuid = uuid == null ? "" : uuid;
    }

    /** The Google advertising id (ANDROID_ID when there is none). */
    public static String getGAID() {
        return gaid;
    }

    public static void setGAID(String gaid) {
        ParamUtil.gaid = gaid == null ? "" : gaid;
    }

    /**
     * A new login nonce (var1): 32 random hex digits. The login request sends it with
     * var2 = MD5(var1 + username), and the reply must carry MD5(var1 + uuid) back.
     */
    public static String makeVar1() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder(32);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16));
            hex.append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    /**
     * Keeps the nonce of the login in progress.
     */
    public static void setVar1(String var1) {
        ParamUtil.var1 = var1 == null ? "" : var1;
    }
}
