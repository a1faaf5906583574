/*
 * Lists the current user's private-call conversations from the local greenDAO store and lets the
 * user open or delete them. Every refresh goes through an EventMessRefresh posted on EventBus: the
 * pull-to-refresh gesture, the automatic refresh shortly after init, and a delete. refreshSayHi
 * receives that event on the main thread, reloads the list on a single background thread and hands
 * the result to the adapter on the UI thread. Tapping a row opens RoomActivity to place a call,
 * and closing with an empty list posts a sticky event.
 */
package com.zenrafen.live.fuzz.module.message.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.greendao.gen.MessageGreenDao;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.PrivateCallAdapter;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.LocalUserInfo;
import com.zenrafen.live.fuzz.common.dialog.UserDialog;
import com.zenrafen.live.fuzz.model.bean.EventMessRefresh;
import com.zenrafen.live.fuzz.model.bean.GetRoomBean;
import com.zenrafen.live.fuzz.model.greendaobean.MessageGreen;
import com.zenrafen.live.fuzz.module.everyone.activity.RoomActivity;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenu;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuCreator;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuItem;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuListView;
import com.zenrafen.live.fuzz.utils.CommonUtil;
import com.zenrafen.live.fuzz.utils.GreenDaoUtil;
import com.zenrafen.live.fuzz.view.CommonView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivateCallActivity extends BaseActivity implements CommonView {
    PrivateCallAdapter adapter;

    @BindView(R.id.top)
    RelativeLayout top;
    @BindView(R.id.lv)
    SwipeMenuListView lv;
    @BindView(R.id.Layout)
    ListPtrFrameLayout layout;
    String selfname;
    List<MessageGreen> privatecalllist = new ArrayList<>();
    MessageGreenDao messageGreenDao;
    /**
     * A single worker thread, so reload requests queue and run one after another rather than
     * overlapping while they assign privatecalllist.
     */
    ExecutorService singlepool = Executors.newSingleThreadExecutor();
    UserDialog userDialog;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_private_call;
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initTitleBar();
        // selfname keys every query and delete below, and also the user dialog.
        selfname = getUserInfo().getUsername();
        messageGreenDao = GreenDaoUtil.messageGreenDao;
        userDialog = new UserDialog(this, selfname);
        // The activity is passed as the CommonView, so adapter rows can call back into
        // showUserDialog.
        adapter = new PrivateCallAdapter(this, this);
        lv.setAdapter(adapter);
        lv.setNestParent(layout);
        createSwipeMenu();
        layout.setPicassoTag(adapter.picassoTag);
        lv.setOnScrollListener(layout);
        // Starts the first load 150 ms after init by running the refresh animation, which calls
        // onRefreshBegin and so posts the refresh event.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.autoRefresh(true);
            }
        }, 150);
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The handler loads no data itself. Because this activity is registered, posting
                // the event reaches refreshSayHi below, as well as any other registered
                // EventMessRefresh subscriber.
                EventBus.getDefault().post(new EventMessRefresh());
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Always returning true allows a pull at any list position. Row swipes are kept
                // apart by disabling the layout in the swipe listener instead.
                return true;
            }
        });
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it only schedules work. The query
     * runs on singlepool, then resetData and refreshComplete run back on the UI thread, and
     * refreshComplete ends the pull animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSayHi(EventMessRefresh sayHiRefresh) {
        singlepool.execute(new Runnable() {
            @Override
            public void run() {
                loadMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs after loadMessage has replaced privatecalllist, because it is
                        // posted only once the worker task's query has returned.
                        adapter.resetData(privatecalllist);
                        layout.refreshComplete();
                    }
                });
            }
        });
    }

    private void loadMessage() {
        // Swaps in a new list reference instead of filling the old list; the adapter receives it
        // through resetData.
        privatecalllist = GreenDaoUtil.queryPrivateCallGroup(selfname);
    }

    private void createSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // swipe-out delete button
                SwipeMenuItem openItem = new SwipeMenuItem(PrivateCallActivity.this);
                openItem.setBackground(R.color.deletebg);
                // A fixed width of 70 dp converted to pixels for the device's screen density.
                openItem.setWidth(CommonUtil.dip2px(70));
                openItem.setTitle(getResources().getString(R.string.Delete));
                openItem.setTitleSize(15);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        lv.setMenuCreator(creator);
        lv.setSwipeDirection(1);
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only index 0 exists, the single delete item built above. Any other index is
                // ignored but still returns true.
                switch (index) {
                    case 0:
                        MessageGreen messageGreen = adapter.getItem(position);
                        // Deletes every stored private-call message between selfname and this
                        // row's user in one transaction, then posts a refresh so the list reloads
                        // from the database. removeItem updates the visible row at once, without
                        // waiting for that reload.
                        messageGreenDao.deleteInTx(GreenDaoUtil.queryUserAllPrivateCallMessage(selfname, messageGreen.getUsername()));
                        EventBus.getDefault().post(new EventMessRefresh());
                        adapter.removeItem(position);
                        break;
                }
                return true;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageGreen messageGreen = adapter.getItem(position);
                toOneOrOne(messageGreen);
            }
        });
        lv.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int pos) {
                // Pull-to-refresh is switched off while a row is being swiped and switched back on
                // when the swipe ends, so the layout does not react to the swipe gesture.
                layout.setEnabled(false);
            }

            @Override
            public void onSwipeEnd(int pos) {
                layout.setEnabled(true);
            }
        });
    }

    /**
     * Builds the GetRoomBean for an outgoing call. Name, nickname, avatar and gender come from the
     * message row, and the diamond balance comes from the current user in LocalUserInfo. Recording
     * is off, the timeout array is empty, and the bean is marked as a call of type discovery-call.
     */
    public void toOneOrOne(MessageGreen messageGreen) {
        GetRoomBean bean = new GetRoomBean();
        bean.setName(messageGreen.getUsername());
        bean.setNickname(messageGreen.getNickname());
        bean.setIcon(messageGreen.getAvatar());
        bean.setGender(messageGreen.getGender());
        bean.setDiamonds(LocalUserInfo.getUserInfo().getDiamonds());
        bean.setRecording_flag(0);
        bean.setTimeout(new String[0]);
        bean.setFromCall(true);
        bean.setPrivateCallType("discovery-call");
        Intent intent = new Intent(PrivateCallActivity.this, RoomActivity.class);
        // The extra keys are case-sensitive strings, so the receiving activity must read them with
        // exactly this spelling.
        intent.putExtra("MAtCh_gEt_roOm_BEan", bean);
        intent.putExtra("maTch_sEX", 0);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // An empty list at close is announced as a sticky PrivateCallEmpty event, so a subscriber
        // that registers later still receives it.
        if (privatecalllist.size() == 0)
            EventBus.getDefault().postSticky(new EventMessRefresh.PrivateCallEmpty());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void showUserDialog(String username, int type) {
        // Maps type codes 0 to 3 onto four UserDialog views; any other code shows nothing.
        switch (type) {
            case 0:
                userDialog.show(username);
                break;
            case 1:
                userDialog.showChatAlert(username);
                break;
            case 2:
                userDialog.hostShow(username);
                break;
            case 3:
                userDialog.msgShow(username);
                break;
        }
    }
}
