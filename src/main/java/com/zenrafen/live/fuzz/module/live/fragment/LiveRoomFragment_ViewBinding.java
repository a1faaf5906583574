/*
 * Binds LiveRoomFragment's big and small stream containers, names, diamond and watcher counts,
 * top-three list and top bar, and wires six clickable views: tvFollow to follow(View), tvWatching
 * to watchers, ivChange to switchCamera, tvFlag to flag, civHeadBig to showUserProfile and back2
 * to back. Each clickable view is also kept in a private holder so unbind can detach its listener
 * after nulling the eighteen fields. The caller supplies the root view to search, and a missing or
 * mistyped id fails in the constructor.
 */
package com.zenrafen.live.fuzz.module.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.CircleImageView;

/**
 * Butter Knife binding for LiveRoomFragment: the live room views and the host controls. unbind()
 * may run only once.
 */
public class LiveRoomFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind throws once it is null.
   */
  private LiveRoomFragment target;

  /**
   * Holders for the six clickable views, written only in the constructor and read and cleared only
   * in unbind.
   */
  private View view2131296885;

  private View view2131296933;

  private View view2131296919;

  private View view2131296929;

  private View view2131296918;

  private View view2131296916;

  @UiThread
  public LiveRoomFragment_ViewBinding(final LiveRoomFragment target, View source) {
    this.target = target;

    View view;
    target.tvEarnedDiamonds = Utils.findRequiredViewAsType(source, R.id.tvEarnedDiamonds, "field 'tvEarnedDiamonds'", TextView.class);
    // Finding once and then casting makes the field and the click source the same instance.
    view = Utils.findRequiredView(source, R.id.tvFollow, "field 'tvFollow' and method 'follow'");
    target.tvFollow = Utils.castView(view, R.id.tvFollow, "field 'tvFollow'", TextView.class);
    view2131296885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // follow is the only handler here that receives the clicked view.
        target.follow(p0);
      }
    });
    target.bigInfo = Utils.findRequiredViewAsType(source, R.id.bigInfo, "field 'bigInfo'", LinearLayout.class);
    target.surfaceContainerBig = Utils.findRequiredViewAsType(source, R.id.surfaceContainerBig, "field 'surfaceContainerBig'", FrameLayout.class);
    target.smallContainer = Utils.findRequiredViewAsType(source, R.id.smallContainer, "field 'smallContainer'", FrameLayout.class);
    target.tvNickNameSmall = Utils.findRequiredViewAsType(source, R.id.tvNickNameSmall, "field 'tvNickNameSmall'", TextView.class);
    target.tvNickNameBig = Utils.findRequiredViewAsType(source, R.id.tvNickNameBig, "field 'tvNickNameBig'", TextView.class);
    target.tvDiamondsBig = Utils.findRequiredViewAsType(source, R.id.tvDiamondsBig, "field 'tvDiamondsBig'", TextView.class);
    target.tvDiamondsSmall = Utils.findRequiredViewAsType(source, R.id.tvDiamondsSmall, "field 'tvDiamondsSmall'", TextView.class);
    // The watcher count text doubles as the button that calls watchers.
    view = Utils.findRequiredView(source, R.id.tvWatching, "field 'tvWatching' and method 'watchers'");
    target.tvWatching = Utils.castView(view, R.id.tvWatching, "field 'tvWatching'", TextView.class);
    view2131296933 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.watchers();
      }
    });
    // ivChange is both a field and the button that calls switchCamera.
    view = Utils.findRequiredView(source, R.id.ivChange, "field 'ivChange' and method 'switchCamera'");
    target.ivChange = Utils.castView(view, R.id.ivChange, "field 'ivChange'", ImageView.class);
    view2131296919 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFlag, "field 'tvFlag' and method 'flag'");
    target.tvFlag = Utils.castView(view, R.id.tvFlag, "field 'tvFlag'", TextView.class);
    view2131296929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flag();
      }
    });
    // Tapping the big avatar calls showUserProfile; the view must be a CircleImageView in the
    // layout or the cast throws.
    view = Utils.findRequiredView(source, R.id.civHeadBig, "field 'civHeadBig' and method 'showUserProfile'");
    target.civHeadBig = Utils.castView(view, R.id.civHeadBig, "field 'civHeadBig'", CircleImageView.class);
    view2131296918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUserProfile();
      }
    });
    target.surfaceContainerSmall = Utils.findRequiredViewAsType(source, R.id.surfaceContainerSmall, "field 'surfaceContainerSmall'", FrameLayout.class);
    target.tvWaiting = Utils.findRequiredViewAsType(source, R.id.tvWaiting, "field 'tvWaiting'", TextView.class);
    // Fields keep their layout spelling, such as linear_sum and rel_top, instead of camel case.
    target.linear_sum = Utils.findRequiredViewAsType(source, R.id.linear_sum, "field 'linear_sum'", LinearLayout.class);
    target.rlTop3 = Utils.findRequiredViewAsType(source, R.id.rlTop3, "field 'rlTop3'", RecyclerView.class);
    target.rel_top = Utils.findRequiredViewAsType(source, R.id.rel_top, "field 'rel_top'", RelativeLayout.class);
    // back2 is bound for its click only; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.back2, "method 'back'");
    view2131296916 = view;
    // Like every listener here, it is debounced, so a repeated tap before the main loop runs again
    // is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveRoomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEarnedDiamonds = null;
    target.tvFollow = null;
    target.bigInfo = null;
    target.surfaceContainerBig = null;
    target.smallContainer = null;
    target.tvNickNameSmall = null;
    target.tvNickNameBig = null;
    target.tvDiamondsBig = null;
    target.tvDiamondsSmall = null;
    target.tvWatching = null;
    target.ivChange = null;
    target.tvFlag = null;
    target.civHeadBig = null;
    target.surfaceContainerSmall = null;
    target.tvWaiting = null;
    target.linear_sum = null;
    target.rlTop3 = null;
    target.rel_top = null;

    // Listeners are detached after all fields are nulled; every holder is set because the
    // constructor finished.
    view2131296885.setOnClickListener(null);
    view2131296885 = null;
    view2131296933.setOnClickListener(null);
    view2131296933 = null;
    view2131296919.setOnClickListener(null);
    view2131296919 = null;
    view2131296929.setOnClickListener(null);
    view2131296929 = null;
    view2131296918.setOnClickListener(null);
    view2131296918 = null;
    view2131296916.setOnClickListener(null);
    view2131296916 = null;
  }
}
