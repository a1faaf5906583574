/*
 * Shows two switchable video rankings, one chosen with rbLast and one with rbAll, fetched through
 * FansAndFuzziesPresenter with getTopVideos_24h and getTopVideos and kept in list24 and listAll.
 * currentPage decides which request a refresh makes and which cache a reply fills. The radio
 * buttons are locked from the start of each refresh until refresh or the cached branch unlocks
 * them. Each ranking is requested only while its cache is null; later pulls and tab switches reuse
 * the cache. EventBus follow events update adapter rows from init until onDestroy.
 */
package com.zenrafen.live.fuzz.module.live.activity;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.TopVideosAdapter;
import com.zenrafen.live.fuzz.api.FansAndFuzziesApiService;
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

public class TopVideosActivity extends BaseActivity implements ChatHistoryView{


    @BindView(R.id.ivVideosBack)
    ImageView ivVideosBack;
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
    TopVideosAdapter adapter;

    /**
     * Null until the first rbLast reply; after that it holds a copy of that reply's rows.
     */
    ArrayList list24;
    /**
     * Null until the first rbAll reply, then holds that ranking's rows.
     */
    ArrayList listAll;
    FansAndFuzziesPresenter presenter;
    FansAndFuzziesApiService service;
    UserDialog dialog;

    /**
     * Stores R.id.rbLast or R.id.rbAll; init sets rbLast before the first refresh.
     */
    int currentPage;


    @Override
    protected int getLayoutID() {
        return R.layout.activity_top_videos;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        // Before KitKat, top is given full width and the main_top_down height in place of its
        // layout params.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //需要兼容4.4之下版本
            int height = getResources().getDimensionPixelOffset(R.dimen.main_top_down);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            top.setLayoutParams(lp);
        }

    }

    @Override
    protected void init() {
        // Paired with the unregister in onDestroy; updateItemFollow receives FollowStatus events
        // only while registered.
        EventBus.getDefault().register(this);
        presenter = new FansAndFuzziesPresenter(this);
        currentPage = R.id.rbLast;

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Example: switching to rbAll for the first time sets type 1 and clears the
                // adapter, then starts a refresh 150 ms later that requests getTopVideos.
                // Switching back to rbLast shows list24 directly, because it was filled by the
                // first load.
                boolean needRefresh = false;
                if (checkedId == R.id.rbLast) {
                    adapter.setType(0);
                    currentPage = R.id.rbLast;
                    if(list24==null)
                        needRefresh=true;
                    else
                        adapter.resetData(list24);
                } else {
                    adapter.setType(1);
                    currentPage = R.id.rbAll;
                    if(listAll==null)
                        needRefresh=true;
                    else
                        adapter.resetData(listAll);
                }
                if(needRefresh){
                    adapter.resetData(null);
                    // The delayed autoRefresh goes through onRefreshBegin, which reads the
                    // currentPage just stored.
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
                // Locking here stops a tab change while a request is outstanding, so the reply is
                // stored under the page that requested it.
                rbLock();
                if(currentPage==R.id.rbAll){
                    if(listAll==null)
                        presenter.getTopVideos(getUserInfo().getUsername());
                    else{
                        // The cache is already filled, so no request is sent; the buttons unlock
                        // and the header closes immediately.
                        rbUnLock();
                        ptrLayout.refreshComplete();
                    }
                }else{
                    if(list24==null)
                        presenter.getTopVideos_24h(getUserInfo().getUsername());
                    else{
                        rbUnLock();
                        ptrLayout.refreshComplete();
                    }
                }
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Always true, so a pull can start regardless of how far the content is scrolled.
                return true;
            }
        });
        dialog = new UserDialog(TopVideosActivity.this, getUserInfo().getUsername());
        // Created empty with type 0, the type the listener uses for rbLast.
        adapter = new TopVideosAdapter(TopVideosActivity.this, null, 0, this, getUserInfo().getUsername());
        ptrLayout.setPicassoTag(adapter.getPicassoTag());
        lv.setAdapter(adapter);
        lv.setOnScrollListener(ptrLayout);
        // The buttons stay locked until refresh handles the first rbLast reply.
        rbLock();
        ptrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh(true);
            }
        }, 150);

    }

    @OnClick(R.id.ivVideosBack)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void refresh(final ArrayList data) {
        // Cache and adapter updates, the unlock and refreshComplete all run on the main thread
        // through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
                    list24.clear();
                    list24.addAll(data);
                }
                // The adapter gets the reply list itself, while the caches hold copies of its
                // elements.
                adapter.resetData(data);
                rbUnLock();
                ptrLayout.refreshComplete();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateItemFollow(EventType.FollowStatus status) {
        // Passes 1 when the event reports following and 0 otherwise.
        if(status.isFollow)
            adapter.updateItemFollow(1);
        else
            adapter.updateItemFollow(0);
    }

    @Override
    public void showUserDialog(String username, int type) {
        // Type 0 shows the user dialog for the username; other values show the chat alert.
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
        // Finishes the presenter, drops the references, then leaves EventBus before calling
        // super.onDestroy.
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
