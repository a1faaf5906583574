/*
 * Binds ContainerFragment's fields to views in source and routes four debounced clicks to its
 * handlers. unbind, allowed once, clears the fields and detaches the listeners.
 */
package com.zenrafen.live.fuzz.module.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

public class ContainerFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  private ContainerFragment target;

  /**
   * Kept so unbind can remove each view's listener.
   */
  private View itemStoriesClick;
  private View itemWatchClick;
  private View ivStartPublicClick;
  private View ivRecordVideoClick;

  @UiThread
  public ContainerFragment_ViewBinding(final ContainerFragment target, View source) {
    this.target = target;

    target.vp = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'vp'", ViewPager.class);
    // The four clickable views are stored as plain View, so findRequiredView needs no cast; only
    // vp and tvTip are type-checked.
    View view = Utils.findRequiredView(source, R.id.itemStories, "field 'itemStories' and method 'toStories'");
    target.itemStories = view;
    itemStoriesClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toStories();
      }
    });
    view = Utils.findRequiredView(source, R.id.itemWatch, "field 'itemWatch' and method 'toWatch'");
    target.itemWatch = view;
    itemWatchClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toWatch();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivStartPublic, "field 'ivStartPublic' and method 'toStartPublicChat'");
    target.ivStartPublic = view;
    ivStartPublicClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toStartPublicChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRecordVideo, "field 'ivRecordVideo' and method 'toRecordVideo'");
    target.ivRecordVideo = view;
    ivRecordVideoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRecordVideo();
      }
    });
    // tvTip has no click handler, so it gets no holder and nothing to detach in unbind.
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local and the field is cleared before the view fields are nulled, so a
    // repeat call fails fast on the null check.
    ContainerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp = null;
    target.itemStories = null;
    target.itemWatch = null;
    target.ivStartPublic = null;
    target.ivRecordVideo = null;
    target.tvTip = null;

    // Each anonymous listener captures target, so removing it stops the views from keeping the
    // fragment reachable.
    itemStoriesClick.setOnClickListener(null);
    itemStoriesClick = null;
    itemWatchClick.setOnClickListener(null);
    itemWatchClick = null;
    ivStartPublicClick.setOnClickListener(null);
    ivStartPublicClick = null;
    ivRecordVideoClick.setOnClickListener(null);
    ivRecordVideoClick = null;
  }
}
