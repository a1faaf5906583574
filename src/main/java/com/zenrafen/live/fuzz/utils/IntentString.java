/*
 * Key names for the extras that screens pass to each other in Intents, kept as shared constants so
 * the code that puts an extra and the code that reads it use the same string.
 */
package com.zenrafen.live.fuzz.utils;

public class IntentString {

    /**
     * Bundle keys are compared case-sensitively, so the mixed casing of these values is part of
     * the key. Two constants sharing a value would make their extras overwrite each other in the
     * same Intent.
     */
    public static final String CHATUSERNAME="chatusername";
    public static final String USER_BEAN="UseR_bEan";
    public static final String WEB_URL="weB_Url";
    public static final String ONLINE_USER="online_user";
    public static final String LIVE_ROOM_NO="LiVE_rOom_nO";
    public static final String LIVE_UID1="LiVE_uiD1";
    public static final String LIVE_UID2="LiVE_UiD2";
    public static final String LIVE_USERNAME="LiVE_UsERNaME";
    public static final String LIVE_TYPE="LiVE_TypE";
    public static final String VIDEOURL ="Video_Url";
    public static final String ALERT_TYPE="AleRT_TyPE";
    public static final String ALERT_PUSH="AleRT_puSH";
    public static final String VOLUME_TYPE="VoLUmE_TyPE";
    public static final String CHAT_TYPE1="ChaT_TyPe1";
    public static final String CHAT_TYPE2="ChaT_TyPe2";
    public static final String ISSENDER="isSender";
    public static final String SETTINGS_FRIENDS="sEttiNgs_friENds";
    public static final String SAY_HI="Say_Hi";
    public static final String FILE_PATH="FIlE_Path";
    public static final String MATCH_SEX="maTch_sEX";
    public static final String MATCH_GET_ROOM_BEAN="MAtCh_gEt_roOm_BEan";

    public static final String VIDEO_BITMAP="video_bitmap";
    public static final String VIDEO_FROM="video_from";
    public static final String VIDEO_TYPE="video_type";
    public static final String MAIN_TOVIDEO="main_tovideo";
    public static final String VIDEOSHARE_HOST="videoshare_host";
    public static final String CHAT_TOVIDEO="chat_tovideo";

    public static final String TOLIST = "tolist" ;

}
