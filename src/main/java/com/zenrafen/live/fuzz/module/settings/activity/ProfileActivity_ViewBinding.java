/*
 * Finds ProfileActivity's lvFans list under a root view and clears that field again on unbind.
 */
package com.zenrafen.live.fuzz.module.settings.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

/**
 * Butter Knife binding for ProfileActivity: the profile list. unbind() may run only once.
 */
public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // The default root is the activity window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    target.lvFans = Utils.findRequiredViewAsType(source, R.id.lvFans, "field 'lvFans'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    // The target is nulled before the field is cleared, and that null is what rejects a second
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvFans = null;
  }
}
