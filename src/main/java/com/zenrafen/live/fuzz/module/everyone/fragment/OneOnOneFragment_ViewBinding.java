/*
 * Wires a OneOnOneFragment to the views of its inflated layout. The constructor looks up each
 * required id in source, casts it and stores it in the fragment's fields, then attaches debounced
 * click listeners to six views that call fragment methods. The anonymous listeners capture target,
 * so each clickable view holds the fragment until unbind detaches them. unbind may run at most
 * once after construction: it nulls the fragment's view fields, removes every listener and clears
 * the holder fields, so no view keeps the fragment reachable.
 */
package com.zenrafen.live.fuzz.module.everyone.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.ui.FullVideoView;
import com.zenrafen.live.fuzz.ui.timeclock.PeriscopeLayout;

import me.grantland.widget.AutofitTextView;

public class OneOnOneFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it as the bound flag and throws once it is
   * null.
   */
  private OneOnOneFragment target;

  /**
   * Holders for the six clickable views, kept so unbind can remove their listeners; civHead
   * through tvAddTime are also stored in fragment fields.
   */
  private View civHeadClick;
  private View tvFollowClick;
  private View tvFlagUserClick;
  private View tvAddTimeClick;
  private View ivBackClick;
  private View ivSwitchClick;

  @UiThread
  public OneOnOneFragment_ViewBinding(final OneOnOneFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType does the lookup and the type check in one call; the description
    // string only feeds the error message.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surfaceView'", FrameLayout.class);
    // Reused for each view that both fills a field and gets a listener, so the same instance is
    // cast and wired.
    View view;
    target.smallSurfaceView = Utils.findRequiredViewAsType(source, R.id.smallSurface, "field 'smallSurfaceView'", FrameLayout.class);
    target.infoContainer = Utils.findRequiredViewAsType(source, R.id.infoContainer, "field 'infoContainer'", LinearLayout.class);
    // One lookup serves both the field and the click handler, so the id must resolve to a
    // CircleImageView or castView throws.
    view = Utils.findRequiredView(source, R.id.civHead, "field 'civHead' and method 'showUserProfile'");
    target.civHead = Utils.castView(view, R.id.civHead, "field 'civHead'", CircleImageView.class);
    civHeadClick = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so rapid taps open the profile once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUserProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvFollow, "field 'tvFollow' and method 'follow'");
    target.tvFollow = Utils.castView(view, R.id.tvFollow, "field 'tvFollow'", TextView.class);
    tvFollowClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.follow();
      }
    });
    target.ivCountry = Utils.findRequiredViewAsType(source, R.id.ivCountry, "field 'ivCountry'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tvCountry, "field 'tvCountry'", TextView.class);
    target.tvDiamonds1 = Utils.findRequiredViewAsType(source, R.id.tvDiamonds1, "field 'tvDiamonds1'", TextView.class);
    target.tvDiamonds2 = Utils.findRequiredViewAsType(source, R.id.tvDiamonds2, "field 'tvDiamonds2'", TextView.class);
    // The layout id is tvFlag while the field is tvFlagUser; the description strings name the
    // field, so a failure points at the fragment member.
    view = Utils.findRequiredView(source, R.id.tvFlag, "field 'tvFlagUser' and method 'flagUser'");
    target.tvFlagUser = Utils.castView(view, R.id.tvFlag, "field 'tvFlagUser'", TextView.class);
    tvFlagUserClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flagUser();
      }
    });
    // Anything at this id not assignable to FullVideoView fails the type check.
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", FullVideoView.class);
    target.surfaceCover = Utils.findRequiredViewAsType(source, R.id.surfaceCover, "field 'surfaceCover'", ImageView.class);
    target.smallSurfaceCover = Utils.findRequiredViewAsType(source, R.id.smallSurfaceCover, "field 'smallSurfaceCover'", ImageView.class);
    target.ivClock = Utils.findRequiredViewAsType(source, R.id.ivClock, "field 'ivClock'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvAddTime, "field 'tvAddTime' and method 'addTime'");
    target.tvAddTime = Utils.castView(view, R.id.tvAddTime, "field 'tvAddTime'", TextView.class);
    tvAddTimeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTime();
      }
    });
    target.linear_time = Utils.findRequiredViewAsType(source, R.id.linear_time, "field 'linear_time'", LinearLayout.class);
    target.perlayout = Utils.findRequiredViewAsType(source, R.id.perlayout, "field 'perlayout'", PeriscopeLayout.class);
    target.tvAddDiamond = Utils.findRequiredViewAsType(source, R.id.tvAddDiamond, "field 'tvAddDiamond'", AutofitTextView.class);
    target.linearAddDiamond = Utils.findRequiredViewAsType(source, R.id.linearAddDiamond, "field 'linearAddDiamond'", LinearLayout.class);
    target.tvEarnDiamonds = Utils.findRequiredViewAsType(source, R.id.tvEarnDiamonds, "field 'tvEarnDiamonds'", TextView.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tvCountDown, "field 'tvCountDown'", TextView.class);
    // ivBack and ivSwitch have no field on the fragment, so only the listener holders keep a
    // reference to them.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'back'");
    ivBackClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSwitch, "method 'switchCamera'");
    ivSwitchClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchCamera();
      }
    });
  }

  /**
   * Reads target into a local before clearing the field, so the rest of the method can still null
   * the view fields; a second call finds null and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    OneOnOneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the fragment from pinning the old view tree; fragment code that
    // reads these fields after unbind sees null.
    target.surfaceView = null;
    target.smallSurfaceView = null;
    target.infoContainer = null;
    target.civHead = null;
    target.tvFollow = null;
    target.ivCountry = null;
    target.tvUserName = null;
    target.tvCountry = null;
    target.tvDiamonds1 = null;
    target.tvDiamonds2 = null;
    target.tvFlagUser = null;
    target.video = null;
    target.surfaceCover = null;
    target.smallSurfaceCover = null;
    target.ivClock = null;
    target.tvTime = null;
    target.tvAddTime = null;
    target.linear_time = null;
    target.perlayout = null;
    target.tvAddDiamond = null;
    target.linearAddDiamond = null;
    target.tvEarnDiamonds = null;
    target.tvCountDown = null;

    // Removing each listener drops the view's reference to the anonymous listener, which holds
    // target, and nulling the holder releases the view. All six holders are non-null here because
    // the constructor sets each one or throws.
    civHeadClick.setOnClickListener(null);
    civHeadClick = null;
    tvFollowClick.setOnClickListener(null);
    tvFollowClick = null;
    tvFlagUserClick.setOnClickListener(null);
    tvFlagUserClick = null;
    tvAddTimeClick.setOnClickListener(null);
    tvAddTimeClick = null;
    ivBackClick.setOnClickListener(null);
    ivBackClick = null;
    ivSwitchClick.setOnClickListener(null);
    ivSwitchClick = null;
  }
}
