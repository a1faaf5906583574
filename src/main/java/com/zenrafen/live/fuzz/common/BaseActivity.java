/*
 * Abstract base for the app's activities that fixes a setup order (layout, view binding, window
 * flags, then the subclass's init), routes the base context through Calligraphy, and starts and
 * ends an analytics session with the activity. It reaches the voice/video engine, its config and
 * its event handler through App.workerThread(), which creates the worker thread on first use.
 * Optional title-bar helpers look up shared view ids and quietly do nothing when a layout lacks
 * them.
 */
package com.zenrafen.live.fuzz.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.flurry.android.FlurryAgent;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.agora.EngineConfig;
import com.zenrafen.live.fuzz.common.agora.MyEngineEventHandler;
import com.zenrafen.live.fuzz.common.agora.WorkerThread;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;

import io.agora.rtc.RtcEngine;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {


    /**
     * The layout must be set before ButterKnife binds, so that bound views exist; subclasses' init
     * runs last and can rely on both the bound views and the window flags.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        ButterKnife.bind(this);
        initWindow();
        init();
    }

    protected void initWindow(){
        // Translucent status bar is requested only on API 19 (KitKat) and above.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the default font set in App to views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void showMsg(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }
    public void showMsg(int res){
        Toast.makeText(this,res,Toast.LENGTH_SHORT).show();
    }

    /**
     * Each of these accessors goes through App.workerThread(), so the first one called may create
     * and start the worker thread and wait until it is ready.
     */
    protected final RtcEngine rtcEngine() {
        return getApp().workerThread().getRtcEngine();
    }

    protected final WorkerThread worker() {
        return getApp().workerThread();
    }

    protected final EngineConfig config() {
        return getApp().workerThread().getEngineConfig();
    }

    protected final MyEngineEventHandler event() {
        return getApp().workerThread().eventHandler();
    }

    protected  App getApp(){
        return ((App)getApplication());
    }

    public void saveUserInfo(UserLoginBean userLoginBean){
        getApp().saveUserInfo(userLoginBean);
    }


    /**
     * Assigned only by initTitleBar, so setTitleBackground does nothing until that has run and
     * found the view.
     */
    private RelativeLayout top;



    public void setTitleBackground(int resource){
        if (top!=null){
            top.setBackgroundResource(resource);
        }
    }


    protected abstract int getLayoutID();

    protected abstract void init();

    /**
     * Both branches read the same stored user through App's static getUserInfo.
     */
    protected UserLoginBean getUserInfo(){
        try {
            return getApp().getUserInfo();
        }catch (Exception e){
            return App.getUserInfo();
        }

    }

    private TextView tvTitle, tvDone;

    /**
     * Any exception, for example a layout without tvBack, is swallowed, leaving later lookups
     * unassigned, so setMyTitle and showRightButton then do nothing. Below API 19 the bar's height
     * is set from main_top_down, using LinearLayout params, so the bar's parent should be a
     * LinearLayout.
     */
    protected void initTitleBar() {
        try {
            top = (RelativeLayout) findViewById(R.id.top);
            if (Build.VERSION.SDK_INT < 19) {
                int height = getResources().getDimensionPixelOffset(R.dimen.main_top_down);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                top.setLayoutParams(lp);
            }
            tvTitle = ((TextView) findViewById(R.id.tvTitle));
            tvDone = (TextView) findViewById(R.id.tvDone);
            findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
        }
    }

    protected void initTitleBar(int resId) {
        initTitleBar();
        setMyTitle(resId);
    }

    protected void setMyTitle(int resId) {
        if (tvTitle != null)
            tvTitle.setText(resId);
    }

    protected void showRightButton(int res, View.OnClickListener listener) {
        if (tvDone != null) {
            tvDone.setVisibility(View.VISIBLE);
            tvDone.setText(res);
            tvDone.setOnClickListener(listener);
        }
    }
    /**
     * With a null listener the "ok" button just dismisses the dialog.
     */
    public void showAlert(String msg, DialogInterface.OnClickListener listener){
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("ok",listener)
                .show();

    }
    public void showAlert(String msg){
        showAlert(msg,null);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with onEndSession in onDestroy, so each session covers this activity from its
        // start until it is destroyed.
        FlurryAgent.onStartSession(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        FlurryAgent.onEndSession(this);
        System.gc();
    }

    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            showAlert("No Google Play");
        }
    }
}
