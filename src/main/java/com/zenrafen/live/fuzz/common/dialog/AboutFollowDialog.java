/*
 * Shows a pull-to-refresh, paged list of users for one username inside a full-screen activity that
 * looks like a dialog, in one of two modes picked by an int extra. Callers open it through
 * showFollows or showFans, which put the mode and username into the intent. init reads them back,
 * wires the list and adapter, and schedules an automatic refresh. The pull-down handler and the
 * bottom-scroll listener both call the presenter with the same page object. The presenter answers
 * through refresh, which appends each batch to that page and adds or removes the load-more footer.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.AboutFollowAdapter;
import com.zenrafen.live.fuzz.model.bean.FansInfoBean;
import com.zenrafen.live.fuzz.model.bean.PageBean;
import com.zenrafen.live.fuzz.module.settings.view.RefreshView;
import com.zenrafen.live.fuzz.presenter.AboutFollowPresenter;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class AboutFollowDialog extends Activity implements RefreshView<FansInfoBean> {

    /**
     * Intent keys and mode values shared by showFollows, showFans and init; the mode read from the
     * intent is passed unchanged to the presenter on every request.
     */
    public static final String FOLLOW_TYPE = "follow_type";
    public static final int TYPE_FOLLOWS = 3;
    public static final int TYPE_FANS = 4;
    public static final String USERNAME = "username";

    @BindView(R.id.layout)
    ListPtrFrameLayout layout;
    @BindView(R.id.lv)
    ListView lv;

    AboutFollowAdapter adapter;

    AboutFollowPresenter presenter;

    /**
     * Paging state shared by pull-to-refresh and load-more. A refresh clears it and each
     * refresh(data) call grows it, so an empty page.getData() marks the answer to a first load.
     */
    PageBean<FansInfoBean> page = new PageBean<>();

    String username;
    /**
     * Inflated once in init. It is attached to the list only while the last batch was full, and
     * its presence is what lets onBottom ask for another page.
     */
    View footer;
    /**
     * Stays 0 if the intent carries no mode extra.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //点击外面不能消失
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_about_follow);
        ButterKnife.bind(this);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19. Older devices get a fixed-height top
        // bar from main_top_down instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            FrameLayout top = (FrameLayout) findViewById(R.id.top);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                int topHeight = getResources().getDimensionPixelOffset(R.dimen.main_top_down);
                LinearLayout.LayoutParams topLytParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, topHeight);
                top.setLayoutParams(topLytParams);
            }
        }
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        // 设置窗口宽度为充满全屏
        WindowManager.LayoutParams lp = window.getAttributes();
        // Matching the parent in both directions makes the dialog-themed window cover the whole
        // screen.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Created before init because the refresh and bottom handlers wired there call it.
        presenter = new AboutFollowPresenter(this);
        init();
    }

    private void init() {
        username = getIntent().getStringExtra(USERNAME);
        type = getIntent().getIntExtra(FOLLOW_TYPE, 0);
        // Inflated without a parent and not yet attached; refresh attaches it once a full page
        // arrives.
        footer = getLayoutInflater().inflate(R.layout.item_load_more, null);
        // Starts with no rows; refresh supplies them through resetData.
        adapter = new AboutFollowAdapter(this, null);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(layout);
        layout.setPicassoTag(adapter.getPicassoTag());
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing first restarts paging from the beginning. It also makes the size-zero
                // check in refresh call refreshComplete for this load.
                page.clear();
                presenter.execute(username,type, page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed at any scroll position.
                return true;
            }
        });
        layout.setBottomListener(new ListPtrFrameLayout.OnScrollBottomListener() {
            @Override
            public void onBottom() {
                // The footer is present only after a full batch, so scrolling to the bottom after
                // a short last page sends no request.
                if (lv.getFooterViewsCount() > 0) {
                    presenter.execute(username,type, page);
                }
            }
        });
        //直接下拉刷新
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starting the refresh animation runs onRefreshBegin, which makes the first
                // presenter request without any user gesture.
                layout.autoRefresh(true);
            }
        }, 150L);
    }

    public static void showFollows(Context context, String username) {
        Intent intent = new Intent(context, AboutFollowDialog.class);
        intent.putExtra(FOLLOW_TYPE, TYPE_FOLLOWS);
        intent.putExtra(USERNAME, username);
        context.startActivity(intent);
    }
    public static void showFans(Context context, String username) {
        Intent intent = new Intent(context, AboutFollowDialog.class);
        intent.putExtra(FOLLOW_TYPE, TYPE_FANS);
        intent.putExtra(USERNAME, username);
        context.startActivity(intent);
    }

    @OnClick(R.id.btnBack)
    @Override
    public void onBackPressed() {
        // The presenter is finished before the activity itself is closed.
        presenter.finish();
        finish();
        System.gc();
    }

    @Override
    public void refresh(List<FansInfoBean> data){
        // The pull-down animation is ended only when the page was empty before this batch, which
        // means the batch answers a refresh; the load-more state is ended every time.
        if (page.getData().size() == 0) layout.refreshComplete();
        layout.loadMoreComplete();
        if (data != null) {
            page.addData(data);
            adapter.resetData(page.getData());
            // With a page size of 20, a batch of 20 is full and adds the footer if it is missing,
            // while a batch of 7 removes it. Null data leaves both the rows and the footer as they
            // are.
            boolean isFull = data.size() >= page.getPageSize(), haveBottomView = lv.getFooterViewsCount() > 0;
            if (!isFull && haveBottomView) {
                lv.removeFooterView(footer);
            } else if (isFull && !haveBottomView) {
                lv.addFooterView(footer);
            }
        }
    }

}
