/*
 * Shows the top-fans ranking in a pull-to-refresh list with two period tabs, fetching each tab's
 * list through FansAndFuzziesPresenter and caching it in list24 or listAll. A request only goes
 * out for a tab whose cache is still null; the tabs are disabled from onRefreshBegin until
 * refresh() delivers the answer, and refresh() stores it under currentPage. Switching tabs sets
 * the adapter type and either shows the cached list or clears the list and starts an automatic
 * refresh. Follow changes arrive over EventBus, registered in init and unregistered in onDestroy.
 */
package com.zenrafen.live.fuzz.module.live.activity;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

/**
 * Top fans ranking, last 24 hours (rbLast) or all time (rbAll); each tab's list is fetched once
 * and kept until the screen closes. Same behaviour as TopFuzziesActivity.
 */
public class TopFansActivity extends BaseActivity implements ChatHistoryView {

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
    /**
     * Created near the end of init, after the tab listener is attached; the listener cannot fire
     * before then because the initial check is made before it is set.
     */
    FansAndFuzziesAdapter adapter;

    /**
     * Null until that tab has loaded.
     */
    ArrayList list24;
    /**
     * Cache for the rbAll tab; once a request finishes refresh() makes it a list, empty rather
     * than null on failure.
     */
    ArrayList listAll;
    /**
     * Created in init and finished in onDestroy; its answers come back through refresh().
     */
    FansAndFuzziesPresenter presenter;
    /**
     * Shows a user's profile or a chat prompt when the adapter asks through showUserDialog.
     */
    UserDialog dialog;
    /**
     * R.id.rbLast or R.id.rbAll: the tab whose cache receives the next refresh.
     */
    int currentPage;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_top_fans;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        // Below KitKat only, top is given full width and a fixed height from
        // R.dimen.main_top_down.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            int height = getResources().getDimensionPixelOffset(R.dimen.main_top_down);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            top.setLayoutParams(lp);
        }
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        presenter = new FansAndFuzziesPresenter(this);
        // The rbLast check runs before the listener is set, so it starts no fetch; the first load
        // comes from the delayed autoRefresh at the end of init.
        currentPage = R.id.rbLast;
        rbLast.setChecked(true);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ArrayList cached;
                // Example: tapping rbAll with listAll still null sets FLAG_FANS, clears the list
                // and 150 ms later starts a refresh, which then calls getTopFans.
                if (checkedId == R.id.rbLast) {
                    adapter.setType(FansAndFuzziesAdapter.FLAG_FANS_24h);
                    currentPage = R.id.rbLast;
                    cached = list24;
                } else {
                    adapter.setType(FansAndFuzziesAdapter.FLAG_FANS);
                    currentPage = R.id.rbAll;
                    cached = listAll;
                }
                // A cached tab is shown at once with no request.
                if (cached != null) {
                    adapter.resetData(cached);
                } else {
                    adapter.resetData(null);
                    ptrLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ptrLayout.autoRefresh(true);
                        }
                    }, 150);
                }
            }
        });

        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Tabs stay locked until the answer arrives, so it lands in the right cache.
                rbLock();
                // Both requests are made for the signed-in user's name.
                String selfName = getUserInfo().getUsername();
                if (currentPage == R.id.rbAll && listAll == null) {
                    presenter.getTopFans(selfName);
                } else if (currentPage == R.id.rbLast && list24 == null) {
                    presenter.getTopFans_24h(selfName);
                } else {
                    rbUnLock();
                    ptrLayout.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is always allowed; whether it fetches is decided in onRefreshBegin.
                return true;
            }
        });

        dialog = new UserDialog(TopFansActivity.this, getUserInfo().getUsername());
        adapter = new FansAndFuzziesAdapter(TopFansActivity.this, null, FansAndFuzziesAdapter.FLAG_FANS_24h,
                this, getUserInfo().getUsername());
        ptrLayout.setPicassoTag(adapter.getPicassoTag());
        lv.setAdapter(adapter);
        lv.setOnScrollListener(ptrLayout);
        // The tabs are disabled before the first automatic refresh, as onRefreshBegin also does,
        // until refresh() re-enables them.
        rbLock();
        ptrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh(true);
            }
        }, 150);
    }

    @OnClick(R.id.ivBack)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void refresh(final ArrayList data) {
        // Posting to the UI thread keeps cache, adapter and view updates on the main thread,
        // whatever thread the presenter answers on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed request gives no list; the tab then shows as loaded and empty.
                ArrayList copy = data == null ? new ArrayList() : new ArrayList(data);
                // The answer goes to the tab in currentPage; since the tabs stay disabled during
                // the request, that is the tab that asked.
                if (currentPage == R.id.rbAll) {
                    listAll = copy;
                } else {
                    list24 = copy;
                }
                // The adapter gets the same list object that is stored as the cache.
                adapter.resetData(copy);
                rbUnLock();
                ptrLayout.refreshComplete();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateItemFollow(EventType.FollowStatus status) {
        // The adapter takes the follow state as 1 for following and 0 otherwise.
        adapter.updateItemFollow(status.isFollow ? 1 : 0);
    }

    @Override
    public void showUserDialog(String username, int type) {
        // Type 0 opens the profile dialog; any other value opens the chat prompt.
        if (type == 0)
            dialog.show(username);
        else
            dialog.showChatAlert(username);
    }

    private void rbLock() {
        rbAll.setEnabled(false);
        rbLast.setEnabled(false);
    }

    private void rbUnLock() {
        rbAll.setEnabled(true);
        rbLast.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // The presenter is finished and the EventBus subscription removed before teardown; the
        // unregister pairs with the register in init.
        presenter.finish();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
