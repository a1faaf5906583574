/*
 * Hosts the five tab fragments of the signed-in app and starts its background pieces. init()
 * stores the session id, then creates the tab fragments or recovers them by tag, opens the live
 * tab, starts FuzzService and calls connectSocket(); once a socket exists, onSocketReady() adds
 * the discovery listeners, brings up the chat kit and starts ChatService. showTab() keeps
 * currentTab, the look of the tabs and the static resume flags of WatchFragment and
 * MessageFragment in step, and announces the shown tab with EventType.Preview. EventBus events
 * refresh the unread badge, open shared videos and show alerts on whatever screen is in front.
 * onDestroy() removes the listeners, and only when the activity is finishing does it stop the
 * services and the socket.
 */
package com.zenrafen.live.fuzz.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.BaseFragment;
import com.zenrafen.live.fuzz.common.LiveKit;
import com.zenrafen.live.fuzz.common.LocalUserInfo;
import com.zenrafen.live.fuzz.common.dialog.PrivateCallDialog;
import com.zenrafen.live.fuzz.common.service.ChatService;
import com.zenrafen.live.fuzz.common.service.FuzzService;
import com.zenrafen.live.fuzz.common.socketio.SocketIM;
import com.zenrafen.live.fuzz.common.socketio.SocketKey;
import com.zenrafen.live.fuzz.common.socketio.socketbean.SocketPush;
import com.zenrafen.live.fuzz.model.bean.EventMessRefresh;
import com.zenrafen.live.fuzz.model.bean.EventShowAlert;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.SecurityCodeBean;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;
import com.zenrafen.live.fuzz.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.fuzz.module.common.WebActivity;
import com.zenrafen.live.fuzz.module.everyone.DiscoverFragment;
import com.zenrafen.live.fuzz.module.everyone.EveryoneFragment;
import com.zenrafen.live.fuzz.module.everyone.activity.FaceSelectActivity;
import com.zenrafen.live.fuzz.module.live.ContainerFragment;
import com.zenrafen.live.fuzz.module.live.WatchFragment;
import com.zenrafen.live.fuzz.module.message.activity.ShowVideoActivity;
import com.zenrafen.live.fuzz.module.message.fragment.MessageFragment;
import com.zenrafen.live.fuzz.module.settings.SettingsFragment;
import com.zenrafen.live.fuzz.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.fuzz.utils.GreenDaoUtil;
import com.zenrafen.live.fuzz.utils.GsonUtil;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.SocketIOAsync;
import com.zenrafen.live.fuzz.utils.UrlUtil;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.ByteArrayOutputStream;
import java.net.URISyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main screen after login: the 1v1, live, message, settings and online tabs under a bottom bar.
 * It also sets up what the signed-in app runs on: the session (App.HS2), the socket and the chat
 * kit, the chat and push services, and the private-call prompt for the socket's discovery events.
 */
public class MainActivity extends BaseActivity {

    /**
     * Tab indexes; EventType.Preview carries the shown tab, and EveryoneFragment starts its camera
     * preview for index 0.
     */
    public static final int TAB_EVERYONE = 0;
    /**
     * These values also index fragments and tabs and form the "tab" + i fragment tags. Their order
     * must match the array built in init() and the switch in newTab().
     */
    public static final int TAB_LIVE = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_SETTINGS = 3;
    public static final int TAB_DISCOVER = 4;

    @BindView(R.id.tabEveryone)
    TextView tabEveryone;
    @BindView(R.id.tabLive)
    TextView tabLive;
    @BindView(R.id.tabMessage)
    TextView tabMessage;
    @BindView(R.id.tabSettings)
    TextView tabSettings;
    @BindView(R.id.tabDiscover)
    TextView tabDiscover;

    /**
     * One fragment per tab, indexed by the TAB_ constants. init() fills every slot before the
     * first showTab call.
     */
    BaseFragment[] fragments = new BaseFragment[5];
    TextView[] tabs;
    /**
     * Stays -1 until the first showTab call, so that call hides nothing. onBackPressed checks that
     * it is at least 0.
     */
    int currentTab = -1;
    /**
     * True between onResume and onPause. Together with currentTab it decides the static resume
     * flags.
     */
    boolean resumed = false;
    /**
     * The message tab's text as laid out, kept so refreshBadge can add a count and remove it
     * again: the label L becomes "L (3)" for three unread messages and L again at zero.
     */
    String messageLabel;

    /**
     * One dialog is reused while the front activity stays the same. callDialogHost is the activity
     * the dialog was built on.
     */
    PrivateCallDialog callDialog;
    Activity callDialogHost;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // The login reply's session id is the hs2 value every later request carries.
        String hs2 = getUserInfo().getSessionid();
        // An empty session id leaves the App.HS2 value stored earlier in place.
        if (!TextUtils.isEmpty(hs2)) {
            App.HS2 = hs2;
            LocalUserInfo.putString(LocalUserInfo.app_HS2, hs2);
        }
        // Registering also delivers any pending sticky VideoScheme event to openVideoScheme right
        // away. onDestroy unregisters.
        EventBus.getDefault().register(this);

        // The order matches the TAB_ constants, so a view's position in this array is its tab
        // index in clickTab.
        tabs = new TextView[]{tabEveryone, tabLive, tabMessage, tabSettings, tabDiscover};
        // Read here, before refreshBadge first changes the text.
        messageLabel = tabMessage.getText().toString();
        // Fragments kept by the system across a re-creation are found by their tags.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        // Each tab is either reused or added, and all five are hidden in the same transaction, so
        // showTab only ever has to show one.
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = (BaseFragment) fm.findFragmentByTag("tab" + i);
            if (fragments[i] == null) {
                fragments[i] = newTab(i);
                t.add(R.id.mainContent, fragments[i], "tab" + i);
            }
            t.hide(fragments[i]);
        }
        t.commit();
        // currentTab is still -1 here, so the live tab is the start tab, even after a re-creation.
        showTab(TAB_LIVE);

        startService(new Intent(this, FuzzService.class));
        connectSocket();
        // A login reply with sendFBDM 1 asks for the Facebook friend picker, once.
        UserLoginBean user = getUserInfo();
        if (user.getSendFBDM() == 1) {
            // Cleared and saved before the picker starts, so the next init does not open it again.
            user.setSendFBDM(0);
            saveUserInfo(user);
            startActivity(new Intent(this, FaceSelectActivity.class));
        }
    }

    /**
     * Builds the fragment for an index that has no tagged fragment yet. TAB_SETTINGS and any
     * unknown index both get a SettingsFragment.
     */
    private BaseFragment newTab(int index) {
        switch (index) {
            case TAB_EVERYONE:
                return EveryoneFragment.newInstance();
            case TAB_LIVE:
                return new ContainerFragment();
            case TAB_MESSAGE:
                return new MessageFragment();
            case TAB_DISCOVER:
                return new DiscoverFragment();
            default:
                return new SettingsFragment();
        }
    }

    @OnClick({R.id.tabEveryone, R.id.tabLive, R.id.tabMessage, R.id.tabSettings, R.id.tabDiscover})
    public void clickTab(View tab) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == tab) {
                showTab(i);
            }
        }
    }

    /**
     * The fragment is switched only when the index changes, but the flags, the preview stop, the
     * live reset and the Preview event run on every call. Example: going from 0 to 1 hides
     * fragments[0], shows fragments[1], dims every tab except tab 1 to 0.5 alpha, calls
     * worker().preview(false, null, 0), then posts WatchBack and Preview(1).
     */
    private void showTab(int index) {
        int previous = currentTab;
        if (previous != index) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            if (previous >= 0) {
                t.hide(fragments[previous]);
            }
            t.show(fragments[index]).commit();
            currentTab = index;
            for (int i = 0; i < tabs.length; i++) {
                tabs[i].setSelected(i == index);
                tabs[i].setAlpha(i == index ? 1f : 0.5f);
            }
        }
        // Runs after currentTab is updated, so the flags refer to the new tab.
        updateResumeFlags();
        // Compares against previous, taken before currentTab changed, so a repeat tap on tab 0
        // leaves the preview on.
        if (previous == TAB_EVERYONE && index != TAB_EVERYONE) {
            worker().preview(false, null, 0);
        }
        if (index == TAB_LIVE) {
            // A tap on the live tab goes back to the live list page.
            showLiveButtons();
            EventBus.getDefault().post(new EventType.WatchBack());
        }
        EventBus.getDefault().post(new EventType.Preview(index));
    }

    /**
     * The live tab's buttons start hidden; with no swipe here they are shown as at rest.
     */
    private void showLiveButtons() {
        ContainerFragment container = (ContainerFragment) fragments[TAB_LIVE];
        // The fragment may not have a view yet, because the first commit has not run; in that case
        // there are no buttons to set.
        if (container.getView() != null) {
            container.buttonToRightAlpha(0f);
        }
    }

    private void updateResumeFlags() {
        // WatchFragment and MessageFragment read these static flags. A flag is set only for the
        // tab shown in a resumed activity, so at most one is true.
        WatchFragment.WatchResume = resumed && currentTab == TAB_LIVE;
        MessageFragment.MessageResume = resumed && currentTab == TAB_MESSAGE;
    }

    @Override
    protected void onResume() {
        // Set before App's lifecycle hook posts RefreshWatchList from super.onResume().
        resumed = true;
        updateResumeFlags();
        super.onResume();
        // Shows the live buttons again when returning to the live tab from another screen.
        if (currentTab == TAB_LIVE) {
            showLiveButtons();
        }
        // Posts the shown tab again, so fragments that act on Preview, such as the online list,
        // reload after a return.
        EventBus.getDefault().post(new EventType.Preview(currentTab));
        // Counts unread messages again. refreshBadge does not read its argument, so null is fine.
        refreshBadge(null);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so from here on no fragment counts as resumed.
        resumed = false;
        updateResumeFlags();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The shown fragment gets the back press first. When its onBack() returns true, the
        // activity stays.
        if (currentTab >= 0 && fragments[currentTab].onBack()) {
            return;
        }
        super.onBackPressed();
    }

    public void toByTokens() {
        startActivity(new Intent(this, BuyTokenActivity.class));
    }

    public void toWebActivity(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        // The key must match, letter case included, the extra that WebActivity reads.
        intent.putExtra("weB_Url", url);
        startActivity(intent);
    }

    /**
     * Asks the server for a new security code (POST getCode) and shows it in an alert.
     */
    public void getSecurityCode() {
        // Retrofit on Android calls back on the main thread, so the alerts below run there.
        new IUserInfoBiz().getSecurityCode(getUserInfo().getUsername()).enqueue(new Callback<SecurityCodeBean>() {
            @Override
            public void onResponse(Call<SecurityCodeBean> call, Response<SecurityCodeBean> response) {
                SecurityCodeBean bean = response.body();
                // The reply can arrive after the screen has begun finishing; in that case no alert
                // is shown.
                if (isFinishing()) {
                    return;
                }
                // A response without a body, such as an error reply, is treated as a network
                // failure.
                if (bean == null) {
                    showAlert(getString(R.string.Network_failed));
                } else if (bean.getSuccess() == 1 && !TextUtils.isEmpty(bean.getCode())) {
                    // On success the server's message is shown if there is one, otherwise the code
                    // itself.
                    showAlert(TextUtils.isEmpty(bean.getMessage()) ? bean.getCode() : bean.getMessage());
                } else {
                    showAlert(TextUtils.isEmpty(bean.getMessage()) ? getString(R.string.alert_error) : bean.getMessage());
                }
            }

            @Override
            public void onFailure(Call<SecurityCodeBean> call, Throwable t) {
                if (!isFinishing()) {
                    showAlert(getString(R.string.Network_failed));
                }
            }
        });
    }

    /**
     * Gets the socket server from the directory and connects; the chat kit, the chat service (which
     * listens on the socket) and the discovery listeners follow once the socket exists.
     */
    private void connectSocket() {
        final SocketIM im = SocketIM.getInstance();
        // SocketIM is a single shared instance, so a socket made by an earlier MainActivity is
        // reused instead of being requested again.
        if (im.getSocket() != null) {
            // A socket left disconnected by the last sign-out connects again with its handlers.
            if (!im.getSocket().connected()) {
                im.connectSocket();
            }
            onSocketReady();
            return;
        }
        SocketIOAsync async = new SocketIOAsync();
        async.setonServerListener(new SocketIOAsync.ServerListener() {
            @Override
            public void getServerIP(String ip) {
                // The activity may have finished in the meantime, or another call may already have
                // set a socket. Either way this reply is dropped, so only one socket is ever made.
                if (isFinishing() || im.getSocket() != null) {
                    return;
                }
                try {
                    Socket socket = IO.socket("http://" + ip);
                    im.setSocket(socket);
                    im.connectSocket();
                    onSocketReady();
                } catch (URISyntaxException e) {
                    Mlog.e("socket address: " + e.getMessage());
                }
            }
        });
        async.execute("http://socket-directory.example/xmpp/getServer");
    }

    /**
     * Runs after every successful connectSocket call. The two listeners are added by key, and
     * onDestroy removes them with the same keys.
     */
    private void onSocketReady() {
        SocketIM.getInstance().addSocketListener(SocketKey.DISCOVER_CALL, discoveryCallListener);
        SocketIM.getInstance().addSocketListener(SocketKey.DISCOVER_ANSWER, discoveryAnswerListener);
        // When App.isRongYunInit is already set, the kit is not set up again; only a token fetch
        // and connect is done.
        if (!App.isRongYunInit) {
            LiveKit.init(this, getString(R.string.app_rong_id), getUserInfo().getRongcloud_switch());
        } else {
            LiveKit.getTokenToConnect(this);
        }
        startService(new Intent(this, ChatService.class));
    }

    /**
     * Kept in fields so the same listener objects are added on each onSocketReady call.
     */
    private Emitter.Listener discoveryCallListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            showPrivateCall(SocketKey.DISCOVER_CALL, args);
        }
    };

    private Emitter.Listener discoveryAnswerListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            showPrivateCall(SocketKey.DISCOVER_ANSWER, args);
        }
    };

    /**
     * Runs on the socket's thread: the push is parsed there and shown on the screen in front.
     */
    private void showPrivateCall(final String type, Object... args) {
        // A push with no payload, or one that does not parse into a SocketPush with data, is
        // dropped.
        if (args.length == 0 || args[0] == null) {
            return;
        }
        final SocketPush push = GsonUtil.parseJsonWithGson(args[0].toString(), SocketPush.class);
        if (push == null || push.getData() == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The prompt appears over whichever activity is in front, and falls back to this
                // one when there is none or it is finishing.
                Activity host = App.getCurrentActivity();
                if (host == null || host.isFinishing()) {
                    host = MainActivity.this;
                }
                if (host.isFinishing()) {
                    return;
                }
                // A dialog belongs to one activity's window, so a new host gets a new dialog and
                // the old one is dismissed.
                if (callDialog == null || callDialogHost != host) {
                    if (callDialog != null) {
                        callDialog.dismiss();
                    }
                    callDialog = new PrivateCallDialog(host);
                    callDialogHost = host;
                }
                callDialog.show(type, push);
            }
        });
    }

    /**
     * A video link opened the app: plays the shared video, v being its id. s, the sharer's invite
     * code, only credits the sharer (SplashActivity reports it with the install).
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void openVideoScheme(EventType.VideoScheme scheme) {
        // Removed at once, so the link opens its video only one time and not again at the next
        // registration.
        EventBus.getDefault().removeStickyEvent(scheme);
        if (TextUtils.isEmpty(scheme.v)) {
            return;
        }
        // ShowVideoActivity needs a picture of the video; the app logo stands for it.
        Bitmap cover = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_fuzz);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // If the logo fails to decode, an empty byte array is passed.
        if (cover != null) {
            cover.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        }
        Intent intent = new Intent(this, ShowVideoActivity.class);
        // Example: v "abc" plays UrlUtil.AWSS3 + "abc.mp4".
        intent.putExtra("Video_Url", UrlUtil.AWSS3 + scheme.v + ".mp4");
        intent.putExtra("isSender", false);
        intent.putExtra("video_bitmap", bytes.toByteArray());
        startActivity(intent);
    }

    /**
     * Shows the unread count of the message list on the message tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshBadge(EventMessRefresh.BadageRefresh refresh) {
        // The count is the number of rows GreenDaoUtil returns for the signed-in user.
        int unread = GreenDaoUtil.queryMainBadageNumber(getUserInfo().getUsername()).size();
        tabMessage.setText(unread > 0 ? messageLabel + " (" + unread + ")" : messageLabel);
    }

    /**
     * An alert another screen left for this one, e.g. a cancelled call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAlertEvent(final EventShowAlert alert) {
        // This subscriber runs on the main thread, so the Handler posts there. The alert appears
        // after getShowDely() milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // By that time another activity may be in front. That activity shows the alert if
                // it is a live BaseActivity; otherwise this one does, unless it is finishing.
                Activity host = App.getCurrentActivity();
                if (host instanceof BaseActivity && !host.isFinishing()) {
                    ((BaseActivity) host).showAlert(alert.getMsg());
                } else if (!isFinishing()) {
                    showAlert(alert.getMsg());
                }
            }
        }, alert.getShowDely());
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event reaches a screen that is being destroyed.
        EventBus.getDefault().unregister(this);
        // The listeners are removed by key, so they are gone even if the socket outlives this
        // activity.
        SocketIM.getInstance().removeSocketListener(SocketKey.DISCOVER_CALL);
        SocketIM.getInstance().removeSocketListener(SocketKey.DISCOVER_ANSWER);
        if (callDialog != null) {
            callDialog.dismiss();
        }
        // A re-creation, such as after a rotation, is not finishing. It keeps the services and the
        // socket, which the next connectSocket call reuses.
        if (isFinishing()) {
            // Leaving the signed-in app (back or logout) ends its background work.
            stopService(new Intent(this, ChatService.class));
            stopService(new Intent(this, FuzzService.class));
            if (SocketIM.getInstance().getSocket() != null) {
                SocketIM.getInstance().disConnectSocket();
            }
        }
        super.onDestroy();
    }
}
