/*
 * Shows two switchable rankings, one chosen with rbLast and one with rbAll, and loads each one
 * once through FansAndFuzziesPresenter before caching it in list24 or listAll. The field
 * currentPage records which ranking is on screen. The checked-change listener, the pull-to-refresh
 * handler and refresh all branch on it, so it must be set before a refresh starts. A refresh
 * begins with rbLock, the presenter answers through refresh, and refresh fills the cache and
 * adapter, unlocks the buttons and closes the refresh header. Follow-status events from EventBus
 * reach the adapter between init and onDestroy.
 */
package com.zenrafen.live.fuzz.module.live.activity;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.FansAndFuzziesAdapter;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.dialog.UserDialog;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.module.everyone.view.ChatHistoryView;
import com.zenrafen.live.fuzz.presenter.FansAndFuzziesPresenter;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopFuzziesActivity extends BaseActivity implements ChatHistoryView{


    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.ptrLayout)
    ListPtrFrameLayout ptrLayout;
    @BindView(R.id.rbAll)
    RadioButton rbAll;
    @BindView(R.id.rbLast)
    RadioButton rbLast;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.top)
    RelativeLayout top;
    FansAndFuzziesAdapter adapter;

    /**
     * Cached rows for the rbLast ranking. Null means nothing has loaded yet, and only then does
     * the refresh handler call the presenter.
     */
    ArrayList list24;
    /**
     * Cached rows for the rbAll ranking, with the same null-means-unloaded rule as list24.
     */
    ArrayList listAll;
    FansAndFuzziesPresenter presenter;
    UserDialog dialog;
    /**
     * Holds a view id, either R.id.rbLast or R.id.rbAll, not an index. It starts at rbLast to
     * match the first automatic load.
     */
    int currentPage;


    @Override
    protected int getLayoutID() {
        return R.layout.activity_top_fuzzies;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        // Below KitKat, top gets new params with full width and a height of main_top_down. On
        // later versions its layout is left as the base class set it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //需要兼容4.4之下版本
            int height = getResources().getDimensionPixelOffset(R.dimen.main_top_down);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            top.setLayoutParams(lp);
        }

    }

    @Override
    protected void init() {
        // Registered here and unregistered in onDestroy, so updateItemFollow only receives events
        // in between.
        EventBus.getDefault().register(this);
        presenter = new FansAndFuzziesPresenter(this);

        currentPage = R.id.rbLast;

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Example: checking rbAll while listAll is null sets type 3, empties the adapter
                // with resetData(null) and schedules autoRefresh. Checking rbLast afterwards finds
                // list24 cached and shows it without a request.
                boolean needRefresh = false;
                if (checkedId == R.id.rbLast) {
                    adapter.setType(1);
                    currentPage = R.id.rbLast;
                    if(list24==null)
                        needRefresh=true;
                    else
                        adapter.resetData(list24);
                } else {
                    adapter.setType(3);
                    currentPage = R.id.rbAll;
                    if(listAll==null)
                        needRefresh=true;
                    else
                        adapter.resetData(listAll);
                }
                if(needRefresh){
                    adapter.resetData(null);
                    // autoRefresh runs 150 ms later from ptrLayout's message queue and triggers
                    // onRefreshBegin below, which reads the currentPage just set.
                    ptrLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ptrLayout.autoRefresh(true);
                        }
                    },150);
                }
            }
        });

        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The buttons stay disabled until refresh or the cached branch unlocks them. This
                // keeps currentPage from changing while a request is pending, so the reply is
                // filed under the ranking that asked for it.
                rbLock();
                if(currentPage==R.id.rbAll){
                    if(listAll==null)
                        presenter.getTopFuzzies(getUserInfo().getUsername());
                    else{
                        // Pulling on a ranking that is already loaded makes no request: the
                        // buttons unlock and the refresh ends at once, so a cached ranking is not
                        // reloaded by pulling.
                        rbUnLock();
                        ptrLayout.refreshComplete();
                    }
                }else{
                    if(list24==null)
                        presenter.getTopFuzzies_24h(getUserInfo().getUsername());
                    else{
                        rbUnLock();
                        ptrLayout.refreshComplete();
                    }
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning true lets a pull start whatever the content's scroll position.
                return true;
            }
        });

        dialog = new UserDialog(TopFuzziesActivity.this, getUserInfo().getUsername());
        // The adapter starts with no rows and type 1, matching the initial rbLast page.
        adapter = new FansAndFuzziesAdapter(TopFuzziesActivity.this, null, 1, this , getUserInfo().getUsername());
        ptrLayout.setPicassoTag(adapter.getPicassoTag());
        lv.setAdapter(adapter);
        lv.setOnScrollListener(ptrLayout);
        // Locked before the first automatic refresh; refresh unlocks the buttons when the first
        // rbLast reply arrives.
        rbLock();
        ptrLayout.postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    ptrLayout.autoRefresh(true);
                }
            }, 150
        );

    }

    @OnClick(R.id.ivFuzzBack)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void refresh(final ArrayList data) {
        // All cache and view changes are moved onto the main thread; runOnUiThread runs the task
        // at once when the caller is already on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reply's elements are copied into the cache for the current page, while the
                // adapter is given the data list itself.
                if (currentPage == R.id.rbAll) {
                    if (listAll == null)
                        listAll = new ArrayList();
                    else
                        listAll.clear();
                    listAll.addAll(data);
                } else {
                    if (list24 == null)
                        list24 = new ArrayList();
                    else
                        list24.clear();
                    list24.addAll(data);
                }
                adapter.resetData(data);
                rbUnLock();
                ptrLayout.refreshComplete();
            }
        });
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateItemFollow(EventType.FollowStatus status) {
        // Maps the event's boolean to 1 for followed and 0 for not followed.
        if(status.isFollow)
            adapter.updateItemFollow(1);
        else
            adapter.updateItemFollow(0);
    }

    @Override
    public void showUserDialog(String username, int type) {
        // Type 0 opens the user dialog; any other type opens the chat alert for that username.
        if(type==0)
            dialog.show(username);
        else
            dialog.showChatAlert(username);
    }

    private void rbLock(){
        rbAll.setEnabled(false);
        rbLast.setEnabled(false);
    }
    private void rbUnLock(){
        rbAll.setEnabled(true);
        rbLast.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // The presenter is finished before its reference is dropped, and the EventBus subscription
        // ends before super.onDestroy.
        presenter.finish();
        adapter=null;
        list24=null;
        listAll=null;
        dialog=null;
        presenter=null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
