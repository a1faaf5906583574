/*
 * Lists the current user's secret-message conversations in a pull-to-refresh swipe list, filled
 * from GreenDaoUtil.querySecretGroup for the logged-in username. Any EventMessRefresh on the event
 * bus triggers a reload, including the one posted when the user pulls down. The query runs on a
 * single worker thread, and the result is handed to the adapter on the UI thread, which also ends
 * the refresh animation. Swiping a row reveals a Delete button that removes every secret message
 * exchanged with that user, and tapping a row opens LiveRoomActivity for that user. On destroy, an
 * empty list is announced with a sticky event.
 */
package com.zenrafen.live.fuzz.module.message.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.greendao.gen.MessageGreenDao;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.SecretAdapter;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.model.bean.EventMessRefresh;
import com.zenrafen.live.fuzz.model.bean.PayLoad;
import com.zenrafen.live.fuzz.model.greendaobean.MessageGreen;
import com.zenrafen.live.fuzz.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenu;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuCreator;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuItem;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuListView;
import com.zenrafen.live.fuzz.utils.CommonUtil;
import com.zenrafen.live.fuzz.utils.GreenDaoUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecretActivity extends BaseActivity {


    @BindView(R.id.secretlv)
    SwipeMenuListView lv;
    SecretAdapter adapter;

    MessageGreenDao messageGreenDao;
    /**
     * Each reload replaces this list on the worker thread and then passes it to the adapter.
     * onDestroy reads its size to decide whether to post the empty notice.
     */
    List<MessageGreen> secretlist = new ArrayList<>();
    String selfname;
    @BindView(R.id.secretLayout)
    ListPtrFrameLayout layout;

    /**
     * A single thread runs reloads one at a time, in the order the events arrive, so two queries
     * never overlap.
     */
    ExecutorService singlepool = Executors.newSingleThreadExecutor();

    @Override
    protected int getLayoutID() {
        return R.layout.activity_secret;
    }

    @Override
    protected void init() {
        // Registration must happen before the automatic refresh below posts its event, or that
        // first load would be missed. It is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        initTitleBar();
        // The current user's name is the key for both the conversation query and the per-user
        // delete.
        selfname = getUserInfo().getUsername();

        messageGreenDao = GreenDaoUtil.messageGreenDao;

        adapter = new SecretAdapter(this);
        lv.setAdapter(adapter);

        // The pull-to-refresh container is given to the list as its nested parent and also
        // receives the list's scroll events.
        lv.setNestParent(layout);
        createSwipeMenu();
        layout.setPicassoTag(adapter.picassoTag);
        lv.setOnScrollListener(layout);
        //初始化时显示加载图
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.autoRefresh(true);
            }
        }, 150);

        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //下拉刷新时，刷新全部消息
                EventBus.getDefault().post(new EventMessRefresh());
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling down is always allowed, whatever the list's scroll position.
                return true;
            }
        });
    }

    /**
     * This runs on the main thread but only queues the query. Refresh events posted from other
     * screens, and this screen's own delete, reload the list the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSayHi(EventMessRefresh sayHiRefresh) {
        singlepool.execute(new Runnable() {
            @Override
            public void run() {
                loadMessage();
                // Adapter updates and refreshComplete touch views, so they are sent back to the UI
                // thread once the query returns.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.resetData(secretlist);
                        layout.refreshComplete();
                    }
                });

            }
        });
    }

    private void loadMessage() {
        secretlist = GreenDaoUtil.querySecretGroup(selfname);
    }


    private void createSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        SecretActivity.this);

                openItem.setBackground(R.color.deletebg);
                // set item width
                openItem.setWidth(CommonUtil.dip2px(70));
                // set item title
                openItem.setTitle(SecretActivity.this.getResources().getString(R.string.Delete));
                // set item title fontsize
                openItem.setTitleSize(15);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };
        lv.setMenuCreator(creator);


        lv.setSwipeDirection(1);



// set MenuListener
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {


            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu built above has a single item, so index 0 is the only case.
                switch (index) {
                    case 0:
                        // delete all secret messages with this user

                        MessageGreen messageGreen = adapter.getItem(position);
                        // Every secret message between the two users is deleted in one
                        // transaction. The refresh event then makes this list and any other
                        // subscriber reload, while removeItem drops the row at once without
                        // waiting for that reload.
                        messageGreenDao.deleteInTx(GreenDaoUtil.queryUserAllSecretMessage(selfname, messageGreen.getUsername()));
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
                // The row's username is the only data passed on to the live room.
                MessageGreen messageGreen = adapter.getItem(position);
                toLiveWatch(messageGreen.getUsername());
            }
        });


        // The refresh container is disabled for the length of a row swipe, so the drag is not also
        // read as a pull-down. onSwipeEnd turns it back on.
        lv.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int pos) {
                layout.setEnabled(false);
            }

            @Override
            public void onSwipeEnd(int pos) {
                layout.setEnabled(true);
            }
        });
    }

    /**
     * The PayLoad only carries the null room and the username into the bundle. The type values
     * 1005 and 2 and both ids of 0 are fixed. SINGLE_TOP reuses the live room if it is already on
     * top of the task.
     */
    private void toLiveWatch(String chatusername) {

        PayLoad bean = new PayLoad();
        bean.setRoom(null);
        bean.setUsername(chatusername);
        Intent intent = new Intent(this, LiveRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("LiVE_rOom_nO", bean.getRoom());
        bundle.putString("LiVE_UsERNaME", bean.getUsername());
        bundle.putInt("LiVE_TypE", 1005);
        bundle.putInt("LiVE_WatCh_TyPE", 2);
        bundle.putLong("LiVE_uiD1", 0);
        bundle.putLong("LiVE_UiD2", 0);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);


    }
    @Override
    protected void onDestroy() {
        // The event is sticky so a subscriber that registers after this screen closes still
        // receives it.
        if (secretlist.size()==0){
            EventBus.getDefault().postSticky(new EventMessRefresh.SecretEmpty());
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
