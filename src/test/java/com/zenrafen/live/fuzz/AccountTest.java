package com.zenrafen.live.fuzz;

import android.app.Activity;
import android.widget.Button;

import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.LocalUserInfo;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.login.LoginActivity;
import com.zenrafen.live.fuzz.module.login.LoginInputActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Account jobs: launch (J1) and password login (J2). */
public class AccountTest extends AppTest {

    @Before
    public void users() {
        user("alice01", "secret1", "Alice");
    }

    @Test
    public void launchShowsLoginAfterSetup() {
        Activity login = run.toLogin();
        assertTrue(login instanceof LoginActivity);
        assertNotNull(login.findViewById(R.id.tvLogin));
        assertNotNull(App.userBiz);
    }

    @Test
    public void passwordLoginOpensMainAndIsStored() {
        MainActivity main = run.login("alice01", "secret1");
        assertNotNull(main);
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
        AppRun.type(input, R.id.etPwd, "short");
        assertFalse(((Button) input.findViewById(R.id.btnLogin)).isEnabled());
        AppRun.type(input, R.id.etPwd, "wrong-password");
        assertTrue(input.findViewById(R.id.btnLogin).isEnabled());
        AppRun.tap(input, R.id.btnLogin);
        AppRun.pump(2000);
        assertEquals(null, run.followFrom(input, 2000));
        assertNotNull(ShadowAlertDialog.getLatestDialog());
    }
}
