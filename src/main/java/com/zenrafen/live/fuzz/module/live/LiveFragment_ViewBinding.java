/*
 * Connects a LiveFragment to its inflated layout through ButterKnife. The constructor finds the
 * preview container and four clickable views in source, and sends clicks on them to toCakers,
 * toFans, toStartPublicChat and toWatch on the fragment. The clickable views are kept in fields so
 * that unbind can take their listeners off later. unbind may run only once for each binding.
 */
package com.zenrafen.live.fuzz.module.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

public class LiveFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value here means the binding has already
   * been released.
   */
  private LiveFragment target;

  private View ivFuzzsView;

  private View ivFansView;

  private View ivStartPublicView;

  private View ivWatchView;

  @UiThread
  public LiveFragment_ViewBinding(final LiveFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a FrameLayout, so a
    // broken layout fails when binding starts.
    target.preview = Utils.findRequiredViewAsType(source, R.id.surfaceContainer, "field 'preview'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ivFuzzs, "method 'toCakers'");
    ivFuzzsView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession before it hands one to
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toCakers();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFans, "method 'toFans'");
    ivFansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toFans();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivStartPublic, "method 'toStartPublicChat'");
    ivStartPublicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toStartPublicChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivWatch, "method 'toWatch'");
    ivWatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toWatch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only preview lives on the fragment; the clicked views are released below after their
    // listeners are removed.
    target.preview = null;

    ivFuzzsView.setOnClickListener(null);
    ivFuzzsView = null;
    ivFansView.setOnClickListener(null);
    ivFansView = null;
    ivStartPublicView.setOnClickListener(null);
    ivStartPublicView = null;
    ivWatchView.setOnClickListener(null);
    ivWatchView = null;
  }
}
