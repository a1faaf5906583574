/*
 * Binds PrivateCallActivity's top bar, swipe list and pull-to-refresh container to their views by
 * id, and clears all three fields on unbind. The one-argument constructor looks them up in the
 * window's decor view. unbind can run only once, because target is set to null first and a repeat
 * call throws IllegalStateException.
 */
package com.zenrafen.live.fuzz.module.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuListView;

public class PrivateCallActivity_ViewBinding implements Unbinder {
  private PrivateCallActivity target;

  @UiThread
  public PrivateCallActivity_ViewBinding(PrivateCallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivateCallActivity_ViewBinding(PrivateCallActivity target, View source) {
    this.target = target;

    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", SwipeMenuListView.class);
    // The id R.id.Layout starts with a capital letter, and the field is named layout. Each lookup
    // throws if the view is absent or has a different type.
    target.layout = Utils.findRequiredViewAsType(source, R.id.Layout, "field 'layout'", ListPtrFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateCallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top = null;
    target.lv = null;
    target.layout = null;
  }
}
