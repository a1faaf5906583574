/*
 * Shows the greeting conversation list that GreenDaoUtil.querySayHiGroup returns for the current
 * user and lets the user open or delete entries. Pull-to-refresh, the automatic refresh after init
 * and each delete all post EventMessRefresh on EventBus. refreshSayHi reloads the list on a single
 * worker thread and then updates the adapter on the UI thread. Tapping a row opens
 * ChatSingleActivity for that user, and closing with an empty list posts a sticky SayHiEmpty
 * event.
 */
package com.zenrafen.live.fuzz.module.message.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.greendao.gen.BlockListGreenDao;
import com.greendao.gen.MessageGreenDao;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.SayHiListAdapter;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.model.bean.EventMessRefresh;
import com.zenrafen.live.fuzz.model.bean.MessageListBean;
import com.zenrafen.live.fuzz.model.greendaobean.MessageGreen;
import com.zenrafen.live.fuzz.module.message.bean.MessageInfo;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenu;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuCreator;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuItem;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuListView;
import com.zenrafen.live.fuzz.utils.CommonUtil;
import com.zenrafen.live.fuzz.utils.GreenDaoUtil;
import com.zenrafen.live.fuzz.utils.Mlog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SayHiActivity extends BaseActivity {
    SayHiListAdapter adapter;

    @BindView(R.id.sayhilv)
    SwipeMenuListView lv;
    @BindView(R.id.sayhiLayout)
    ListPtrFrameLayout layout;
    String selfname;
    List<MessageGreen> sayhilist = new ArrayList<>();
    MessageGreenDao messageGreenDao;
    BlockListGreenDao blockListGreenDao;
    /**
     * A single worker thread, so overlapping refresh events queue up and each reload of sayhilist
     * finishes before the next one starts.
     */
    ExecutorService singlepool = Executors.newSingleThreadExecutor();
    MessageListBean messagelistbean;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_say_hi;
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        initTitleBar();
        selfname = getUserInfo().getUsername();
        messagelistbean = new MessageListBean();
        messageGreenDao = GreenDaoUtil.messageGreenDao;
        blockListGreenDao = GreenDaoUtil.blockListGreenDao;
        adapter = new SayHiListAdapter(this);
        lv.setAdapter(adapter);
        lv.setNestParent(layout);
        createSwipeMenu();
        layout.setPicassoTag(adapter.picassoTag);
        lv.setOnScrollListener(layout);
        // Starts the first load 150 ms after init by running the refresh animation; onRefreshBegin
        // then posts the refresh event.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.autoRefresh(true);
            }
        }, 150);
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Loads nothing directly. Because this activity is registered, the posted event
                // reaches refreshSayHi, and any other EventMessRefresh subscriber receives it too.
                EventBus.getDefault().post(new EventMessRefresh());
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning true allows a pull at any scroll position; row swipes are handled by
                // disabling the layout in the swipe listener.
                return true;
            }
        });
    }

    /**
     * The query runs off the main thread on singlepool. Only the adapter reset and
     * refreshComplete, which stops the pull animation, go back to the UI thread.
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
                        adapter.resetData(sayhilist);
                        layout.refreshComplete();
                    }
                });
            }
        });
    }

    /**
     * Sorts in place, newest first, by getDate: dates 5, 9 and 7 end up as 9, 7, 5, and equal
     * dates compare as 0 so the sort keeps their relative order.
     */
    private void sortConversionListByLastTime(List<MessageGreen> conversionlist) {
        Collections.sort(conversionlist, new Comparator<MessageGreen>() {
            @Override
            public int compare(MessageGreen messageGreen1, MessageGreen messageGreen2) {
                if (messageGreen1.getDate() == messageGreen2.getDate()) {
                    return 0;
                } else if (messageGreen1.getDate() > messageGreen2.getDate()) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }

    public void loadMessage() {
        Mlog.e("loadSayhi--------------");
        // Swaps in a new list reference from the query instead of changing the list the adapter
        // was last given.
        sayhilist = GreenDaoUtil.querySayHiGroup(selfname);
    }

    private void createSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // swipe-out delete button
                SwipeMenuItem openItem = new SwipeMenuItem(SayHiActivity.this);
                openItem.setBackground(R.color.deletebg);
                // A width of 70 dp converted to pixels for the device's screen density.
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
                // Index 0 is the single delete item built above. Other indexes are ignored, and
                // the method returns true either way.
                switch (index) {
                    case 0:
                        MessageGreen messageGreen = adapter.getItem(position);
                        // Deletes every stored message between selfname and this row's user in one
                        // transaction, not just greetings. It then posts a refresh so the list
                        // reloads from the database, while removeItem drops the row on screen at
                        // once.
                        messageGreenDao.deleteInTx(GreenDaoUtil.queryUserAllMessage(selfname, messageGreen.getUsername()));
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

                // The chat screen is opened with only the peer's username and nickname, wrapped in
                // a MessageInfo under the key messageinfo.
                MessageInfo messageInfo = new MessageInfo(messageGreen.getUsername(), messageGreen.getNickname());
                Intent intent = new Intent(SayHiActivity.this, ChatSingleActivity.class);
                intent.putExtra("messageinfo", messageInfo);
                startActivity(intent);
            }
        });
        lv.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int pos) {
                // Pull-to-refresh is off for the length of a row swipe and back on when the swipe
                // ends, so the container does not take the swipe as a pull.
                layout.setEnabled(false);
            }

            @Override
            public void onSwipeEnd(int pos) {
                layout.setEnabled(true);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // A sticky SayHiEmpty event is posted when the list is empty at close, so a subscriber
        // that registers later still receives it.
        if (sayhilist.size() == 0)
            EventBus.getDefault().postSticky(new EventMessRefresh.SayHiEmpty());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
