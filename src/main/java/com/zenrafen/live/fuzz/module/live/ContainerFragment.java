/*
 * Hosts a two-page ViewPager and fades its overlay buttons as the user swipes. init builds the
 * page list, opens on page 1 and installs a scroll listener that passes the swipe offset to
 * buttonToLeftAlpha or buttonToRightAlpha. Click handlers page to stories, open the watch screen,
 * start a public broadcast after checks, or stop the worker's preview and open the recorder. A
 * WatchBack event pages back to 1.
 */
package com.zenrafen.live.fuzz.module.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseFragment;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.fuzz.module.live.activity.WatchActivity;
import com.zenrafen.live.fuzz.module.message.activity.RecordVideoActivity;
import com.zenrafen.live.fuzz.module.settings.activity.ProfileActivity;
import com.zenrafen.live.fuzz.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContainerFragment extends BaseFragment {

  @BindView(R.id.view_pager)
  ViewPager vp;
  @BindView(R.id.itemStories)
  View itemStories;
  @BindView(R.id.itemWatch)
  View itemWatch;
  @BindView(R.id.ivStartPublic)
  View ivStartPublic;
  @BindView(R.id.ivRecordVideo)
  View ivRecordVideo;
  @BindView(R.id.tvTip)
  TextView tvTip;
  /**
   * Its order fixes which fragment sits at each pager position, since the adapter indexes it
   * directly.
   */
  List<BaseFragment> list = new ArrayList<>();
  MainActivity activity;
  FragmentPagerAdapter adapter;

  @Override protected int getLayoutID() {
    return R.layout.fragment_container;
  }

  @Override
  protected void init() {
    // The cast assumes a MainActivity host and throws ClassCastException under any other.
    activity = (MainActivity) getActivity();
    // Page 0 is the stories feed (itemStories), page 1 the live list (WatchBack).
    list.add(new StoriesFragment());
    list.add(new WatchFragment());
    adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
      @Override
      public Fragment getItem(int parger) {
        return list.get(parger);
      }

      @Override
      public int getCount() {
        return list.size();
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
      }
    };
    vp.setAdapter(adapter);
    vp.setOffscreenPageLimit(2);
    // Opens on page 1 without animation; the listener is added after this call, so this jump
    // itself does not reach it.
    vp.setCurrentItem(1, false);
    vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float offset, int offsetPixels) {
        // Position 0 covers page 0 and any swipe toward page 1, with offset running from 0 to 1.
        // So a = 1 - offset is 1 on page 0 and falls to 0 on page 1; at offset 0.5 both groups sit
        // at alpha 0.5.
        if (position == 0) {
          buttonToLeftAlpha(1 - offset);
        } else {
          // Reached on page 1, the last page, where offset is 0, so the overlay gets alpha 1 and
          // the record button stays hidden.
          buttonToRightAlpha(offset);
        }
      }
    });
    // All overlay views except ivStartPublic start hidden; the next page-scroll callback sets
    // their visibility again.
    itemStories.setVisibility(View.GONE);
    ivRecordVideo.setVisibility(View.GONE);
    itemWatch.setVisibility(View.GONE);
    tvTip.setVisibility(View.GONE);
    tvTip.setTypeface(getApp().AvenirType());
  }

  @OnClick(R.id.itemStories) public void toStories() {
    vp.setCurrentItem(0, true);
  }

  @OnClick(R.id.itemWatch) public void toWatch() {
    // Opens WatchActivity instead of paging to page 1.
    Intent intent = new Intent(activity, WatchActivity.class);
    startActivity(intent);
  }

  // 聊天室
  @OnClick(R.id.ivStartPublic) public void toStartPublicChat() {
    // Only the first failing check shows a dialog. A broadcast flag of 0 shows the user's error
    // note, a missing head image offers the profile screen, and missing permissions offer
    // settings. LiveFragment repeats this logic, so change both together.
    if (getUserInfo().getShowBroadcast()==0){
      new AlertDialog.Builder(activity).setMessage(getUserInfo().getBroadCastErrorNote())
          .setNegativeButton(R.string.dialog_ok, null)
          .show();
    }else if (TextUtils.isEmpty(getUserInfo().getImageUrl())) {
      new AlertDialog.Builder(activity).setMessage(R.string.dialog_no_head_image)
          .setPositiveButton(R.string.dialog_go_profile, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              startActivity(new Intent(activity, ProfileActivity.class));
            }
          }).setNegativeButton(R.string.cancel, null).show();
    } else {
      //检查权限
      if (!ActivityUtil.hasPermissions(activity)) {
        new AlertDialog.Builder(activity).setMessage(R.string.dialog_no_permission)
            .setPositiveButton(R.string.dialog_go_setting, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // ACTION_APPLICATION_SETTINGS opens the system's general app settings, not this
                // app's detail page.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
                startActivity(intent);
              }
            }).setNegativeButton(R.string.cancel, null).show();
      } else {
        Intent intent = new Intent(activity, LiveRoomActivity.class);
        Bundle b = new Bundle();
        // LiveFragment sends the same key and value, so they must change together.
        b.putInt("LiVE_TypE", 1001);
        intent.putExtras(b);
        startActivity(intent);
      }
    }
  }

  // 录像
  @OnClick(R.id.ivRecordVideo) public void toRecordVideo() {
    // 先停止预览
    worker().preview(false, null, 0);
    Intent intent = new Intent(activity, RecordVideoActivity.class);
    startActivity(intent);
  }

  /**
   * ThreadMode.MAIN delivers on the main thread so the pager can be touched; the event only
   * arrives while this object is registered with EventBus.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void watchBack(EventType.WatchBack e) {
    vp.setCurrentItem(1, true);
  }

  /**
   * a is the record button's alpha and 1 - a the alpha of the rest of the overlay; each side hides
   * below 0.1. Example: a = 0.05 hides ivRecordVideo and shows the others at 0.95.
   */
  public void buttonToLeftAlpha(float a) {
    float alpha = 1 - a;
    ivRecordVideo.setAlpha(a);
    ivStartPublic.setAlpha(alpha);
    itemStories.setAlpha(alpha);
    itemWatch.setAlpha(alpha);
    tvTip.setAlpha(alpha);
    if(alpha<0.1f) {
      ivStartPublic.setVisibility(View.GONE);
      itemStories.setVisibility(View.GONE);
      itemWatch.setVisibility(View.GONE);
      tvTip.setVisibility(View.GONE);
    }else {
      ivStartPublic.setVisibility(View.VISIBLE);
      itemStories.setVisibility(View.VISIBLE);
      itemWatch.setVisibility(View.VISIBLE);
      tvTip.setVisibility(View.VISIBLE);
    }
    if(a<0.1f) {
      ivRecordVideo.setVisibility(View.GONE);
    }else {
      ivRecordVideo.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Like buttonToLeftAlpha, but only the overlay fades, at 1 - a, and ivRecordVideo is hidden on
   * every call; a = 0 shows the overlay fully.
   */
  public void buttonToRightAlpha(float a) {
    ivRecordVideo.setVisibility(View.GONE);
    float alpha = 1 - a;
    ivStartPublic.setAlpha(alpha);
    itemStories.setAlpha(alpha);
    itemWatch.setAlpha(alpha);
    tvTip.setAlpha(alpha);
    if(alpha<0.1f) {
      ivStartPublic.setVisibility(View.GONE);
      itemStories.setVisibility(View.GONE);
      itemWatch.setVisibility(View.GONE);
      tvTip.setVisibility(View.GONE);
    }else {
      ivStartPublic.setVisibility(View.VISIBLE);
      itemStories.setVisibility(View.VISIBLE);
      itemWatch.setVisibility(View.VISIBLE);
      tvTip.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public boolean onBack() {
    return false;
  }

  public void setMain() {
  }
}
