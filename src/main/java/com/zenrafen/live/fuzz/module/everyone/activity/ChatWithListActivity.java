/*
 * Lists the users the signed-in user follows, with sticky section headers, dividers and a search
 * box that filters by nickname. ChatHistoryPresenter fetches the list once; the result arrives in
 * refresh and is kept whole in allData. Each search keystroke then rebuilds the adapter contents
 * from that copy, without a new request. isRefresh blocks later pulls after the first load, and
 * the presenter is finished when the activity is destroyed.
 */
package com.zenrafen.live.fuzz.module.everyone.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.ChatWithListAdapter;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.dialog.UserDialog;
import com.zenrafen.live.fuzz.model.bean.FollowUserBean;
import com.zenrafen.live.fuzz.module.everyone.view.ChatHistoryView;
import com.zenrafen.live.fuzz.presenter.ChatHistoryPresenter;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;
import com.zenrafen.live.fuzz.ui.sticky.DividerDecoration;
import com.zenrafen.live.fuzz.ui.sticky.StickyRecyclerHeadersDecoration;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ChatWithListActivity extends BaseActivity implements ChatHistoryView {
    ChatHistoryPresenter presenter;
    ChatWithListAdapter adapter;
    UserDialog dialog;
    LinearLayoutManager layoutManager;
    /**
     * Unfiltered result of the last load. Searches filter this copy, and clearing the query shows
     * it again.
     */
    ArrayList<FollowUserBean> allData = new ArrayList<>();
    /**
     * Set after the first successful load, so later pulls just end the refresh animation without
     * fetching again.
     */
    boolean isRefresh = false;

    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.ptrLayout)
    ListPtrFrameLayout layout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_chat_with_list;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        initTitleBar();
        // Reaches the SearchView's private plate view by reflection to make its background
        // transparent. If the field is absent or not accessible, the exception is only printed and
        // the default background stays.
        Class c = searchView.getClass();
        try {
            Field f = c.getDeclaredField("mSearchPlate");
            f.setAccessible(true);
            View view = (View) f.get(searchView);
            view.setBackgroundResource(R.color.cTranslate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void init() {
        presenter = new ChatHistoryPresenter(this);
        dialog = new UserDialog(this, getUserInfo().getUsername());
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatWithListAdapter(this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(adapter.getScrollListener(layout));
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);
        recyclerView.addItemDecoration(new DividerDecoration(this)); // 分割线
        // Sticky headers are cached by the decoration, so they are recomputed whenever the adapter
        // reports a full data change.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Only the first pull reaches the network; an automatic refresh scheduled below
                // normally triggers it.
                if (!isRefresh) {
                    presenter.getFollowFriends(getUserInfo().getUsername());
                } else {
                    layout.refreshComplete();
                }
            }
        });
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.autoRefresh(true);
            }
        }, 150);
        // Submit and every text change filter the list the same way, and returning true marks the
        // event as handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                screenData(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                screenData(newText);
                return true;
            }
        });
    }

    private void screenData(String query) {
        // Case-insensitive substring match on nickname: the query "an" keeps "Hannah" and drops
        // "Bob". An empty or null query shows the whole list.
        if (!TextUtils.isEmpty(query)) {
            ArrayList<FollowUserBean> list = new ArrayList<>();
            for (FollowUserBean bean : allData) {
                if (bean.getNickname().toLowerCase().contains(query.toLowerCase())) {
                    list.add(bean);
                }
            }
            adapter.resetData(list);
        } else {
            adapter.resetData(allData);
        }
    }

    @Override
    public void refresh(ArrayList data) {
        // The list is replaced rather than appended, so allData always mirrors the latest load.
        // The adapter is given the unfiltered data even if a search query is currently typed.
        allData.clear();
        allData.addAll(data);
        isRefresh = true;
        adapter.resetData(data);
        layout.refreshComplete();
    }

    @Override
    public void showUserDialog(String username, int showType) {
        // Every request opens the chat alert, whatever showType is.
        dialog.showChatAlert(username);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class tears the activity down.
        presenter.finish();
        super.onDestroy();
    }
}
