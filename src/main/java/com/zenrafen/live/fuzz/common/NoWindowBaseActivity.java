/*
 * Base activity for screens built from a subclass layout. onCreate sets the layout, binds
 * ButterKnife views, runs init and then tints the status and navigation bars with the title
 * colour. Subclasses that include the shared title bar call initTitleBar, which sizes the bar,
 * finds the title and right-button views and sends back clicks to onBackPressed. The title and
 * button helpers do nothing while those views are null. Toasts, alerts, the user, RTC shortcuts
 * through the app's worker thread and a Flurry session from onStart to onDestroy round it out.
 */
package com.zenrafen.live.fuzz.common;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.flurry.android.FlurryAgent;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.agora.EngineConfig;
import com.zenrafen.live.fuzz.common.agora.MyEngineEventHandler;
import com.zenrafen.live.fuzz.common.agora.WorkerThread;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;

import io.agora.rtc.RtcEngine;

public abstract class NoWindowBaseActivity extends AppCompatActivity {

    protected abstract int getLayoutID();

    protected abstract void init();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        ButterKnife.bind(this);
        // init runs only after the layout is set and bound, so subclasses can use their views
        // there.
        init();
        initSystemBar();
    }

    protected void initSystemBar() {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19; the check keeps the call off older
        // releases, while the tint manager is still created on every release.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.cBgMainTitle));
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets just this bit and AND with its complement clears just this bit, so every
            // other window flag keeps its value.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The change takes effect only once the params are handed back through setAttributes.
        win.setAttributes(winParams);
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showMsg(int res) {
        Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
    }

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

    protected App getApp() {
        return (App) getApplication();
    }

    public void saveUserInfo(UserLoginBean userLoginBean) {
        getApp().saveUserInfo(userLoginBean);
    }

    /**
     * These stay null until initTitleBar finds them, which is why every helper below checks for
     * null.
     */
    private TextView tvTitle;
    private TextView tvDone;
    private RelativeLayout top;

    public void setTitleBackground(int res) {
        if (top != null) {
            top.setBackgroundResource(res);
        }
    }

    protected UserLoginBean getUserInfo() {
        UserLoginBean userInfo;
        try {
            // Any exception from the application instance, such as a failed cast, falls back to
            // the static App.getUserInfo.
            userInfo = getApp().getUserInfo();
        } catch (Exception e) {
            userInfo = App.getUserInfo();
        }
        return userInfo;
    }

    protected void initTitleBar() {
        try {
            top = (RelativeLayout) findViewById(R.id.top);
            // Below API 19 the status bar is not translucent, so the bar takes main_top_down as
            // its height; newer releases use main_top_smalldown. Both LayoutParams assume that top
            // sits inside a LinearLayout.
            if (Build.VERSION.SDK_INT < 19) {
                int height = getResources().getDimensionPixelOffset(R.dimen.main_top_down);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                top.setLayoutParams(lp);
            } else {
                int height = getResources().getDimensionPixelOffset(R.dimen.main_top_smalldown);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                top.setLayoutParams(lp);
            }
            // If the layout has no R.id.top view, setLayoutParams throws before this line is
            // reached. The empty catch then leaves tvTitle and tvDone null, and later title calls
            // are skipped.
            tvTitle = (TextView) findViewById(R.id.tvTitle);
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

    protected void initTitleBar(int res) {
        // The title can only be set after initTitleBar has looked up tvTitle.
        initTitleBar();
        setMyTitle(res);
    }

    protected void initTitleBar(String res) {
        initTitleBar();
        setMyTitle(res);
    }

    protected void setMyTitle(int res) {
        if (tvTitle != null) {
            tvTitle.setText(res);
        }
    }

    protected void setMyTitle(String res) {
        if (tvTitle != null) {
            tvTitle.setText(res);
        }
    }

    //右侧按钮的初始化，显示在右侧，点击后执行onclick
    protected void showRightButton(int res, View.OnClickListener onclick) {
        // Before initTitleBar has found tvDone, the call does nothing; afterwards it shows the
        // button with the given text and click handler.
        if (tvDone != null) {
            tvDone.setVisibility(View.VISIBLE);
            tvDone.setText(res);
            tvDone.setOnClickListener(onclick);
        }
    }

    public void showAlert(String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("ok", listener)
                .show();
    }

    public void showAlert(String msg) {
        // With a null listener, pressing "ok" only dismisses the dialog.
        showAlert(msg, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each screen opens a Flurry session here, and onDestroy ends it.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FlurryAgent.onEndSession(this);
        System.gc();
    }
}
