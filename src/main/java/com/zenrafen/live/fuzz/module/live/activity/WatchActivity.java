/*
 * Shows a live list fetched by WatchPresenter inside a pull-to-refresh layout and opens
 * TopFansActivity or TopFuzziesActivity from two icons. Data is requested by an automatic refresh
 * 150 ms after init, on every pull and in every onResume, each time with pageNo, which this class
 * never changes from 0. Replies arrive through refreshList, which replaces the contents of list
 * and hands that same list to the adapter.
 */
package com.zenrafen.live.fuzz.module.live.activity;

import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.WatchAdapter;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.model.bean.LiveListBean;
import com.zenrafen.live.fuzz.module.live.view.WatchView;
import com.zenrafen.live.fuzz.presenter.WatchPresenter;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class WatchActivity extends BaseActivity implements WatchView{


    @BindView(R.id.ptrLayout)
    ListPtrFrameLayout layout;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.top)
    RelativeLayout top;
    WatchAdapter adapter;
    WatchPresenter presenter;
    /**
     * The one list the adapter is reset with; refreshList clears and refills it rather than
     * replacing it.
     */
    ArrayList list=new ArrayList<>();
    int pageNo=0;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_watch;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below KitKat, top is given LinearLayout params with full width and the main_top_down
            // height.
            int height = getResources().getDimensionPixelOffset(R.dimen.main_top_down);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            top.setLayoutParams(lp);
        }

    }

    @Override
    protected void init() {
        presenter = new WatchPresenter(this);
        adapter = new WatchAdapter(WatchActivity.this);
        lv.setAdapter(adapter);
        // ptrLayout is given the adapter's Picasso tag here and becomes the scroll listener on the
        // next line.
        layout.setPicassoTag(adapter.getPicassoTag());
        lv.setOnScrollListener(layout);
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // pageNo + "" passes the page as a string, which is "0" here.
                presenter.getLiveList(getUserInfo().getUsername(), pageNo + "");
            }
        });
        layout.postDelayed(new Runnable() {
            public void run() {
                layout.autoRefresh(true);
            }
        }, 150);
    }


    @OnClick(R.id.ivWatchBack)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade animations replace the default exit transition and are set after
        // super.onBackPressed.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @OnClick(R.id.ivFans)
    public void toFans() {
        startActivity(new Intent(WatchActivity.this, TopFansActivity.class));
    }

    @OnClick(R.id.ivFuzzs)
    public void toCakers() {
        startActivity(new Intent(WatchActivity.this, TopFuzziesActivity.class));
    }


    @Override
    public void refreshList(final LiveListBean bean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The header closes first, whatever the bean contains.
                layout.refreshComplete();
                list.clear();
                // A null bean or a null live list leaves list empty, so the adapter is reset to no
                // rows.
                if(bean!=null&&bean.getLive()!=null)
                    list.addAll(bean.getLive());
                adapter.resetData(list);
            }
        });
    }


    @Override
    protected void onResume() {
        // The request runs on every resume, including the first one, alongside the delayed
        // automatic refresh from init.
        presenter.getLiveList(getUserInfo().getUsername(), pageNo + "");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }
}
