/*
 * Shows a paged list of live entries with pull-to-refresh and load-more, plus three shortcuts that
 * open ranking screens. A pull or a RefreshWatchList event clears page and asks the presenter for
 * page "0". Reaching the bottom asks for page.nextPage() while the footer is attached. refreshList
 * is the WatchView callback: it appends each response to page and resets the adapter to every
 * loaded entry. It then adds or removes the footer depending on whether the response filled a
 * page, and that footer decides whether more load-more requests are made.
 */
package com.zenrafen.live.fuzz.module.live;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.WatchAdapter;
import com.zenrafen.live.fuzz.common.BaseFragment;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.LiveBean;
import com.zenrafen.live.fuzz.model.bean.LiveListBean;
import com.zenrafen.live.fuzz.model.bean.PageBean;
import com.zenrafen.live.fuzz.module.live.activity.TopFansActivity;
import com.zenrafen.live.fuzz.module.live.activity.TopFuzziesActivity;
import com.zenrafen.live.fuzz.module.live.activity.TopVideosActivity;
import com.zenrafen.live.fuzz.module.live.view.WatchView;
import com.zenrafen.live.fuzz.presenter.WatchPresenter;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;
import com.zenrafen.live.fuzz.utils.Mlog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WatchFragment extends BaseFragment implements WatchView {

  @BindView(R.id.topPanel)
  LinearLayout topPanel;
  @BindView(R.id.ptrLayoutWatch)
  ListPtrFrameLayout layout;
  @BindView(R.id.lvWatch)
  ListView lv;
  WatchAdapter adapter;
  WatchPresenter presenter;
  /**
   * Holds every entry loaded since the last clear. refreshList checks whether it is empty to tell
   * that a response is a first page.
   */
  PageBean<LiveBean> page = new PageBean<>(1000);

  View footer;

  /**
   * Not assigned in this class. refresh ignores events while it is false.
   */
  public static boolean WatchResume;

  @Override protected int getLayoutID() {
    return R.layout.fragment_watch;
  }

  protected void initWindow() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      int height = getResources().getDimensionPixelOffset(R.dimen.main_top_down);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
      topPanel.setLayoutParams(lp);
      topPanel.setPadding(0, 1, 0, 1);
    }
  }

  @Override protected void init() {
    presenter = new WatchPresenter(this);
    adapter = new WatchAdapter(getActivity());

    lv.setAdapter(adapter);
    layout.setPicassoTag(adapter.getPicassoTag());
    lv.setOnScrollListener(layout);
    // Inflated once here, so refreshList adds and removes the same view instance.
    footer = getActivity().getLayoutInflater().inflate(R.layout.item_load_more, null);

    layout.setPtrHandler(new PtrDefaultHandler() {
      @Override public void onRefreshBegin(PtrFrameLayout frame) {
        // Clearing first makes the response count as a first page in refreshList, so the pull
        // indicator is stopped.
        page.clear();
        presenter.getLiveList(getUserInfo().getUsername(), "0");
      }
    });
    layout.setBottomListener(new ListPtrFrameLayout.OnScrollBottomListener() {
      @Override public void onBottom() {
        // The footer is attached only while a full page came back, so reaching the bottom loads
        // the next page only in that case.
        if (lv.getFooterViewsCount() > 0) {
          presenter.getLiveList(getUserInfo().getUsername(), page.nextPage() + "");
        }
      }
    });
    layout.postDelayed(new Runnable() {
      @Override public void run() {
        layout.autoRefresh(true);
      }
    }, 150);
  }

  @OnClick(R.id.itemFuzzies)
  public void toCakers() {
    startActivity(new Intent(getActivity(), TopFuzziesActivity.class));
  }

  @OnClick(R.id.itemFans)
  public void toFans() {
    startActivity(new Intent(getActivity(), TopFansActivity.class));
  }

  @OnClick(R.id.itemVideos)
  public void toVideos() {
    startActivity(new Intent(getActivity(), TopVideosActivity.class));
  }

  @Override public void refreshList(LiveListBean bean) {
    if (bean != null) {
      List<LiveBean> data = bean.getLive();
      // The page is empty only after clear(), so this is true for the first page's response.
      boolean isFirstPage = page.getData().size() == 0;
      if (isFirstPage) {
        layout.refreshComplete();
      }
      // Called for every non-null response, while refreshComplete above runs only for a first
      // page.
      layout.loadMoreComplete();

      if (data != null) {
        // Each response is appended to the pages loaded so far.
        page.addData(data);
        adapter.resetData(page.getData());

        // A response at least one page long means more may remain. With a page size of 20, a
        // response of 20 entries adds the footer and one of 7 removes it, which stops onBottom
        // from asking again.
        boolean hasData = data.size() >= page.getPageSize();
        boolean hasFooter = lv.getFooterViewsCount() > 0;
        if (!hasData && hasFooter) {
          lv.removeFooterView(footer);
        } else if (hasData && !hasFooter) {
          lv.addFooterView(footer);
        }
      }
    } else {
      // A null response still stops both indicators, so neither spinner is left running.
      layout.refreshComplete();
      layout.loadMoreComplete();
    }
  }

  /**
   * Delivered on the main thread because it touches the list and the presenter. Reloads from the
   * first page.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void refresh(EventType.RefreshWatchList e) {
    // Events that arrive while WatchResume is false are dropped, not queued.
    if (WatchResume) {
      Mlog.e("RefreshWatchList-----------------");
      page.clear();
      presenter.getLiveList(getUserInfo().getUsername(), "0");
    }
  }
}
