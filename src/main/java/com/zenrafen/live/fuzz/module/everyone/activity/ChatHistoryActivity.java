/*
 * Shows the signed-in user's chat history as a paged list with pull-to-refresh and load-more. A
 * pull clears the shared PageBean and asks ChatHistoryPresenter for the first page; reaching the
 * bottom asks for the next page with that same PageBean. Results come back through refresh. There,
 * the footer view is added or removed, and its presence is the only signal that more pages remain.
 * The adapter receives this activity as its view, and showUserDialog picks which of two UserDialog
 * prompts to open.
 */
package com.zenrafen.live.fuzz.module.everyone.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.ChatHistoryAdapter;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.dialog.UserDialog;
import com.zenrafen.live.fuzz.model.bean.PageBean;
import com.zenrafen.live.fuzz.module.everyone.view.ChatHistoryView;
import com.zenrafen.live.fuzz.presenter.ChatHistoryPresenter;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class ChatHistoryActivity extends BaseActivity implements ChatHistoryView {
    ChatHistoryPresenter presenter;
    /**
     * Paging state shared by refresh and load-more requests: it accumulates every page received,
     * and its page size sets how many rows make a full page.
     */
    PageBean page = new PageBean<>(30);
    ChatHistoryAdapter adapter;
    UserDialog dialog;

    /**
     * Inflated once and reused. While it is attached to lv, the list is treated as having more
     * pages to load.
     */
    View footer;
    @BindView(R.id.ptrLayout)
    ListPtrFrameLayout layout;
    @BindView(R.id.lv)
    ListView lv;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_chat_history;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        initTitleBar(R.string.title_chat_history);
    }

    @Override
    protected void init() {
        presenter = new ChatHistoryPresenter(this);
        dialog = new UserDialog(this, getUserInfo().getUsername());
        footer = getLayoutInflater().inflate(R.layout.item_load_more, null);
        adapter = new ChatHistoryAdapter(this, null, this);
        lv.setAdapter(adapter);
        layout.setPicassoTag(adapter.getPicassoTag());
        lv.setOnScrollListener(layout);
        // Clearing first makes the request start again from the first page and drops rows already
        // accumulated.
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page.clear();
                presenter.getHistoryList(getUserInfo().getUsername(), page);
            }
        });
        layout.setBottomListener(new ListPtrFrameLayout.OnScrollBottomListener() {
            @Override
            public void onBottom() {
                // Without a footer the last page was short, so reaching the bottom sends no
                // further request.
                if (lv.getFooterViewsCount() > 0) {
                    presenter.getHistoryList(getUserInfo().getUsername(), page);
                }
            }
        });
        // Delayed so the layout is measured before the automatic pull-to-refresh starts. That pull
        // runs onRefreshBegin and loads the first page.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.autoRefresh(true);
            }
        }, 150);
    }

    @Override
    public void refresh(ArrayList data) {
        // Empty accumulated data means this result answers a fresh pull, so only then is the
        // refresh indicator ended. The load-more indicator is ended in either case.
        if (page.getData().size() == 0) {
            layout.refreshComplete();
        }
        layout.loadMoreComplete();
        if (data != null) {
            page.addData(data);
            adapter.resetData(page.getData());
            // A full page suggests more may follow. With a page size of 30, receiving 30 rows
            // keeps or adds the footer, while receiving 12 removes it.
            boolean canLoadMore = data.size() >= page.getPageSize();
            boolean hasFooter = lv.getFooterViewsCount() > 0;
            if (!canLoadMore && hasFooter) {
                lv.removeFooterView(footer);
            } else if (canLoadMore && !hasFooter) {
                lv.addFooterView(footer);
            }
        }
    }

    @Override
    public void showUserDialog(String username, int type) {
        // Type 0 opens the user dialog; any other value opens the chat alert instead.
        if (type == 0) {
            dialog.show(username);
        } else {
            dialog.showChatAlert(username);
        }
    }
}
