/*
 * Connects a WatchFragment to its layout. The constructor fills topPanel, layout and lv, and makes
 * taps on the three ranking items call toCakers, toFans and toVideos on the fragment. The
 * clickable views are held in fields only so that unbind can take their listeners off. unbind also
 * nulls the fragment's three view fields and may be called only once for each binding.
 */
package com.zenrafen.live.fuzz.module.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;

public class WatchFragment_ViewBinding implements Unbinder {
  private WatchFragment target;

  private View itemFuzziesView;

  private View itemFansView;

  private View itemVideosView;

  @UiThread
  public WatchFragment_ViewBinding(final WatchFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type makes these lookups throw before any click listener is
    // set.
    target.topPanel = Utils.findRequiredViewAsType(source, R.id.topPanel, "field 'topPanel'", LinearLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.ptrLayoutWatch, "field 'layout'", ListPtrFrameLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lvWatch, "field 'lv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.itemFuzzies, "method 'toCakers'");
    itemFuzziesView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap opens
    // the screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toCakers();
      }
    });
    view = Utils.findRequiredView(source, R.id.itemFans, "method 'toFans'");
    itemFansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toFans();
      }
    });
    view = Utils.findRequiredView(source, R.id.itemVideos, "method 'toVideos'");
    itemVideosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toVideos();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WatchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw.
    this.target = null;

    target.topPanel = null;
    target.layout = null;
    target.lv = null;

    itemFuzziesView.setOnClickListener(null);
    itemFuzziesView = null;
    itemFansView.setOnClickListener(null);
    itemFansView = null;
    itemVideosView.setOnClickListener(null);
    itemVideosView = null;
  }
}
