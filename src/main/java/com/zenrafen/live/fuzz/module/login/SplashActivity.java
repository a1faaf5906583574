/*
 * Runs the launch screen. After a one-second delay it either follows an incoming ACTION_VIEW link
 * straight to login or main, or waits until permissions are held and ad-conversion reporting and
 * attribution tracking have both started, then opens login. validatePermission, adWords and
 * initFlyer set the flags permission, init1 and init2, and initComplete navigates only once all
 * three are true, with isStarted keeping that transition to a single time. Permission results and
 * the return from the settings screen re-enter validatePermission, so a user who grants access
 * later still reaches initFlyer. Identifiers gathered in initFlyer are stored in ParamUtil for use
 * elsewhere.
 */
package com.zenrafen.live.fuzz.module.login;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.api.LoginApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.utils.ActivityUtil;
import com.zenrafen.live.fuzz.utils.MD5Help;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.ParamUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    public final String MY_ACCOUNT_CONVERSION_ID = "6666";
    private boolean isStarted = false;
    private boolean permission = false, init1 = false, init2 = false;
    /**
     * deviceIdfa holds the Settings.Secure ANDROID_ID, not an advertising id; it is also used as
     * gaid when no advertising id info is returned.
     */
    private String deviceIdfa, IMEI;
    private String gaid;
    private String appsFlyerId;
    private String time;
    private String uuid;
    private boolean optOutEnabled;
    @Override
    protected int getLayoutID() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置当前activity显示为全屏模式
    }

    @Override
    protected void init() {
        // The Handler uses the looper of the thread running init, so urlScheme runs on that thread
        // about 1000 ms later.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                urlScheme();
            }
        };
        handler.postDelayed(runnable, 1000);

    }

    /**
     * Marks permissions as granted and initializes tracking once all permissions are held.
     */
    public void validatePermission() {
        if (ActivityUtil.hasPermissions(this)) {
            permission = true;
            initFlyer();
        }
    }

    private void urlScheme() {
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        String dataString = intent.getDataString();
        String action = intent.getAction();
        Mlog.e("scheme--------------------" + scheme + "----------dataString=" + dataString + "-----------action=" + action);
        // Only a VIEW intent is treated as a link; a launcher start takes the else branch and goes
        // through the permission and tracking path.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            // With a VIEW action but no data Uri, neither branch runs, so the activity stays on
            // screen without navigating.
            if (uri != null) {
                String v = uri.getQueryParameter("v");
                String s = uri.getQueryParameter("s");
                Mlog.e("urlScheme：v=" + v + "-----------s=" + s);
                // Posted sticky so a screen created after this one still receives the v and s
                // values; the attribution callback posts the same event type.
                EventBus.getDefault().postSticky(new EventType.VideoScheme(v, s));
                String faceData = getApp().getFacebookData().toString();
                String cakeData = getApp().getAccount();
                Mlog.e("face:" + faceData + "cakeData:" + cakeData);
                // Treated as signed out only when the Facebook data serializes to an empty JSON
                // object and the stored account is empty; if either is present, the app goes to
                // MainActivity.
                if (faceData.equals("{}") && TextUtils.isEmpty(cakeData)) {
                    toLogin();
                } else {
                    toMain();
                }


            }
        }else {
            // If permissions are not yet held this does nothing, but adWords still sets init1, so
            // a later grant only has to supply permission and init2.
            validatePermission();

                adWords();

        }

    }

    private void toMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void toLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * For SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED or SERVICE_DISABLED the error dialog is
     * shown with request code 2404 when resolvable; any other status, including SUCCESS, falls
     * through the switch without action.
     */
    public void validateGooglePlay() {
        // Checks Google Play services and shows the resolution dialog for user-resolvable errors.
        boolean isSupport = true;
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        switch (code) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
                if (GoogleApiAvailability.getInstance().isUserResolvableError(code)) {
                    Mlog.e("");
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code,
                            2404).show();
                }
                isSupport = false;
        }

    }



    public void adWords() {
        // Passed as the conversion value; the final false argument makes the report
        // non-repeatable.
        String currency_code = "0.00";
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
                "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", currency_code, false);
        // Sets init1 without waiting for any result from the report, then tries to finish startup.
        init1 = true;
        initComplete();
    }

    @AnyThread
    @SuppressLint("MissingPermission")
    public void initFlyer() {
        // ANDROID_ID is used as the tracker's Android id, inside the uuid hash, and as idfa in the
        // conversion JSON.
        deviceIdfa = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Mlog.e("deviceIdfa-------" + deviceIdfa);
        ParamUtil.setDeviceIdfa(deviceIdfa);
        // Concatenates the Wi-Fi MAC string from getMyUUID with ANDROID_ID before hashing; a null
        // MAC string becomes the text null in the concatenation.
        uuid = MD5Help.make(getMyUUID() +  deviceIdfa);
        Mlog.e("cakeuuid------------"+uuid);
        ParamUtil.setUuid(uuid);
        appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(this);
        Mlog.e("appsFlyerId----" + appsFlyerId + "========" + appsFlyerId.length());
        // hh is the 12-hour clock, so 15:05 is written as 03:05 with no AM/PM marker; the pattern
        // also puts two spaces between date and time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  hh:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        time = formatter.format(curDate);
        // Fetch the advertising id off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Called twice, once for the null check and once to read the Info; when it
                    // returns null, the ANDROID_ID is used as gaid.
                    if (AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext()) != null) {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                        gaid = adInfo.getId();
                        optOutEnabled = adInfo.isLimitAdTrackingEnabled();
                    } else {
                        gaid = deviceIdfa;
                    }
                    // gaid, optOutEnabled and the tracker's id are written from this background
                    // thread, while startTracking below runs on the calling thread without waiting
                    // for it.
                    ParamUtil.setGAID(gaid);
                    // Handed to the tracker here, once this thread has the id.
                    AppsFlyerLib.getInstance().setImeiData(gaid);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }

            }
        }).start();


        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                Mlog.e("onInstallConversionDataLoaded------");
                for (String key : conversionData.keySet()) {
                    String values = conversionData.get(key);
                    Mlog.e("key===" + key + "--------values====" + values);
                }
                // Only non-organic installs are uploaded; for example, af_status Non-organic with
                // media_source and campaign set yields a JSON body with those keys plus af_sub1,
                // the click and install times, idfa and uuid.
                if (!conversionData.get("af_status").equals("Organic")) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("media_source", conversionData.get("media_source"));
                        jsonObject.put("campaign", conversionData.get("campaign"));
                        jsonObject.put("af_sub1", conversionData.get("af_sub1"));
                        jsonObject.put("click_time", conversionData.get("click_time"));
                        jsonObject.put("install_time", conversionData.get("install_time"));
                        jsonObject.put("idfa", deviceIdfa);
                        jsonObject.put("uuid", uuid);
                        String v = conversionData.get("af_sub2");
                        String s = conversionData.get("af_sub3");
                        // af_sub2 and af_sub3 are added and posted as a VideoScheme only when both
                        // are non-empty, matching the v and s query parameters of a link launch.
                        if (!TextUtils.isEmpty(v) && !TextUtils.isEmpty(s)) {
                            jsonObject.put("af_sub2", v);
                            jsonObject.put("af_sub3", s);
                            EventBus.getDefault().postSticky(new EventType.VideoScheme(v, s));
                        }
                        LoginApiService service = ServiceGenerator.createService(LoginApiService.class);
                        RequestBody jsonbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                        // Both callbacks ignore the outcome, so a failed upload is not retried.
                        service.postjson(jsonbody).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                            }
                        });


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onInstallConversionFailure(String s) {
                Mlog.e("onInstallConversionFailure:" + s);

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                Mlog.e("onAppOpenAttribution:");
            }

            @Override
            public void onAttributionFailure(String s) {
                Mlog.e("onAttributionFailure:" + s);
            }
        };
        // These options are set before startTracking, so the session starts with IMEI collection
        // off and ANDROID_ID supplied.
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setAndroidIdData(deviceIdfa);
        AppsFlyerLib.getInstance().startTracking(getApplication(), "YOUR_APPSFLYER_DEV_KEY");
        AppsFlyerLib.getInstance().registerConversionListener(getApplicationContext(), conversionDataListener);
        AppsFlyerLib.getInstance().sendDeepLinkData(this);
        // init2 is set right after tracking starts, without waiting for the background
        // advertising-id lookup or any conversion callback.
        init2 = true;
        initComplete();
    }

    /**
     * permission request result
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes skip this block and go only to the superclass.
        if (requestCode == 31110) {
            boolean alert = false;
            // One denied entry is enough to show the dialog; an empty results array goes straight
            // to validatePermission, which re-checks the real permission state.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    alert = true;
                    break;
                }
            }
            if (alert) {
                new AlertDialog.Builder(SplashActivity.this).setMessage(R.string.dialog_no_permission)
                        .setPositiveButton(R.string.dialog_go_setting, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the general application settings; returning from it lands
                                // in onActivityResult with request code 100, which re-checks
                                // permissions.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                                startActivityForResult(intent, 100);
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        validatePermission();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getApp().exit();
                    }
                })
                        .show();
            } else {
                validatePermission();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 100) {
            validatePermission();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the conversion listener so the tracker stops calling back into this
        // destroyed activity.
        AppsFlyerLib.getInstance().unregisterConversionListener();
        AdWordsAutomatedUsageReporter.disableAutomatedUsageReporting(getApplicationContext(),MY_ACCOUNT_CONVERSION_ID);
    }
    public String getMyUUID() {
        // Returns the MAC address string reported by the current Wi-Fi connection info; initFlyer
        // feeds it into the uuid hash.
        WifiManager wifiMng = (WifiManager) getApplicationContext().getSystemService(this.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMng.getConnectionInfo();
        String uuid = wifiInfo.getMacAddress();
        return uuid;
    }
    public void initComplete() {
        if (permission && init1 && init2) {
            // When adWords runs after initFlyer in the same pass from urlScheme, its call is the
            // one that finds all three flags true and navigates.
            if (!isStarted) {
                isStarted = true;
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                // The fade animations replace the default transition; they are applied after
                // startActivity and finish so they take effect.
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        }
    }



}
