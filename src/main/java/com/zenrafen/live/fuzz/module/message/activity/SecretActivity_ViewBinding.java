/*
 * Binds SecretActivity's swipe list and refresh container from a view hierarchy and clears both
 * fields on unbind. The one-argument constructor searches the activity window's decor view. Each
 * lookup fails when the id is missing or the view has the wrong type.
 */
package com.zenrafen.live.fuzz.module.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuListView;

public class SecretActivity_ViewBinding implements Unbinder {
  private SecretActivity target;

  @UiThread
  public SecretActivity_ViewBinding(SecretActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecretActivity_ViewBinding(SecretActivity target, View source) {
    this.target = target;

    target.lv = Utils.findRequiredViewAsType(source, R.id.secretlv, "field 'lv'", SwipeMenuListView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.secretLayout, "field 'layout'", ListPtrFrameLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SecretActivity target = this.target;
    // Unbinding works once. The target is cleared afterwards, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
    target.layout = null;
  }
}
