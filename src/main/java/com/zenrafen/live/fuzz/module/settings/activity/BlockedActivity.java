/*
 * Shows the current user's blocked list in a pull-to-refresh swipe list, where each row offers an
 * unblock action that asks for confirmation before calling the presenter. The presenter is created
 * in init and fetches the list whenever the pull handler fires, and an automatic refresh is posted
 * shortly after setup. Results come back through refresh, which moves to the UI thread, replaces
 * the adapter data and ends the refresh animation. The presenter is finished in onDestroy.
 */
package com.zenrafen.live.fuzz.module.settings.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenu;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuCreator;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuItem;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuListView;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.BlockedAdapter;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.model.bean.BlockedBean;
import com.zenrafen.live.fuzz.module.settings.view.RefreshView;
import com.zenrafen.live.fuzz.presenter.BlockedPresenter;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;
import com.zenrafen.live.fuzz.utils.Utils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 黑名单列表
 */

public class BlockedActivity extends BaseActivity implements RefreshView<BlockedBean> {

    /**
     * Filled from R.id.swipeList by BlockedActivity_ViewBinding and set back to null when that
     * binding is unbound.
     */
    @BindView(R.id.swipeList)
    SwipeMenuListView smList;
    @BindView(R.id.ptrLayout)
    ListPtrFrameLayout layout;

    BlockedAdapter adapter;

    /**
     * Created in init with this activity as its RefreshView, so fetched lists arrive through
     * refresh below.
     */
    BlockedPresenter presenter;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_blocked;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        initTitleBar(R.string.settings_blocked);
    }

    @Override
    protected void init() {
        // Created before any listener is set, because the pull handler and the unblock dialog both
        // call it.
        presenter = new BlockedPresenter(this);
        adapter = new BlockedAdapter(this);
        smList.setAdapter(adapter);
        smList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens the same swipe menu a swipe would, so unblocking does not
                // require the gesture.
                smList.smoothOpenMenu(position);
            }
        });
        // Every row's menu gets this single item: a 90 dp wide unblock button with a white size-18
        // title on a red-orange background.
        smList.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem;
                // create "delete" item
                deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item title
                deleteItem.setTitle(R.string.dialog_unblock);
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(Utils.dp2px(BlockedActivity.this, 90));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        });

        smList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position indexes the adapter's current rows, and the bean is final so the
                // dialog's button listener can read it after this method returns.
                final BlockedBean bean = (BlockedBean) adapter.getItem(position);
                String msg = getResources().getString(R.string.dialog_unblock) + " " + bean.getNickname();
                // The negative button has a null listener, so cancelling only closes the dialog
                // and nothing is sent.
                new AlertDialog.Builder(BlockedActivity.this).setMessage(msg)
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends the logged-in user's name together with the blocked user's
                                // name.
                                presenter.unBlock(getUserInfo().getUsername(), bean.getUsername());
                            }
                        }).show();
                return false;
            }
        });
        layout.setPicassoTag(adapter.getPicassoTag());
        smList.setOnScrollListener(layout);
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull, and the automatic refresh below, requests the logged-in user's list;
                // the animation is ended in refresh.
                presenter.getBlockedList(getUserInfo().getUsername());
            }
        });
        // Posted 150 ms later instead of being called directly, so the automatic refresh runs
        // after init has returned.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.autoRefresh(true);
            }
        }, 150);
    }

    @Override
    public void refresh(final List<BlockedBean> data) {
        // The presenter may call this from any thread, so the view work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list keeps the existing rows, but the refresh is still completed so the
                // pull header does not stay spinning.
                if (data != null) {
                    adapter.resetData(data);
                }
                layout.refreshComplete();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The presenter is finished before the superclass teardown.
        presenter.finish();
        super.onDestroy();
    }
}
