/*
 * Binds the ListView with id lvFans into the dialog's lv field at construction and clears it on
 * unbind. The one-argument constructor searches the dialog window's decor view.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

public class UserProfileDialog_ViewBinding implements Unbinder {
  private UserProfileDialog target;

  @UiThread
  public UserProfileDialog_ViewBinding(UserProfileDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserProfileDialog_ViewBinding(UserProfileDialog target, View source) {
    this.target = target;

    target.lv = Utils.findRequiredViewAsType(source, R.id.lvFans, "field 'lv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileDialog target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
  }
}
