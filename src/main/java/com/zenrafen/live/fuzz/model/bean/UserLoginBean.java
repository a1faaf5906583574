/*
 * Holds a user's account fields (name, session id, token and diamond balances, avatar URL)
 * together with a large set of server-supplied switches, URLs, text snippets and numeric limits,
 * each kept in a private field behind a plain getter and setter. The @SerializedName annotations
 * show the fields are mapped by Gson, which matches JSON keys to field names and uses the
 * annotation for the three keys that begin with a digit. Most getters return the raw field, so an
 * absent String key reads as null and an absent int key as 0. getVar1, getOnline_sataus,
 * getOnline_gift_amount and getImageUrl substitute fallbacks instead. toString turns the whole
 * object back into JSON text.
 */
package com.zenrafen.live.fuzz.model.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.utils.GsonUtil;
import com.zenrafen.live.fuzz.utils.ParamUtil;

import java.io.Serializable;

/**
 * Every field is a String or an int, so Java serialization of the object works as is; a new field
 * of a type that is not Serializable must be marked transient, or writing the object throws
 * NotSerializableException. There is no explicit constructor, so the implicit no-argument one is
 * used and every field starts at null or 0 before any key is read.
 */
public class UserLoginBean implements Serializable {

    private String var1;
    /**
     * Like the other int switches below, this must arrive as a JSON number: Gson reads an int
     * field with nextInt, so a JSON true or false here fails the parse, while a JSON null leaves
     * the field at 0.
     */
    private int showBroadcast;
    private String system_banner;
    private String system_url;
    private String message;
    /**
     * For example {"success":1} sets 1, while {"success":null} or a missing key both leave 0, so a
     * caller cannot tell a missing key from an explicit 0.
     */
    private int success;
    private String username;
    private String nickname;
    private String birthday;
    /**
     * No fallback exists for this field, so getSessionid returns null when the key is missing.
     */
    private String sessionid;
    /**
     * A JSON value such as 2.0 is accepted as 2, but 2.5 or a number beyond Integer.MAX_VALUE
     * makes Gson's nextInt throw, failing the whole parse rather than truncating the balance.
     */
    private int tokens;
    private int diamonds;
    /**
     * Read by getDefaultHead, which tests it against 1.
     */
    private int gender;
    /**
     * Read through getImageUrl, which turns null into an empty string.
     */
    private String imageUrl;
    private String signup_confirm_url;
    private String email;
    private String rateUrl;
    private String rateUrl_android;
    private String policyUrl;
    private String termsUrl;
    private String supportUrl;
    private String popupUrl;
    private String faqUrl;
    private String myCreditsImage;
    private String facebookShareUrl;
    private String cashoutUrl;
    private String liveshareUrl;
    private String liveshareUrl_3;
    private String profileshare_url;
    private String inviteUrl;
    private String twitterShareInfo;
    private String twitterliveShareInfo;
    private String twitterliveShareInfo_2;
    private String twitterShareImg;
    private String notRightGenderNote;
    private String flagUserNote;
    private String twitterLiveShareImg;
    private String twitterShareRedirectUrl;
    private String screenshot_shareInfo;
    private String screenshot_shareInfo_2;
    private String liveBroadcastNote;
    private String historyCallChargeNote;
    private String matchCallChargeNote;
    private String callerIcon;
    private int signup_confirm;
    private String invite_code;
    private String unique_uid;
    private int promote_app;
    private String promo_app_icon_fuzz;
    private int auto_FB_DM_MAX;
    private String promo_app_desc_fuzz;
    private String promo_app_link_fuzz;
    private String promo_app_icon_fuzz2;
    private int sendTwitterDM;
    private int sendAutoSMS;
    private int sms_max;
    private String promo_app_desc_fuzz2;
    private String promo_app_link_fuzz2;
    private int sendFBDM;
    private String post_twitter_text;
    private String post_twitter_url;
    private String auto_sms_text;
    private String auto_sms_url;
    /**
     * Unlike the neighbouring int switches this is a String; Gson's String handling accepts a JSON
     * number or boolean here and stores its text, so 1 arrives as "1" and true as "true", and any
     * check on it has to compare text.
     */
    private String showLiveTab;
    private int token_review;
    private int token_post_twitter;
    private int token_post_facebook;
    private int token_offerwall;
    private int token_menu;
    private int token_like_facebook;
    private int token_invite;
    private int token_invite2;
    private int screen_shot_time;
    private int screen_shot_percentage;
    private int screen_shot_flaguser;
    private int screen_shot_begin;
    private int matching_flag;
    private int filter;
    private int checkpt;
    private int chat_confirm;
    private int charge_time;
    private int cash_out;
    private int fuzz_mission_flag;
    private int fuzz_mission;
    private int apple_review_flag_1;
    private int show_mobilePage;
    /**
     * A JSON key that starts with a digit cannot be a Java identifier, so the annotation binds
     * "1o1skip" to this field; Gson uses the annotated name both when reading and when toString
     * writes, so the output key stays "1o1skip", not "value1o1skip".
     */
    @SerializedName("1o1skip")
    private int value1o1skip;
    /**
     * Same mapping for "1v1_purchasetime"; the annotated keys use different middle letters ("1o1"
     * above, "1v1" here), so each must be copied exactly when adding a similar field.
     */
    @SerializedName("1v1_purchasetime")
    private int value1v1_purchasetime;
    /**
     * Maps "1v1_freetime"; an absent key leaves 0, the same value as an explicit zero.
     */
    @SerializedName("1v1_freetime")
    private int value1v1_freetime;
    /**
     * Without an annotation the JSON key must match this mixed-case name exactly, because Gson's
     * default naming is case-sensitive.
     */
    private int TOKEN_WATCH_VIDEO_Reward;//观看一个视频赠送的tokens
    private int live_screen_shot_time; //直播推流时候发送截图的间隔时间
    private int live_screen_shot_begin_time; //直播推流时候发送截图开始的时间
    private int saveContacts; //是否获取通信录；
    private int show_contacts; //是否显示通讯录页面；
    private int drop_table_v; //true，还原1v1页面，false 语音电话规则页面
    private int auto_fb_mode;//int/Integer default = 0 ,1=auto make friend as fb friend;2=auto make friend by auto dm
    /**
     * The field name, spelling included, is the JSON key Gson looks for; getOnline_sataus supplies
     * ParamUtil.ONLINE_STATUS when the key was absent.
     */
    private String online_sataus; //当前在线男女人数（String）
    /**
     * Numeric text kept as a String, which Gson also fills from a bare JSON number, so 500 becomes
     * "500".
     */
    private String online_gift_amount;//online gift
    private String liveroomwaitingno; // 直播间送礼物时按钮上显示的label（String）
    private String liveroomwaitingmsg ;// 点击直播间送礼物时按钮Hint（String）
    private String ONETOONE_NOTE; // 点击Start 1v1时提示的模式
    /**
     * A String with no fallback in its getter, unlike the int discover_call_* fields below it.
     */
    private String discover_call_cost_time;
    private int im_instance_type;//1=Rongcloud,2=Computerengine
    private int rongcloud_switch;//1=true,0=false;
    private int vid_record_max;
    private int force_update;//1=force_update;0= no_force_update
    /**
     * discover_call_charge_flag through discover_call_countdown are plain ints with no defaults in
     * their getters, so a response without them leaves all five at 0.
     */
    private int discover_call_charge_flag;
    private int discover_call_charge_amount;
    private int discover_call_charge_amount_2;
    private int discover_call_charge_time;
    private int discover_call_countdown;

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, and both yield the
     * four-letter text "null" rather than a Java null; for example var1 = "" returns "null" and
     * var1 = "x" returns "x", so this getter never returns null. TextUtils is an Android framework
     * class, so this needs the Android runtime or a test setup that supplies it.
     */
    public String getVar1() {
        return TextUtils.isEmpty(var1) ? "null" : var1;
    }

    public int getDiscover_call_charge_flag() {
        return discover_call_charge_flag;
    }

    public void setDiscover_call_charge_flag(int discover_call_charge_flag) {
        this.discover_call_charge_flag = discover_call_charge_flag;
    }

    public int getDiscover_call_charge_amount() {
        return discover_call_charge_amount;
    }

    public void setDiscover_call_charge_amount(int discover_call_charge_amount) {
        this.discover_call_charge_amount = discover_call_charge_amount;
    }

    public int getDiscover_call_charge_amount_2() {
        return discover_call_charge_amount_2;
    }

    public void setDiscover_call_charge_amount_2(int discover_call_charge_amount_2) {
        this.discover_call_charge_amount_2 = discover_call_charge_amount_2;
    }

    public int getDiscover_call_charge_time() {
        return discover_call_charge_time;
    }

    public void setDiscover_call_charge_time(int discover_call_charge_time) {
        this.discover_call_charge_time = discover_call_charge_time;
    }

    public int getDiscover_call_countdown() {
        return discover_call_countdown;
    }

    public void setDiscover_call_countdown(int discover_call_countdown) {
        this.discover_call_countdown = discover_call_countdown;
    }

    /**
     * Stores the value unchanged; the replacement with "null" happens only on read, so the field
     * itself can still hold null or "".
     */
    public void setVar1(String var1) {
        this.var1 = var1;
    }

    /**
     * Only null is replaced, by ParamUtil.ONLINE_STATUS; an empty string from the server is
     * returned unchanged, unlike getVar1 and getImageUrl, which also catch "".
     */
    public String getOnline_sataus() {
        return online_sataus == null ? ParamUtil.ONLINE_STATUS : online_sataus;
    }

    public void setOnline_sataus(String online_sataus) {
        this.online_sataus = online_sataus;
    }

    /**
     * Returns the text "1000" when the key was absent; an empty string is returned as is, so a
     * caller that parses this as a number has to handle "" itself.
     */
    public String getOnline_gift_amount() {
        return online_gift_amount == null  ? "1000" : online_gift_amount;
    }

    public void setOnline_gift_amount(String online_gift_amount) {
        this.online_gift_amount = online_gift_amount;
    }

    /**
     * May return null, since this field has no fallback.
     */
    public String getDiscover_call_cost_time() {
        return discover_call_cost_time;
    }

    public void setDiscover_call_cost_time(String discover_call_cost_time) {
        this.discover_call_cost_time = discover_call_cost_time;
    }

    public int getTOKEN_WATCH_VIDEO_Reward() {
        return TOKEN_WATCH_VIDEO_Reward;
    }

    public void setTOKEN_WATCH_VIDEO_Reward(int TOKEN_WATCH_VIDEO_Reward) {
        this.TOKEN_WATCH_VIDEO_Reward = TOKEN_WATCH_VIDEO_Reward;
    }

    public int getVid_record_max() {
        return vid_record_max;
    }

    public void setVid_record_max(int vid_record_max) {
        this.vid_record_max = vid_record_max;
    }

    public int getRongcloud_switch() {
        return rongcloud_switch;
    }

    public void setRongcloud_switch(int rongcloud_switch) {
        this.rongcloud_switch = rongcloud_switch;
    }

    public String getSystem_banner() {
        return system_banner;
    }

    public void setSystem_banner(String system_banner) {
        this.system_banner = system_banner;
    }

    public String getSystem_url() {
        return system_url;
    }

    public void setSystem_url(String system_url) {
        this.system_url = system_url;
    }

    /**
     * Returns the raw int; nothing here limits it to the 0 and 1 listed at the field, so any other
     * number the server sends comes back unchanged.
     */
    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    /**
     * Returned raw as well, and an absent key gives 0, which is neither of the two values listed
     * at the field.
     */
    public int getIm_instance_type() {
        return im_instance_type;
    }

    public void setIm_instance_type(int im_instance_type) {
        this.im_instance_type = im_instance_type;
    }

    /**
     * The promo_app_* String getters below return null when their keys are absent; each has a
     * variant suffixed 2 that is read and stored independently.
     */
    public int getPromote_app() {
        return promote_app;
    }

    public void setPromote_app(int promote_app) {
        this.promote_app = promote_app;
    }

    public String getPromo_app_icon_fuzz() {
        return promo_app_icon_fuzz;
    }

    public void setPromo_app_icon_fuzz(String promo_app_icon_fuzz) {
        this.promo_app_icon_fuzz = promo_app_icon_fuzz;
    }

    public String getPromo_app_desc_fuzz() {
        return promo_app_desc_fuzz;
    }

    public void setPromo_app_desc_fuzz(String promo_app_desc_fuzz) {
        this.promo_app_desc_fuzz = promo_app_desc_fuzz;
    }

    public String getPromo_app_link_fuzz() {
        return promo_app_link_fuzz;
    }

    public void setPromo_app_link_fuzz(String promo_app_link_fuzz) {
        this.promo_app_link_fuzz = promo_app_link_fuzz;
    }

    public String getPromo_app_icon_fuzz2() {
        return promo_app_icon_fuzz2;
    }

    public void setPromo_app_icon_fuzz2(String promo_app_icon_fuzz2) {
        this.promo_app_icon_fuzz2 = promo_app_icon_fuzz2;
    }

    public String getPromo_app_desc_fuzz2() {
        return promo_app_desc_fuzz2;
    }

    public void setPromo_app_desc_fuzz2(String promo_app_desc_fuzz2) {
        this.promo_app_desc_fuzz2 = promo_app_desc_fuzz2;
    }

    public String getPromo_app_link_fuzz2() {
        return promo_app_link_fuzz2;
    }

    public void setPromo_app_link_fuzz2(String promo_app_link_fuzz2) {
        this.promo_app_link_fuzz2 = promo_app_link_fuzz2;
    }

    public int getAuto_FB_DM_MAX() {
        return auto_FB_DM_MAX;
    }

    public void setAuto_FB_DM_MAX(int auto_FB_DM_MAX) {
        this.auto_FB_DM_MAX = auto_FB_DM_MAX;
    }

    /**
     * Returns the raw mode; an absent key gives 0, the default listed at the field.
     */
    public int getAuto_fb_mode() {
        return auto_fb_mode;
    }

    public void setAuto_fb_mode(int auto_fb_mode) {
        this.auto_fb_mode = auto_fb_mode;
    }

    public int getSendFBDM() {
        return sendFBDM;
    }

    public void setSendFBDM(int sendFBDM) {
        this.sendFBDM = sendFBDM;
    }

    public int getSendTwitterDM() {
        return sendTwitterDM;
    }

    public void setSendTwitterDM(int sendTwitterDM) {
        this.sendTwitterDM = sendTwitterDM;
    }

    public String getPost_twitter_text() {
        return post_twitter_text;
    }

    public void setPost_twitter_text(String post_twitter_text) {
        this.post_twitter_text = post_twitter_text;
    }

    public String getPost_twitter_url() {
        return post_twitter_url;
    }

    public void setPost_twitter_url(String post_twitter_url) {
        this.post_twitter_url = post_twitter_url;
    }

    /**
     * Returns the value read from JSON key "1o1skip", not "value1o1skip".
     */
    public int getValue1o1skip() {
        return value1o1skip;
    }

    public void setValue1o1skip(int value1o1skip) {
        this.value1o1skip = value1o1skip;
    }

    public int getFuzz_mission_flag() {
        return fuzz_mission_flag;
    }

    public void setFuzz_mission_flag(int fuzz_mission_flag) {
        this.fuzz_mission_flag = fuzz_mission_flag;
    }

    public int getFuzz_mission() {
        return fuzz_mission;
    }

    public void setFuzz_mission(int fuzz_mission) {
        this.fuzz_mission = fuzz_mission;
    }

    public int getShow_mobilePage() {
        return show_mobilePage;
    }

    public void setShow_mobilePage(int show_mobilePage) {
        this.show_mobilePage = show_mobilePage;
    }

    public int getSaveContacts() {
        return saveContacts;
    }

    public void setSaveContacts(int saveContacts) {
        this.saveContacts = saveContacts;
    }

    public String getRateUrl_android() {
        return rateUrl_android;
    }

    public void setRateUrl_android(String rateUrl_android) {
        this.rateUrl_android = rateUrl_android;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the raw success code: 0 both for an explicit 0 and for a response that lacks the
     * key.
     */
    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public int getTokens() {
        return tokens;
    }

    /**
     * Only assigns this object's field; nothing here sends the new balance anywhere or saves it.
     */
    public void setTokens(int tokens) {
        this.tokens = tokens;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Null and empty both become "", so this never returns null but also cannot tell a missing
     * avatar URL from an empty one.
     */
    public String getImageUrl() {
        return TextUtils.isEmpty(imageUrl) ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public String getSignup_confirm_url() {
        return signup_confirm_url;
    }

    public void setSignup_confirm_url(String signup_confirm_url) {
        this.signup_confirm_url = signup_confirm_url;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRateUrl() {
        return rateUrl;
    }

    public void setRateUrl(String rateUrl) {
        this.rateUrl = rateUrl;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public String getSupportUrl() {
        return supportUrl;
    }

    public void setSupportUrl(String supportUrl) {
        this.supportUrl = supportUrl;
    }

    public String getPopupUrl() {
        return popupUrl;
    }

    public void setPopupUrl(String popupUrl) {
        this.popupUrl = popupUrl;
    }

    public String getFaqUrl() {
        return faqUrl;
    }

    public void setFaqUrl(String faqUrl) {
        this.faqUrl = faqUrl;
    }

    public String getMyCreditsImage() {
        return myCreditsImage;
    }

    public void setMyCreditsImage(String myCreditsImage) {
        this.myCreditsImage = myCreditsImage;
    }

    public String getFacebookShareUrl() {
        return facebookShareUrl;
    }

    public void setFacebookShareUrl(String facebookShareUrl) {
        this.facebookShareUrl = facebookShareUrl;
    }

    public String getTwitterShareInfo() {
        return twitterShareInfo;
    }

    public void setTwitterShareInfo(String twitterShareInfo) {
        this.twitterShareInfo = twitterShareInfo;
    }

    public String getTwitterliveShareInfo() {
        return twitterliveShareInfo;
    }

    public void setTwitterliveShareInfo(String twitterliveShareInfo) {
        this.twitterliveShareInfo = twitterliveShareInfo;
    }

    public String getTwitterliveShareInfo_2() {
        return twitterliveShareInfo_2;
    }

    public void setTwitterliveShareInfo_2(String twitterliveShareInfo_2) {
        this.twitterliveShareInfo_2 = twitterliveShareInfo_2;
    }

    public String getTwitterShareImg() {
        return twitterShareImg;
    }

    public void setTwitterShareImg(String twitterShareImg) {
        this.twitterShareImg = twitterShareImg;
    }

    public String getTwitterLiveShareImg() {
        return twitterLiveShareImg;
    }

    public void setTwitterLiveShareImg(String twitterLiveShareImg) {
        this.twitterLiveShareImg = twitterLiveShareImg;
    }

    public String getNotRightGenderNote() {
        return notRightGenderNote;
    }

    public void setNotRightGenderNote(String notRightGenderNote) {
        this.notRightGenderNote = notRightGenderNote;
    }

    public String getFlagUserNote() {
        return flagUserNote;
    }

    public void setFlagUserNote(String flagUserNote) {
        this.flagUserNote = flagUserNote;
    }

    public String getTwitterShareRedirectUrl() {
        return twitterShareRedirectUrl;
    }

    public void setTwitterShareRedirectUrl(String twitterShareRedirectUrl) {
        this.twitterShareRedirectUrl = twitterShareRedirectUrl;
    }

    public String getHistoryCallChargeNote() {
        return historyCallChargeNote;
    }

    public void setHistoryCallChargeNote(String historyCallChargeNote) {
        this.historyCallChargeNote = historyCallChargeNote;
    }

    public String getMatchCallChargeNote() {
        return matchCallChargeNote;
    }

    public void setMatchCallChargeNote(String matchCallChargeNote) {
        this.matchCallChargeNote = matchCallChargeNote;
    }

    public String getScreenshot_shareInfo() {
        return screenshot_shareInfo;
    }

    public void setScreenshot_shareInfo(String screenshot_shareInfo) {
        this.screenshot_shareInfo = screenshot_shareInfo;
    }

    public String getScreenshot_shareInfo_2() {
        return screenshot_shareInfo_2;
    }

    public void setScreenshot_shareInfo_2(String screenshot_shareInfo_2) {
        this.screenshot_shareInfo_2 = screenshot_shareInfo_2;
    }

    public int getShowBroadcast() {
        return showBroadcast;
    }

    public void setShowBroadcast(int showBroadcast) {
        this.showBroadcast = showBroadcast;
    }

    /**
     * Declared among the methods but still an ordinary instance field, so Gson reads and writes it
     * like the fields at the top of the class; its position does not change the key it maps to.
     */
    private String broadCastErrorNote;

    public String getBroadCastErrorNote() {
        return broadCastErrorNote;
    }

    public void setBroadCastErrorNote(String broadCastErrorNote) {
        this.broadCastErrorNote = broadCastErrorNote;
    }

    public String getCashoutUrl() {
        return cashoutUrl;
    }

    public void setCashoutUrl(String cashoutUrl) {
        this.cashoutUrl = cashoutUrl;
    }

    public String getLiveshareUrl() {
        return liveshareUrl;
    }

    public void setLiveshareUrl(String liveshareUrl) {
        this.liveshareUrl = liveshareUrl;
    }

    public String getLiveshareUrl_3() {
        return liveshareUrl_3;
    }

    public void setLiveshareUrl_3(String liveshareUrl_3) {
        this.liveshareUrl_3 = liveshareUrl_3;
    }

    public String getProfileshare_url() {
        return profileshare_url;
    }

    public void setProfileshare_url(String profileshare_url) {
        this.profileshare_url = profileshare_url;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public String getLiveBroadcastNote() {
        return liveBroadcastNote;
    }

    public void setLiveBroadcastNote(String liveBroadcastNote) {
        this.liveBroadcastNote = liveBroadcastNote;
    }

    public String getONETOONE_NOTE() {
        return ONETOONE_NOTE;
    }

    public void setONETOONE_NOTE(String ONETOONE_NOTE) {
        this.ONETOONE_NOTE = ONETOONE_NOTE;
    }

    public String getLiveroomwaitingmsg() {
        return liveroomwaitingmsg;
    }

    public void setLiveroomwaitingmsg(String liveroomwaitingmsg) {
        this.liveroomwaitingmsg = liveroomwaitingmsg;
    }

    public String getLiveroomwaitingno() {
        return liveroomwaitingno;
    }

    public void setLiveroomwaitingno(String liveroomwaitingno) {
        this.liveroomwaitingno = liveroomwaitingno;
    }

    public String getCallerIcon() {
        return callerIcon;
    }

    public void setCallerIcon(String callerIcon) {
        this.callerIcon = callerIcon;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getUnique_uid() {
        return unique_uid;
    }

    public void setUnique_uid(String unique_uid) {
        this.unique_uid = unique_uid;
    }

    public int getSignup_confirm() {
        return signup_confirm;
    }

    public void setSignup_confirm(int signup_confirm) {
        this.signup_confirm = signup_confirm;
    }

    public int getToken_review() {
        return token_review;
    }

    public void setToken_review(int token_review) {
        this.token_review = token_review;
    }

    public int getToken_post_twitter() {
        return token_post_twitter;
    }

    public void setToken_post_twitter(int token_post_twitter) {
        this.token_post_twitter = token_post_twitter;
    }

    public int getToken_post_facebook() {
        return token_post_facebook;
    }

    public void setToken_post_facebook(int token_post_facebook) {
        this.token_post_facebook = token_post_facebook;
    }

    public int getToken_offerwall() {
        return token_offerwall;
    }

    public void setToken_offerwall(int token_offerwall) {
        this.token_offerwall = token_offerwall;
    }

    public int getToken_menu() {
        return token_menu;
    }

    public void setToken_menu(int token_menu) {
        this.token_menu = token_menu;
    }

    public int getToken_like_facebook() {
        return token_like_facebook;
    }

    public void setToken_like_facebook(int token_like_facebook) {
        this.token_like_facebook = token_like_facebook;
    }

    public int getToken_invite() {
        return token_invite;
    }

    public void setToken_invite(int token_invite) {
        this.token_invite = token_invite;
    }

    public int getScreen_shot_time() {
        return screen_shot_time;
    }

    public void setScreen_shot_time(int screen_shot_time) {
        this.screen_shot_time = screen_shot_time;
    }

    public int getScreen_shot_percentage() {
        return screen_shot_percentage;
    }

    public void setScreen_shot_percentage(int screen_shot_percentage) {
        this.screen_shot_percentage = screen_shot_percentage;
    }

    public int getScreen_shot_flaguser() {
        return screen_shot_flaguser;
    }

    public void setScreen_shot_flaguser(int screen_shot_flaguser) {
        this.screen_shot_flaguser = screen_shot_flaguser;
    }

    public int getScreen_shot_begin() {
        return screen_shot_begin;
    }

    public void setScreen_shot_begin(int screen_shot_begin) {
        this.screen_shot_begin = screen_shot_begin;
    }

    public int getMatching_flag() {
        return matching_flag;
    }

    public void setMatching_flag(int matching_flag) {
        this.matching_flag = matching_flag;
    }

    public int getLive_screen_shot_time() {
        return live_screen_shot_time;
    }

    public void setLive_screen_shot_time(int live_screen_shot_time) {
        this.live_screen_shot_time = live_screen_shot_time;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public int getCheckpt() {
        return checkpt;
    }

    public void setCheckpt(int checkpt) {
        this.checkpt = checkpt;
    }

    public int getChat_confirm() {
        return chat_confirm;
    }

    public void setChat_confirm(int chat_confirm) {
        this.chat_confirm = chat_confirm;
    }

    public int getCharge_time() {
        return charge_time;
    }

    public void setCharge_time(int charge_time) {
        this.charge_time = charge_time;
    }

    public int getCash_out() {
        return cash_out;
    }

    public void setCash_out(int cash_out) {
        this.cash_out = cash_out;
    }

    public int getApple_review_flag_1() {
        return apple_review_flag_1;
    }

    public void setApple_review_flag_1(int apple_review_flag_1) {
        this.apple_review_flag_1 = apple_review_flag_1;
    }

    /**
     * Returns the value bound to JSON key "1v1_purchasetime".
     */
    public int getValue1v1_purchasetime() {
        return value1v1_purchasetime;
    }

    public void setValue1v1_purchasetime(int value1v1_purchasetime) {
        this.value1v1_purchasetime = value1v1_purchasetime;
    }

    /**
     * Returns the value bound to JSON key "1v1_freetime".
     */
    public int getValue1v1_freetime() {
        return value1v1_freetime;
    }

    public void setValue1v1_freetime(int value1v1_freetime) {
        this.value1v1_freetime = value1v1_freetime;
    }

    public int getLive_screen_shot_begin_time() {
        return live_screen_shot_begin_time;
    }

    public void setLive_screen_shot_begin_time(int live_screen_shot_begin_time) {
        this.live_screen_shot_begin_time = live_screen_shot_begin_time;
    }

    public int getToken_invite2() {
        return token_invite2;
    }

    public void setToken_invite2(int token_invite2) {
        this.token_invite2 = token_invite2;
    }

    public int getDrop_table_v() {
        return drop_table_v;
    }

    public void setDrop_table_v(int drop_table_v) {
        this.drop_table_v = drop_table_v;
    }

    public int getSendAutoSMS() {
        return sendAutoSMS;
    }

    public void setSendAutoSMS(int sendAutoSMS) {
        this.sendAutoSMS = sendAutoSMS;
    }

    public int getSms_max() {
        return sms_max;
    }

    public void setSms_max(int sms_max) {
        this.sms_max = sms_max;
    }

    public String getAuto_sms_text() {
        return auto_sms_text;
    }

    public void setAuto_sms_text(String auto_sms_text) {
        this.auto_sms_text = auto_sms_text;
    }

    public String getAuto_sms_url() {
        return auto_sms_url;
    }

    public void setAuto_sms_url(String auto_sms_url) {
        this.auto_sms_url = auto_sms_url;
    }

    /**
     * Returns the text stored for showLiveTab, or null when the key was absent.
     */
    public String getShowLiveTab() {
        return showLiveTab;
    }

    public void setShowLiveTab(String showLiveTab) {
        this.showLiveTab = showLiveTab;
    }

    /**
     * show_contacts and saveContacts are separate ints, each read from its own key and returned
     * raw.
     */
    public int getShow_contacts() {
        return show_contacts;
    }

    public void setShow_contacts(int show_contacts) {
        this.show_contacts = show_contacts;
    }

    /**
     * Returns an int resource id from the generated R class rather than a URL; the expression
     * tests gender against 1. R ids are assigned at build time, so the number should be used only
     * as a resource id within the same build and never stored.
     */
    public int getDefaultHead(){

        return this.gender == 1 ? R.mipmap.fuzz_icon_avatar_boy : R.mipmap.fuzz_icon_avatar_boy ;
    }
    /**
     * Overriding Object.toString means string concatenation and logging of this object produce
     * GsonUtil's JSON text instead of the class name and hash code.
     */
    @Override
    public String toString() {
        // Gson serializes fields by reflection, not through the getters, so the output shows raw
        // values: var1 stays null or "" rather than "null", and online_gift_amount stays null
        // rather than "1000"; whether null fields appear at all depends on how GsonUtil configures
        // Gson.
        return GsonUtil.toJsonString(this);
    }
}
