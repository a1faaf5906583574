/*
 * Connects DiscoverFragment's gvOnline field to the layout's GridView and clears it on unbind().
 */
package com.zenrafen.live.fuzz.module.everyone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

/**
 * Binds the online users' grid of DiscoverFragment.
 */
public class DiscoverFragment_ViewBinding implements Unbinder {
  private DiscoverFragment target;

  @UiThread
  public DiscoverFragment_ViewBinding(DiscoverFragment target, View source) {
    this.target = target;

    // Throws if the fragment's view has no GridView with this id.
    target.gvOnline = Utils.findRequiredViewAsType(source, R.id.gvOnline, "field 'gvOnline'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverFragment target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvOnline = null;
  }
}
