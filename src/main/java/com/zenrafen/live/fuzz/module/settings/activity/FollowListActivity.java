/*
 * Shows one list of users, picked by an int extra that also sets the title. For friends, following
 * and followers, pull-to-refresh clears the shared page and asks the presenter for the first page.
 * Reaching the bottom asks for the next page while a load-more footer is attached. Replies come
 * back through refresh(), which appends to the page, redraws the adapter and adds or removes the
 * footer. Search mode disables pulling and paging; each submitted query replaces the whole list.
 */
package com.zenrafen.live.fuzz.module.settings.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.FollowListAdapter;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.dialog.UserDialog;
import com.zenrafen.live.fuzz.model.bean.FollowUserBean;
import com.zenrafen.live.fuzz.model.bean.PageBean;
import com.zenrafen.live.fuzz.module.everyone.view.ChatHistoryView;
import com.zenrafen.live.fuzz.presenter.FollowListPresenter;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * One of the user's lists, chosen by the "sEttiNgs_friENds" extra: 2001 friends, 2002 following,
 * 2003 followers (a page of 30 at a time, pull to refresh), or 2004 a user search. A row opens the
 * user's profile dialog; chat opens a chat with a friend.
 */
public class FollowListActivity extends BaseActivity implements ChatHistoryView<FollowUserBean> {

    public static final int TYPE_FRIENDS = 2001;
    public static final int TYPE_FOLLOWING = 2002;
    public static final int TYPE_FOLLOWERS = 2003;
    public static final int TYPE_SEARCH = 2004;

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.llSearch)
    View llSearch;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.ptrLayout)
    ListPtrFrameLayout layout;
    @BindView(R.id.lv)
    ListView lv;

    int type;
    FollowListPresenter presenter;
    FollowListAdapter adapter;
    /**
     * The page holds every row loaded so far, and its size of 30 is also the threshold that
     * decides whether another page may exist.
     */
    PageBean<FollowUserBean> page = new PageBean<>(30);
    UserDialog dialog;
    View footer;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_follow_list;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        initTitleBar();
    }

    @Override
    protected void init() {
        // A missing extra falls back to the friends list.
        type = getIntent().getIntExtra("sEttiNgs_friENds", TYPE_FRIENDS);
        presenter = new FollowListPresenter(this);
        dialog = new UserDialog(this, getUserInfo().getUsername());
        adapter = new FollowListAdapter(this, this, getUserInfo().getUsername());
        // The footer is inflated once and only attached or detached later, so the count checks in
        // onBottom and refresh() read its presence.
        footer = getLayoutInflater().inflate(R.layout.item_load_more, null);
        lv.setAdapter(adapter);
        layout.setPicassoTag(adapter.getPicassoTag());
        // The frame as scroll listener pauses the adapter's Picasso requests while scrolling,
        // allows pulling only at the list's top and reports the bottom.
        lv.setOnScrollListener(layout);

        switch (type) {
            case TYPE_FOLLOWING:
                tvTitle.setText("Following");
                break;
            case TYPE_FOLLOWERS:
                tvTitle.setText("Followers");
                break;
            case TYPE_SEARCH:
                tvTitle.setText("Search");
                break;
            default:
                tvTitle.setText("Friends");
                break;
        }
        if (type == TYPE_SEARCH) {
            llSearch.setVisibility(View.VISIBLE);
            // Search mode returns before any refresh or bottom handler is set, so the list changes
            // only through search().
            layout.setEnabled(false);
            etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        search();
                        return true;
                    }
                    return false;
                }
            });
            return;
        }
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page.clear();
                load();
            }
        });
        layout.setBottomListener(new ListPtrFrameLayout.OnScrollBottomListener() {
            @Override
            public void onBottom() {
                // The footer is only attached while the last page came back full.
                if (lv.getFooterViewsCount() > 0) {
                    load();
                }
            }
        });
        // Starting the refresh programmatically runs onRefreshBegin, which loads the first page
        // without the user pulling.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.autoRefresh(true);
            }
        }, 150);
    }

    /**
     * Any type other than following or followers, friends included, loads the friends list.
     */
    private void load() {
        String selfName = getUserInfo().getUsername();
        if (type == TYPE_FOLLOWING) {
            presenter.getFollowing(selfName, page);
        } else if (type == TYPE_FOLLOWERS) {
            presenter.getFollowers(selfName, page);
        } else {
            presenter.getFriends(selfName, page);
        }
    }

    @OnClick(R.id.tvSearch)
    public void search() {
        String content = etSearch.getText().toString().trim();
        // A blank or whitespace-only query is ignored and leaves the current results shown.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        page.clear();
        presenter.searchUsers(content, getUserInfo().getUsername());
    }

    @Override
    public void refresh(ArrayList<FollowUserBean> list) {
        if (type == TYPE_SEARCH) {
            // Search results are not paged: they replace the adapter's data, and a null reply
            // shows an empty list without the "No user found" message.
            adapter.resetData(list == null ? new ArrayList<FollowUserBean>() : list);
            if (list != null && list.isEmpty()) {
                showMsg("No user found");
            }
            return;
        }
        // An empty page means this reply answers a refresh.
        if (page.getData().size() == 0) {
            layout.refreshComplete();
        }
        // This re-arms the bottom report so the next scroll to the end can request another page.
        layout.loadMoreComplete();
        if (list != null) {
            page.addData(list);
            adapter.resetData(page.getData());
            // With a page size of 30, a reply of 30 rows keeps or attaches the footer; a reply of
            // 12 removes it, so later bottoms load nothing.
            boolean canLoadMore = list.size() >= page.getPageSize();
            boolean hasFooter = lv.getFooterViewsCount() > 0;
            if (!canLoadMore && hasFooter) {
                lv.removeFooterView(footer);
            } else if (canLoadMore && !hasFooter) {
                lv.addFooterView(footer);
            }
        }
    }

    @Override
    public void showUserDialog(String username, int code) {
        // 0 opens the profile dialog; 1 (not a friend yet) the chat alert.
        if (code == 0) {
            dialog.show(username);
        } else {
            dialog.showChatAlert(username);
        }
    }
}
