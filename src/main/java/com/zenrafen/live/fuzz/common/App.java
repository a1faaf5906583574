/*
 * Application class that, only in the app's main process, sets up local storage, logging,
 * networking, third-party SDKs, fonts, image loading and a video cache, then exposes them through
 * static and instance helpers. Static fields such as context, userBiz and HS2 are filled during
 * onCreate, so the static helpers that read them only work once onCreate has run in the main
 * process. An activity-lifecycle callback tracks the last resumed activity and tells
 * MainActivity's listeners to refresh on each resume. Analytics helpers build a device and user
 * parameter map and send it through userBiz without waiting for the result. The worker thread is
 * created lazily under the object's lock and torn down by workerThreadExit, after which the next
 * call starts a fresh one.
 */
package com.zenrafen.live.fuzz.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.greendao.gen.GreenDaoManager;
import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.api.ExceptionApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.agora.WorkerThread;
import com.zenrafen.live.fuzz.common.dialog.AlertDialogUtil;
import com.zenrafen.live.fuzz.common.service.MyFirebaseInstanceIdService;
import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.ResultStatus;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;
import com.zenrafen.live.fuzz.model.biz.UserInfoBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.login.LoginActivity;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.OkHttp3Downloader;
import com.zenrafen.live.fuzz.utils.ParamUtil;
import com.zenrafen.live.fuzz.utils.Utils;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.models.User;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends Application {

    /**
     * Assigned only in the main process's onCreate, so getContext, isDebugable and AvenirType see
     * null in any other process or before onCreate.
     */
    private static Context context;
    /**
     * Replaced on every resume and never cleared on pause or destroy, so it holds the last resumed
     * activity, even one that has since finished, and is null until the first resume.
     */
    private static Activity currentActivity;
    public MyFirebaseInstanceIdService service;
    private MyUncaughtExceptionHandler uncaughtExceptionHandler;

    private ExceptionApiService exceptionApiService;
    /**
     * Holds the literal text "null" until main-process onCreate replaces it with the stored
     * "app_hs2" value, or "" when none is stored.
     */
    public static String HS2 = "null";
    /**
     * Static so the static action helpers can reach it; it stays null outside the main process
     * because only onCreate assigns it.
     */
    public static UserInfoBiz userBiz;
    public static int MessageSwitch = 1;
    public static int OPENRONG = 1;
    public static int OPENSOCKET = 2;
    public static String SYSTEM_USER = "system@service.example";
    public static final String SIGNATURE = "YOUR_SIGNATURE";
    public static boolean liveing = false;
    public static boolean isDiscoverCall = false;
    public static boolean isRongYunInit = false;
    private HttpProxyCacheServer proxy;


    /**
     * Gates catchException in onCreate; while false the platform's default uncaught-exception
     * handler is left in place.
     */
    public static boolean isCatchLog = false;

    /**
     * Application.onCreate runs once per process of the app, so all setup is skipped unless this
     * process's name equals the package name; if the name cannot be found, nothing at all is
     * initialised.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        String procName = getProcessName(this, android.os.Process.myPid());
        if (procName != null) {
            boolean isMianProcess = procName.equals(this.getPackageName());
            if (isMianProcess) {
                // Set before the rest of the setup because Mlog.initLog below calls isDebugable,
                // which reads getContext(), and initFlurry passes this static to the Flurry
                // builder.
                context = this;

                GreenDaoManager.getInstance();
                // Must come before initZenDesk and the HS2 lookup further down, which both read
                // from LocalUserInfo.
                LocalUserInfo.init(context);
                userBiz = new IUserInfoBiz();
                Mlog.initLog(App.isDebugable());

                //Catch Exception
                if (isCatchLog) {
                    catchException();
                }

                // Creates the JSON-converting service up front; postException only builds a plain
                // service if this field is still null.
                exceptionApiService = ServiceGenerator.createJsonService(ExceptionApiService.class);
                initTwitter();
                FacebookSdk.sdkInitialize(getApplicationContext());
                AppEventsLogger.activateApp(this);
                initZenDesk();
                //ad flurry
                initFlurry();

                // Sets the same asset font that AvenirType loads, as the default for views
                // inflated through a Calligraphy-wrapped context.
                CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("font/Avenir.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
                );

                registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        currentActivity = activity;
                        if (currentActivity instanceof MainActivity) {
                            // Posted on every resume of MainActivity, including returns from other
                            // screens, so its subscribers can reload the watch list each time it
                            // comes back to the front.
                            EventBus.getDefault().post(new EventType.RefreshWatchList());
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                });
                // Built eagerly here; getProxy also builds one lazily when this has not run.
                proxy = newProxy();
                // A separate UserInfoBiz from the static userBiz; only refreshUI uses this one, so
                // refreshUI needs main-process onCreate to have run.
                biz = new IUserInfoBiz();
                HS2 = LocalUserInfo.getString("app_hs2", "");

                // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap
                // memory at the cost of transparency; a cached pool grows threads as loads demand.
                Picasso.Builder builder = new Picasso.Builder(context);
                Picasso picasso = builder.defaultBitmapConfig(Bitmap.Config.RGB_565)
                        .executor(Executors.newCachedThreadPool())
                        .downloader(new OkHttp3Downloader(context))
                        .build();
                // Picasso rejects a second singleton, so this must run before anything else
                // creates the default Picasso instance.
                Picasso.setSingletonInstance(picasso);
            }
        }


    }

    UserInfoBiz biz;

    /**
     * Requests the current token and diamond balances for the stored username on an I/O thread,
     * then on the main thread writes both into the stored user record and broadcasts them; errors
     * are ignored and the stored values stay as they were.
     */
    public void refreshUI() {
        biz.getTokens(getUserInfo().getUsername())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CommonBean commonBean) {
                        if (commonBean != null) {
                            Mlog.e("refreshUI:token=" + commonBean.getTokens().getToken() + "---------diamonds=" + commonBean.getDiamonds().getDiamond());
                            // Reloads the stored user, changes only the two balance fields and
                            // saves it back, so every other stored field is kept.
                            UserLoginBean userLoginBean = App.getUserInfo();
                            userLoginBean.setTokens(commonBean.getTokens().getToken());
                            userLoginBean.setDiamonds(commonBean.getDiamonds().getDiamond());
                            saveUserInfo(userLoginBean);
                            // Tokens and diamonds are posted as separate events so subscribers to
                            // either type receive only their own value.
                            EventBus.getDefault().post(commonBean.getTokens());
                            EventBus.getDefault().post(commonBean.getDiamonds());
                        }
                    }
                });
    }

    public HttpProxyCacheServer getProxy() {
        // Lazily builds the proxy when onCreate did not, for example outside the main process;
        // unsynchronised, so concurrent first calls could each build one.
        return proxy == null ? (proxy = newProxy()) : proxy;
    }

    private HttpProxyCacheServer newProxy() {
        // Caches into Utils.videoTempDir with names from MyFileNameGenerator, capping the cache at
        // 1024 * 1024 * 1024 = 1,073,741,824 bytes.
        return new HttpProxyCacheServer.Builder(this)
                .cacheDirectory(new File(Utils.videoTempDir()))
                .fileNameGenerator(new MyFileNameGenerator())
                .maxCacheSize(1024 * 1024 * 1024)       // 1 Gb for cache
                .build();
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Clears stored user data first, so LoginActivity starts with no saved session;
     * FLAG_ACTIVITY_NEW_TASK is required because an Application context, not an Activity, starts
     * the activity.
     */
    public void logout() {
        LocalUserInfo.clearData();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public static Context getContext() {
        return context;
    }

    private WorkerThread mWorkerThread;

    /**
     * Synchronized so concurrent callers share one instance; waitForReady runs before the field is
     * returned, and callers arriving meanwhile block on the lock instead of creating a second
     * thread.
     */
    public synchronized WorkerThread workerThread() {
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(getApplicationContext());
            mWorkerThread.start();
            mWorkerThread.waitForReady();

        }
        return mWorkerThread;
    }

    /**
     * Expects workerThread() to have created the thread first; exit is requested, join waits for
     * the thread to end, and clearing the field lets the next workerThread() call start a new one.
     */
    public synchronized void workerThreadExit() {
        mWorkerThread.exit();
        try {
            mWorkerThread.join();
        } catch (InterruptedException e) {
            // An interrupt while joining is only printed; the field is still cleared below.
            e.printStackTrace();
        }
        mWorkerThread = null;
    }

    /**
     * Linear scan of the running processes for the given pid; returns null when the system returns
     * no list or no entry matches.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public int getLoginType() {
        return LocalUserInfo.getLoginType();
    }

    public String getAccount() {
        return LocalUserInfo.getAccount();
    }

    public String getPassword() {
        return LocalUserInfo.getPassword();
    }


    public JSONObject getFacebookData() {
        return LocalUserInfo.getFacebookData();
    }

    public void saveAccount(String account, String password) {
        LocalUserInfo.saveAccount(account, password);
    }

    public void saveFacebookData(JSONObject object) {
        LocalUserInfo.saveFacebookData(object);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    public void saveLoginUser(UserLoginBean user) {
        LocalUserInfo.saveUserInfo(user);
    }

    public void saveUserInfo(UserLoginBean userLoginBean) {
        LocalUserInfo.saveUserInfo(userLoginBean);
    }

    public static UserLoginBean getUserInfo() {
        return LocalUserInfo.getUserInfo();
    }

    //TWITTER
    public void saveTwitterUserInfo(User userInfo) {
        LocalUserInfo.saveTwitterUserInfo(userInfo);
    }

    public User getTwitterUserInfo() {
        return LocalUserInfo.getTwitterUserInfo();
    }

    /**
     * Same lookup as getProcessName, fixed to the calling process's own pid.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }


    /**
     * Returns the installed versionCode as text, for example 37 becomes "37"; if the package
     * lookup throws, it falls back to "14".
     */
    public String getVersion() {
        String version = "14";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Names each cached video "<uuid>.mp4" from Utils.getVideoUuid, for example uuid "abc" gives
     * "abc.mp4", so any two URLs that yield the same uuid share one cache file.
     */
    public class MyFileNameGenerator implements FileNameGenerator {


        @Override
        public String generate(String url) {
            String videoId = Utils.getVideoUuid(url);
            return videoId + ".mp4";

        }
    }

    /**
     * Sends a page-visit report with the given page number, stored username and device
     * identifiers; the call is queued and both the response and any failure are ignored. Needs
     * userBiz, so it only works after main-process onCreate.
     */
    public static void actionUser(String pageNo) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("username", LocalUserInfo.getUserInfo().getUsername());
        params.put("deviceName", Build.DEVICE);
        params.put("deviceModel", Build.MODEL);
        params.put("deviceOsVersion", Build.VERSION.RELEASE);
        params.put("deviceUuid", ParamUtil.getUuid());
        params.put("deviceIdfa", ParamUtil.getGAID());
        Mlog.e("send action Ok");
        userBiz.activeUser(params).enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
            }
        });
    }
    /**
     * Same report as actionUser with the session id added, and equally fire-and-forget.
     */
    public static void actionVideo(String pageNo, String sessionId) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("username", getUserInfo().getUsername());
        params.put("deviceName", Build.DEVICE);
        params.put("deviceModel", Build.MODEL);
        params.put("deviceOsVersion", Build.VERSION.RELEASE);
        params.put("deviceUuid", ParamUtil.getUuid());
        params.put("deviceIdfa", ParamUtil.getGAID());
        params.put("sessionId", sessionId);
        Mlog.e("send action Ok");
        userBiz.activeUser(params).enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
            }
        });
    }

    /**
     * Reports the number of SMS sent under the fixed page number "105"; Retrofit calls onResponse
     * for any HTTP reply, error codes included, so the log line does not mean the server accepted
     * it.
     */
    public void actionSMS(String count) {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", "105");
        params.put("username", getUserInfo().getUsername());
        params.put("deviceName", Build.DEVICE);
        params.put("deviceModel", Build.MODEL);
        params.put("deviceOsVersion", Build.VERSION.RELEASE);
        params.put("deviceUuid", ParamUtil.getUuid());
        params.put("deviceIdfa", ParamUtil.getGAID());
        params.put("smssent", count);
        userBiz.activeUser(params).enqueue(new Callback<ResultStatus>() {
            @Override
            public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                Mlog.e("SMS action ok");
            }

            @Override
            public void onFailure(Call<ResultStatus> call, Throwable t) {
            }
        });
    }


    /**
     * Only makes sure a service exists, building a plain one when onCreate did not create the JSON
     * service, for example in a non-main process.
     */
    public void postException(String exception) {
        if (exceptionApiService == null) {
            exceptionApiService = ServiceGenerator.createService(ExceptionApiService.class);
        }
    }

    /**
     * Reads FLAG_DEBUGGABLE from this package's ApplicationInfo; any exception, including a null
     * static context outside the main process, leaves the result false.
     */
    public static boolean isDebugable() {
        boolean isDebugable = false;
        try {
            PackageInfo pkginfo = getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0);
            if (pkginfo != null) {
                ApplicationInfo info = pkginfo.applicationInfo;
                if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    isDebugable = true;
                }
            }
        } catch (Exception e) {
        }
        return isDebugable;
    }

    //    ZENDESK
    private void initZenDesk() {
        String zUrl = getString(R.string.private_app_z_url);
        String applicationId = getString(R.string.private_app_zid);
        String oauthClientId = getString(R.string.private_app_oid);
        ZendeskConfig.INSTANCE.init(this, zUrl, applicationId, oauthClientId);
        Identity identity = new AnonymousIdentity.Builder()
                .withNameIdentifier(getUserInfo().getNickname())
                .withEmailIdentifier(getUserInfo().getEmail())
                .build();
        ZendeskConfig.INSTANCE.setIdentity(identity);
    }

    //Flurry
    private void initFlurry() {
        String accessToken = this.getString(R.string.app_flurry_id);
        new FlurryAgent.Builder()
                .withListener(new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {

                    }
                })
                .withLogEnabled(true)
                .withLogLevel(Log.INFO)
                .withContinueSessionMillis(5000)
                .withCaptureUncaughtExceptions(false)
                .withPulseEnabled(true)
                .build(context, accessToken);
    }

    /**
     * Registers the Twitter kit with Fabric, using a consumer key and secret read from string
     * resources.
     */
    private void initTwitter() {
        String consumerKey = this.getString(R.string.app_twitter_consumer_key);
        String consumerSecret = this.getString(R.string.app_twitter_consumer_secret);
        TwitterAuthConfig authConfig = new TwitterAuthConfig(consumerKey, consumerSecret);
        Fabric.with(this, new Twitter(authConfig));
    }

    /**
     * Replaces the default uncaught-exception handler for every thread in the process; reached
     * only when isCatchLog is true.
     */
    private void catchException() {
        uncaughtExceptionHandler = new MyUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    }

    private class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Saves the throwable to a file before showing the error toast, so the record is
            // written first.
            Utils.saveCatchInfo2File(e);
            AlertDialogUtil.showToast(App.this.getApplicationContext(), R.string.alert_error);
        }
    }

    public void exit() {
        // Ends the process at once with status 0; no lifecycle callbacks run.
        System.exit(0);
    }

    public static Typeface AvenirType() {
        // Loads a new Typeface from assets on each call and needs the static context, so it fails
        // before main-process onCreate.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/Avenir.ttf");
        return typeface;
    }
}
