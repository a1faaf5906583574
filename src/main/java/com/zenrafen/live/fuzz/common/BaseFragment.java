/*
 * Base for fragments hosted by a BaseActivity. onCreateView inflates the layout a subclass names,
 * binds its views with ButterKnife and registers the fragment with the default EventBus.
 * onActivityCreated then runs the subclass's init, and onDestroy unregisters the fragment. In
 * between it offers the signed-in user, toast and alert helpers, and shortcuts to the RTC engine
 * objects held by the application's worker thread.
 */
package com.zenrafen.live.fuzz.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zenrafen.live.fuzz.common.agora.EngineConfig;
import com.zenrafen.live.fuzz.common.agora.MyEngineEventHandler;
import com.zenrafen.live.fuzz.common.agora.WorkerThread;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;

import io.agora.rtc.RtcEngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 必须BaseActivity的子类引用
 *
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the container; with true, inflate would return the
        // container instead of the fragment's own root view.
        View view = inflater.inflate(getLayoutID(), container, false);
        ButterKnife.bind(this, view);
        // onCreateView can run again for the same instance while registration lasts until
        // onDestroy, and EventBus throws when a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    protected abstract int getLayoutID();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point the views are bound and the host activity exists, so init can use both.
        init();
    }

    protected abstract void init();


    protected UserLoginBean getUserInfo() {
        if (getActivity() != null) {
            // The cast assumes the host is a BaseActivity; any other host throws
            // ClassCastException here.
            BaseActivity activity = (BaseActivity) getActivity();
            return activity.getUserInfo();
        } else {
            return App.getUserInfo();
        }
    }

    public void showMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showMsg(int res) {
        Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
    }

    public void showAlert(String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton("ok", listener)
                .show();
    }

    public class UnUse {
    }

    public void showAlert(String msg) {
        showAlert(msg, null);
    }


    protected App getApp() {
        // Returns null while detached; rtcEngine, worker, config and event call through it without
        // a check, so they need an attached fragment.
        return getActivity() != null ? (App) getActivity().getApplication() : null;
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


    //返回值标识当前Fragment是否进行了处理，如果处理则返回true
    public boolean onBack() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showwindow(UnUse unUse) {

    }

}
