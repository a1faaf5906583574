/*
 * Shows a pull-to-refresh list of stories for the signed-in user. init builds the adapter and
 * presenter from the user's name, ties the pull gesture to presenter.listVideo, and schedules an
 * automatic refresh. refresh is the RefreshView callback: it ends the pull animation and replaces
 * the adapter's contents with the given list.
 */
package com.zenrafen.live.fuzz.module.live;

import android.widget.ListView;

import butterknife.BindView;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.StoriesAdapter;
import com.zenrafen.live.fuzz.common.BaseFragment;
import com.zenrafen.live.fuzz.model.bean.StoryBean;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.settings.view.RefreshView;
import com.zenrafen.live.fuzz.presenter.RecordVideoPresenter;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class StoriesFragment extends BaseFragment implements RefreshView<StoryBean> {

  @BindView(R.id.ptrLayoutStories)
  ListPtrFrameLayout layout;
  @BindView(R.id.lvStories)
  ListView lv;

  RecordVideoPresenter presenter;
  StoriesAdapter adapter;

  MainActivity activity;

  @Override protected int getLayoutID() {
    return R.layout.fragment_stories;
  }

  @Override protected void init() {
    activity = (MainActivity) getActivity();
    adapter = new StoriesAdapter(activity, getUserInfo().getUsername());
    presenter = new RecordVideoPresenter(this, getUserInfo().getUsername());

    layout.setPtrHandler(new PtrDefaultHandler() {
      @Override public void onRefreshBegin(PtrFrameLayout frame) {
        presenter.listVideo();
      }
    });
    // Starts a refresh 150 ms after init. That refresh runs the handler above, which makes the
    // first listVideo call.
    layout.postDelayed(new Runnable() {
      @Override public void run() {
        layout.autoRefresh();
      }
    }, 150);

    layout.setPicassoTag(adapter.getPicassoTag());
    lv.setAdapter(adapter);
    // The layout takes the list's scroll events and shares the adapter's Picasso tag, which is set
    // just above.
    lv.setOnScrollListener(layout);
  }

  @Override public void refresh(List<StoryBean> data) {
    layout.refreshComplete();
    adapter.resetData(data);
  }
}
