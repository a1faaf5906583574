/*
 * Binds BlockedActivity's list and pull-to-refresh fields by view id from a view tree, and clears
 * them again on unbind.
 */
package com.zenrafen.live.fuzz.module.settings.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuListView;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;

public class BlockedActivity_ViewBinding implements Unbinder {
  private BlockedActivity target;

  @UiThread
  public BlockedActivity_ViewBinding(BlockedActivity target) {
    // Uses the window's decor view as the source, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlockedActivity_ViewBinding(BlockedActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or has another type, and the quoted field
    // name appears in that error.
    target.layout = Utils.findRequiredViewAsType(source, R.id.ptrLayout, "field 'layout'", ListPtrFrameLayout.class);
    target.smList = Utils.findRequiredViewAsType(source, R.id.swipeList, "field 'smList'", SwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockedActivity target = this.target;
    // The target is cleared first, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.smList = null;
  }
}
