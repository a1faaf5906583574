/*
 * Runs the worker's preview in surfaceContainer while the fragment is started, and offers buttons
 * for the top lists, the watch screen and starting a public broadcast. onStart creates or reuses a
 * single renderer SurfaceView and turns the preview on; onStop turns it off.
 */
package com.zenrafen.live.fuzz.module.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseFragment;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.fuzz.module.live.activity.TopFansActivity;
import com.zenrafen.live.fuzz.module.live.activity.TopFuzziesActivity;
import com.zenrafen.live.fuzz.module.live.activity.WatchActivity;
import com.zenrafen.live.fuzz.module.settings.activity.ProfileActivity;
import com.zenrafen.live.fuzz.utils.ActivityUtil;

import io.agora.rtc.RtcEngine;

public class LiveFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback {

  /**
   * Holds at most one child, the renderer surface created by startPreview and reused on later
   * starts.
   */
  @BindView(R.id.surfaceContainer)
  FrameLayout preview;
  MainActivity activity;

  @Override
  protected int getLayoutID() {
    return R.layout.fragment_live;
  }

  @Override
  protected void init() {
    // The cast throws ClassCastException under any host other than MainActivity.
    activity = (MainActivity) getActivity();
  }

  // Top Cakers
  @OnClick(2131296593) public void toCakers() {
    startActivity(new Intent(getActivity(), TopFuzziesActivity.class));
  }

  // Top Fans
  @OnClick(2131296589) public void toFans() {
    startActivity(new Intent(getActivity(), TopFansActivity.class));
  }

  // 聊天室
  @OnClick(R.id.ivStartPublic) public void toStartPublicChat() {
    // Runs the same checks as ContainerFragment.toStartPublicChat, in the same order: broadcast
    // flag, head image, permissions, then the LiveRoomActivity launch. Keep both copies in step.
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
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
                startActivity(intent);
              }
            }).setNegativeButton(R.string.cancel, null).show();
      } else {
        Intent intent = new Intent(activity, LiveRoomActivity.class);
        Bundle b = new Bundle();
        b.putInt("LiVE_TypE", 1001);
        intent.putExtras(b);
        startActivity(intent);
      }
    }
  }

  //直播
  @OnClick(2131296635) public void toWatch() {
    Intent intent = new Intent(getActivity(), WatchActivity.class);
    startActivity(intent);
    // Called right after startActivity so the alpha_in and alpha_out animations replace the
    // default transition for this launch.
    activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
  }

  @Override
  public void onStart() {
    // The preview starts before super.onStart, and onStop turns it off before super.onStop, so
    // each start has a matching stop.
    startPreview();
    super.onStart();
  }

  /**
   * The container is empty only before the first call. A first onStart adds a surface; a later
   * onStart finds one child and casts it back to SurfaceView, so surfaces never stack.
   */
  public void startPreview() {
    rtcEngine().setChannelProfile(0);
    SurfaceView surface;
    if (preview.getChildCount() == 0) {
      surface = RtcEngine.CreateRendererView(getApp());
      surface.setZOrderOnTop(true);
      surface.setZOrderMediaOverlay(true);
      preview.addView(surface);
    } else {
      surface = (SurfaceView) preview.getChildAt(0);
    }
    // The worker receives the same surface every time, whether it was just created or reused.
    worker().preview(true, surface, 0);
  }

  @Override
  public void onStop() {
    //离开声网的预览
    worker().preview(false, null, 0);
    super.onStop();
  }
}
