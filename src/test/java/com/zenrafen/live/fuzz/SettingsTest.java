/*
 * Drives a logged-in user's settings screen under Robolectric against an in-process backend, whose
 * state the tests read and change while holding its lock. The @Before method resets one user's
 * balance, earned rewards, online status and gift amount, so every test starts from the same
 * numbers. Each test opens a screen from the settings tab, taps views and pumps the main looper
 * through AppRun.pump or AppRun.until. It then checks the latest dialog, toast or started
 * activity, together with the backend's stored user and its call log. The static helpers (dialog
 * text, billing binding, rating, button search) are package-visible for other tests.
 */
package com.zenrafen.live.fuzz;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.zenrafen.live.fuzz.common.LocalUserInfo;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.common.WebActivity;
import com.zenrafen.live.fuzz.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.fuzz.module.settings.activity.EarnTokensActivity;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyPairGenerator;

import backend.State;

import static com.zenrafen.live.fuzz.ProfileTest.backTo;
import static com.zenrafen.live.fuzz.ProfileTest.openFromSettings;
import static com.zenrafen.live.fuzz.ProfileTest.rows;
import static com.zenrafen.live.fuzz.ProfileTest.settings;
import static com.zenrafen.live.fuzz.ProfileTest.tapIn;
import static com.zenrafen.live.fuzz.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings jobs: buy tokens, online status and price, security code, free tokens, web pages, rate,
 * support. */
public class SettingsTest extends AppTest {

    /**
     * Product ids of three token packs: bindBilling registers all three with the billing service,
     * but the backend's product list decides which ones the screen shows.
     */
    static final String T1 = "com.nettangerine.woof.v2.t1";
    static final String T5 = "com.nettangerine.woof.v2.t5";
    static final String T60 = "com.nettangerine.woof.v2.t60";

    @Before
    public void users() {
        // Writes go through the state's monitor, the same lock the other tests take before they
        // touch backend state.
        synchronized (backend.state()) {
            // Each field is set explicitly, so the balance checks against SIGNUP_BONUS and the
            // one-time rate reward hold whatever this record held before; clearing earned lets the
            // rate reward be paid again.
            State.User u = user("frank01", "secret1", "Frank");
            u.tokens = State.SIGNUP_BONUS;
            u.earned.clear();
            // "1" must read as Visible: onlineStatusAndPriceChangesPersist expects that label
            // before its tap and "0" after hiding.
            u.onlineStatus = "1";
            u.onlineGiftAmount = 0;
        }
    }

    /** The latest dialog's text, from the message view of an alert or every text of a dialog. */
    static String dialogText() {
        StringBuilder sb = new StringBuilder();
        // Collects every text under the dialog's decor view; with no dialog shown yet,
        // getLatestDialog is null and this throws, which until treats as not there yet.
        ProfileTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** The Play Store's billing service as the host binds it: the stand-in, which answers unpaid. */
    static void bindBilling() {
        // The action and package must match the intent the app binds with, or Robolectric finds no
        // service registered for it.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(AppRun.app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                new InAppBillingService(AppRun.app()));
        for (String sku : new String[]{T1, T5, T60}) {
            // The description takes the id's tail from its last 't', so T1 shows as "Tokens t1"
            // and T60 as "Tokens t60".
            InAppBillingService.addProduct(sku, "$0.99", "Tokens", "Tokens " + sku.substring(sku.lastIndexOf('t')));
        }
    }

    /**
     * Binds billing before the activity starts so that it finds the service, opens the activity
     * from frank01's settings, and waits up to 5 s for products; callers rely on the list having
     * rows.
     */
    BuyTokenActivity buyTokens() {
        bindBilling();
        View settings = settings(run, "frank01");
        final BuyTokenActivity buy = (BuyTokenActivity) openFromSettings(run, settings, R.id.itemBuyTokens);
        final ListView lv = buy.findViewById(R.id.lv);
        // Polls the adapter because products arrive after the activity has started.
        AppRun.until(() -> lv.getAdapter().getCount() > 0, 5000);
        return buy;
    }

    @Test
    public void buyTokensListsCardListProductsAndPurchaseEndsUnpaid() {
        // The server's card list leaves t60 out: the store offers it, the screen does not.
        Integer t60 = State.PRODUCTS.remove(T60);
        // try/finally puts t60 back even when an assertion fails, since State.PRODUCTS is static
        // and later tests use it.
        try {
            BuyTokenActivity buy = buyTokens();
            ListView lv = buy.findViewById(R.id.lv);
            // Two rows, t1 and t5, because the server's list no longer holds t60.
            assertEquals(2, lv.getAdapter().getCount());
            assertTrue(rows(lv).contains("Tokens t1"));
            assertFalse(rows(lv).contains("t60"));
        } finally {
            State.PRODUCTS.put(T60, t60);
        }
        // The last controller is still the buy screen opened inside the try block.
        BuyTokenActivity buy = (BuyTokenActivity) run.controllers.get(run.controllers.size() - 1).get();
        ListView lv = buy.findViewById(R.id.lv);
        // Clicks the buy label of row 0 (t1); with no approved purchase the store answers unpaid
        // and the app shows its error dialog.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvBuy).performClick();
        AppRun.pump(500);
        assertTrue(dialogText().contains("Unable to buy item"));
        // An unpaid answer credits nothing: the balance stays at the signup bonus and the server
        // never receives purchase_google.
        assertEquals(State.SIGNUP_BONUS, backend.state().user("frank01").tokens);
        assertFalse(backend.calls().toString().contains("purchase_google"));
    }

    @Test
    public void purchaseSignedWithAnotherKeyIsRefused() throws Exception {
        BuyTokenActivity buy = buyTokens();
        // Arms the service to approve the next purchase but sign it with a freshly generated RSA
        // key, so the app's signature check cannot match it.
        InAppBillingService.approveNextPurchase(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        ListView lv = buy.findViewById(R.id.lv);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvBuy).performClick();
        AppRun.pump(300);
        // The purchase goes through an IntentSender, which Robolectric records so the test can act
        // as the store.
        org.robolectric.shadows.ShadowActivity.IntentSenderRequest store = shadowOf(buy).getLastIntentSenderRequest();
        // the store's buy screen answers paid, with the purchase signed by the test's key
        store.send();
        // The intent started by send() becomes the result data, handed back with the recorded
        // request code.
        Intent paid = shadowOf(AppRun.app()).getNextStartedActivity();
        shadowOf(buy).callOnActivityResult(store.requestCode, Activity.RESULT_OK, paid);
        AppRun.pump(300);
        // A refused signature leaves the balance and the server's call log as in the unpaid case.
        assertTrue(dialogText().contains("Signature verification failed"));
        assertEquals(State.SIGNUP_BONUS, backend.state().user("frank01").tokens);
        assertFalse(backend.calls().toString().contains("purchase_google"));
    }

    @Test
    public void onlineStatusAndPriceChangesPersist() {
        View settings = settings(run, "frank01");
        assertEquals("Visible", text(settings, R.id.tvOnlineStatus));
        tapIn(settings, R.id.itemOnlineStatus);
        // Choosing hide sends the change to the server; the tab label follows later.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvHide).performClick();
        // Two separate waits: first for the server record, then for the label on the main looper.
        assertTrue(AppRun.until(() -> "0".equals(backend.state().user("frank01").onlineStatus), 5000));
        assertTrue(AppRun.until(() -> "Hidden".equals(text(settings, R.id.tvOnlineStatus)), 3000));

        tapIn(settings, R.id.itemOnlineAmount);
        // Accept must store 1000 as the user's gift amount and make the tab read "Accept".
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAccept).performClick();
        assertTrue(AppRun.until(() -> backend.state().user("frank01").onlineGiftAmount == 1000, 5000));
        assertTrue(AppRun.until(() -> "Accept".equals(text(settings, R.id.tvOnlineAmount)), 3000));
        // the status stays hidden, and the stored values show when the tab is drawn again
        assertEquals("0", backend.state().user("frank01").onlineStatus);
        // The locally cached user info holds the amount as the string "1000".
        assertEquals("1000", LocalUserInfo.getUserInfo().getOnline_gift_amount());
        // settings is the same view object, so these checks read it again once the main screen is
        // back in front.
        backTo(run, MainActivity.class);
        assertEquals("Hidden", text(settings, R.id.tvOnlineStatus));
        assertEquals("Accept", text(settings, R.id.tvOnlineAmount));
    }

    @Test
    public void securityCodeShowsTheServersCode() {
        View settings = settings(run, "frank01");
        tapIn(settings, R.id.itemSecurityCode);
        // The isEmpty check matters: every dialog text contains the empty string, so an unset code
        // would otherwise pass.
        assertTrue(AppRun.until(() -> !backend.state().user("frank01").securityCode.isEmpty()
                && dialogText().contains(backend.state().user("frank01").securityCode), 5000));
    }

    @Test
    public void freeTokensShowRewardsAndRatingRaisesBalance() {
        View settings = settings(run, "frank01");
        final EarnTokensActivity earn = (EarnTokensActivity) openFromSettings(run, settings, R.id.itemFreeTokens);
        View root = earn.getWindow().getDecorView();
        // Only the invite reward needs a wait, since it comes from the server; the rate label and
        // balance are checked once it shows.
        assertTrue(AppRun.until(() -> text(root, R.id.tvInviteTokens).contains(String.valueOf(State.INVITE_REWARD)), 5000));
        assertEquals("+" + State.RATE_REWARD, text(root, R.id.tvRateTokens));
        assertTrue(text(root, R.id.tvTokens).contains(String.valueOf(State.SIGNUP_BONUS)));
        AppRun.tap(earn, R.id.itemRate);
        // Rating from the free-tokens screen must raise the shown balance by exactly RATE_REWARD.
        rate(4);
        final String expected = String.valueOf(State.SIGNUP_BONUS + State.RATE_REWARD);
        assertTrue(AppRun.until(() -> text(root, R.id.tvTokens).contains(expected), 5000));
    }

    /** Gives the open rate dialog that many stars and submits it. */
    static void rate(int stars) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Setting a rating first enables Submit, which starts disabled (see
        // rateNeedsAStarAndEarnsOnce).
        ProfileTest.find(d.getWindow().getDecorView(), RatingBar.class).setRating(stars);
        // No button reading Submit means findButton returns null and this throws
        // NullPointerException.
        findButton(d.getWindow().getDecorView(), "Submit").performClick();
        AppRun.pump(300);
    }

    /**
     * Depth-first search of the view tree for a Button whose whole text equals text; returns the
     * first match in child order, or null.
     */
    static Button findButton(View v, String text) {
        // contentEquals compares with the CharSequence from getText, which need not be a String.
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void webPagesOpenTheServersPages() throws Exception {
        View settings = settings(run, "frank01");
        WebActivity web = (WebActivity) openFromSettings(run, settings, R.id.itemFAQ);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The FAQ page must be the backend's base URL plus "faq".
        assertEquals(backend.baseUrl() + "faq", url);
        // Fetching the same URL proves the backend serves the page, not just that the app built
        // the address.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        page.disconnect();
    }

    @Test
    public void rateNeedsAStarAndEarnsOnce() {
        View settings = settings(run, "frank01");
        tapIn(settings, R.id.itemRate);
        Dialog d = ShadowDialog.getLatestDialog();
        // Submit is disabled until at least one star is set.
        assertFalse(findButton(d.getWindow().getDecorView(), "Submit").isEnabled());
        rate(5);
        // "rate" in earned marks the one-time reward as paid.
        assertTrue(AppRun.until(() -> backend.state().user("frank01").earned.contains("rate"), 5000));
        assertTrue(AppRun.until(() -> "Thanks for your rating!".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // Exactly one reward: the balance is the bonus plus a single RATE_REWARD.
        assertEquals(State.SIGNUP_BONUS + State.RATE_REWARD, backend.state().user("frank01").tokens);
    }

    @Test
    public void supportOpensTheContactFormWithTheSubject() {
        View settings = settings(run, "frank01");
        tapIn(settings, R.id.itemSupport);
        Dialog help = ShadowDialog.getLatestDialog();
        ((TextView) help.findViewById(R.id.ettitle)).setText("Cannot go live");
        // Confirming must close the help dialog and start the contact form with the typed title.
        help.findViewById(R.id.confirm_button).performClick();
        AppRun.pump(300);
        // Launches whatever the settings' host activity started, waiting up to 3 s.
        ContactZendeskActivity form = (ContactZendeskActivity) run.followFrom((Activity) settings.getContext(), 3000);
        StringBuilder sb = new StringBuilder();
        ProfileTest.texts(form.getWindow().getDecorView(), sb);
        assertTrue(sb.toString().contains("Cannot go live"));
        assertFalse(help.isShowing());
    }
}
