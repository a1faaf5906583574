/*
 * Drives the app's account screens end to end through AppRun, with the backend replacement
 * answering network calls. It checks both what the screens show and what ends up stored in
 * LocalUserInfo or on the backend. Most tests reach the login screen through the splash screen
 * with toLogin; those that call run.login also walk the whole password form and fail there if the
 * main screen is not reached.
 */
package com.zenrafen.live.fuzz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.LocalUserInfo;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.login.LoginActivity;
import com.zenrafen.live.fuzz.module.common.WebActivity;
import com.zenrafen.live.fuzz.module.login.LoginInputActivity;
import com.zenrafen.live.fuzz.module.login.PhoneNumberActivity;
import com.zenrafen.live.fuzz.module.login.SignActivity;
import com.zenrafen.live.fuzz.module.login.SignFinishActivity;
import com.zenrafen.live.fuzz.module.login.SplashActivity;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: launch, password login, Facebook login, sign up, forgot password, try Cake, logout. */
public class AccountTest extends AppTest {

    @Before
    public void users() {
        // Every test starts with this account available; its seven-character password is long
        // enough to enable the login button.
        user("alice01", "secret1", "Alice");
    }

    @Test
    public void launchShowsLoginAfterSetup() {
        Activity login = run.toLogin();
        assertTrue(login instanceof LoginActivity);
        assertNotNull(login.findViewById(R.id.tvLogin));
        // Startup must also have set App.userBiz before the login screen appears.
        assertNotNull(App.userBiz);
    }

    @Test
    public void passwordLoginOpensMainAndIsStored() {
        MainActivity main = run.login("alice01", "secret1");
        assertNotNull(main);
        // A password login stores the account name and login type 1, which the automatic login on
        // the next start depends on.
        assertEquals("alice01", LocalUserInfo.getAccount());
        assertEquals(1, LocalUserInfo.getLoginType());
    }

    @Test
    public void loginButtonNeedsSixCharactersAndWrongPasswordStays() {
        Activity login = run.toLogin();
        AppRun.tap(login, R.id.tvLogin);
        Activity input = run.followFrom(login, 3000);
        assertTrue(input instanceof LoginInputActivity);
        AppRun.type(input, R.id.etUsername, "alice01");
        // Five characters keep the button disabled; the long but wrong password enables it, so the
        // check that follows tests the server's rejection, not the form.
        AppRun.type(input, R.id.etPwd, "short");
        assertFalse(((Button) input.findViewById(R.id.btnLogin)).isEnabled());
        AppRun.type(input, R.id.etPwd, "wrong-password");
        assertTrue(input.findViewById(R.id.btnLogin).isEnabled());
        AppRun.tap(input, R.id.btnLogin);
        AppRun.pump(2000);
        // A rejected login starts no activity and shows an alert dialog instead.
        assertEquals(null, run.followFrom(input, 2000));
        assertNotNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void nextStartLogsInByItselfFromTheStoredAccount() {
        run.login("alice01", "secret1");
        // Finishing every activity plays the part of the process ending, while the stored login
        // stays in LocalUserInfo.
        run.finishAll();
        Activity login = run.followFrom(run.launch(SplashActivity.class), 5000);
        assertTrue(login instanceof LoginActivity);
        // The login screen moves on to the main screen by itself, without any typing, within 10 s
        // of app time.
        assertTrue(run.followFrom(login, 10000) instanceof MainActivity);
    }

    @Test
    public void facebookLoginAsksForThePhoneNumberThenOpensMain() throws Exception {
        Activity login = run.toLogin();
        AppRun.tap(login, R.id.ivLoginFace);
        // Before a profile is set, the tap must not lead to another screen.
        assertEquals(null, run.followFrom(login, 1000));
        LoginManager.setNextProfile(new JSONObject("{id:'fb100200',name:'Fay Book',email:'fay@example.com',"
                + "picture:{data:{url:'http://graph.example/fay.jpg'}}}"));
        AppRun.tap(login, R.id.ivLoginFace);
        Activity phone = run.followFrom(login, 10000);
        assertTrue(phone instanceof PhoneNumberActivity);
        // The login type is already 2 when the phone screen opens, before any number is given.
        assertEquals(2, LocalUserInfo.getLoginType());
        AppRun.type(phone, R.id.etMobile, "5550100");
        AppRun.tap(phone, R.id.btnSave);
        assertTrue(AppRun.until(phone::isFinishing, 5000));
        // The number saved on the phone screen is stored on the backend under the Facebook id.
        assertEquals("5550100", backend.state().user("fb100200").mobile);
        // followFrom launches screens without routing their results back, so the phone screen's
        // result code is handed to the login screen by hand, which then starts the main screen.
        shadowOf(login).callOnActivityResult(999, shadowOf(phone).getResultCode(), null);
        assertTrue(run.followFrom(login, 3000) instanceof MainActivity);
    }

    @Test
    public void aFailedFacebookProfileRequestShowsTheErrorAndStays() throws Exception {
        Activity login = run.toLogin();
        LoginManager.setNextProfile(new JSONObject("{id:'fb100300',name:'Gus Book'}"));
        login.findViewById(R.id.ivLoginFace).performClick();
        // The session ends before the profile request goes out, so Facebook answers with an error.
        AccessToken.setCurrentAccessToken(null);
        AppRun.pump(1000);
        assertEquals(null, run.followFrom(login, 2000));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The error dialog's text must carry the FBonError: prefix.
        assertTrue(message.getText().toString().startsWith("FBonError:"));
    }

    @Test
    public void signUpOpensMainAndTheNewAccountLogsIn() {
        Activity login = run.toLogin();
        AppRun.tap(login, R.id.ivSignEmail);
        Activity sign = run.followFrom(login, 3000);
        AppRun.type(sign, R.id.etUsername, "bobsigns");
        AppRun.type(sign, R.id.etEmail, "bob@example.com");
        AppRun.type(sign, R.id.etPwd, "bobpass1");
        AppRun.tap(sign, R.id.btnNext);
        Activity finish = run.followFrom(sign, 3000);
        assertTrue(finish instanceof SignFinishActivity);
        AppRun.tap(finish, R.id.chooseBirthday);
        ListView years = ShadowDialog.getLatestDialog().findViewById(R.id.birthlist);
        // Picks the entry at position 30 in the birthday dialog's list.
        years.performItemClick(null, 30, 30);
        AppRun.tap(finish, R.id.chooseRole);
        // Taps the top choice of the role dialog, which the backend records as gender 1 for the
        // new user.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTop).performClick();
        AppRun.tap(finish, R.id.btnFinish);
        assertTrue(AppRun.until(finish::isFinishing, 10000));
        assertEquals(1, backend.state().user("bobsigns").gender);
        // Results travel back by hand along the chain finish, sign, login, because followFrom does
        // not route them.
        shadowOf(sign).callOnActivityResult(999, shadowOf(finish).getResultCode(), null);
        shadowOf(login).callOnActivityResult(999, shadowOf(sign).getResultCode(), null);
        assertTrue(run.followFrom(login, 3000) instanceof MainActivity);
        run.finishAll();
        // Clearing the stored login stops the automatic login from hiding whether the new password
        // works; run.login throws if the main screen is not reached.
        LocalUserInfo.clearData();
        run.login("bobsigns", "bobpass1");
    }

    @Test
    public void signUpWithAnEmptyFieldShowsTheAlert() {
        Activity login = run.toLogin();
        AppRun.tap(login, R.id.ivSignEmail);
        Activity sign = run.followFrom(login, 3000);
        AppRun.type(sign, R.id.etUsername, "carol01");
        AppRun.tap(sign, R.id.btnNext);
        Dialog alert = ShadowDialog.getLatestDialog();
        // Only the user name is filled in, so the empty-field alert appears and the sign-up screen
        // does not move on within 500 ms.
        assertEquals(sign.getString(R.string.invalidate_account_empty),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, run.followFrom(sign, 500));
    }

    @Test
    public void forgotPasswordOpensTheServersPage() {
        Activity login = run.toLogin();
        AppRun.tap(login, R.id.tvLogin);
        Activity input = run.followFrom(login, 3000);
        AppRun.tap(input, R.id.tvForgetPwd);
        Activity web = run.followFrom(input, 3000);
        assertTrue(web instanceof WebActivity);
        // The page address is the backend's base URL plus "forgetpwd", so it follows the server
        // setting that AppRun.backend applies.
        assertEquals(backend.baseUrl() + "forgetpwd",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void tryCakeOpensTheStorePage() {
        Activity login = run.toLogin();
        AppRun.tap(login, R.id.tvTryCake);
        // The intent is read rather than followed, because it targets the store app, not an
        // activity of this app.
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zenrafen.live.cake", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void logoutClearsTheStoredLoginAndShowsLogin() {
        MainActivity main = run.login("alice01", "secret1");
        AppRun.tap(main, R.id.tabSettings);
        AppRun.tap(main, R.id.itemLogout);
        assertTrue(main.isFinishing());
        // Logout finishes the main screen at once and resets the stored login type to 0 and the
        // account to an empty string.
        assertEquals(0, LocalUserInfo.getLoginType());
        assertEquals("", LocalUserInfo.getAccount());
        Activity login = run.followFrom(main, 2000);
        assertTrue(login instanceof LoginActivity);
        // With nothing stored, the login screen must stay where it is instead of logging in again.
        assertEquals(null, run.followFrom(login, 2000));
    }
}
