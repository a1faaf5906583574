package com.zenrafen.live.fuzz.module.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuListView;

/**
 * Binds SayHiActivity's swipe list and pull-to-refresh container to the ids sayhilv and
 * sayhiLayout, looking in the window's decor view when no root is given. unbind nulls both fields
 * and the target, so calling it a second time throws IllegalStateException.
 */
public class SayHiActivity_ViewBinding implements Unbinder {
  private SayHiActivity target;

  @UiThread
  public SayHiActivity_ViewBinding(SayHiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SayHiActivity_ViewBinding(SayHiActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the activity's layout or the view has a
    // different type, so the layout must be set before this binding is created.
    target.lv = Utils.findRequiredViewAsType(source, R.id.sayhilv, "field 'lv'", SwipeMenuListView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.sayhiLayout, "field 'layout'", ListPtrFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SayHiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
    target.layout = null;
  }
}
