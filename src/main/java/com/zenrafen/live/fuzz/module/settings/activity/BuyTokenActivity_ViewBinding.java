/*
 * Looks up BuyTokenActivity's product list and balance text in its layout and stores them in the
 * activity's fields. No clicks are bound, so unbind only clears those two fields.
 */
package com.zenrafen.live.fuzz.module.settings.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

/**
 * Butter Knife binding for BuyTokenActivity: the token product list and balance. unbind() may run
 * only once.
 */
public class BuyTokenActivity_ViewBinding implements Unbinder {
  private BuyTokenActivity target;

  /**
   * Uses the window's decor view as the root, so it must run after the content view is set or the
   * required lookups throw.
   */
  @UiThread
  public BuyTokenActivity_ViewBinding(BuyTokenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyTokenActivity_ViewBinding(BuyTokenActivity target, View source) {
    this.target = target;

    // Throws if lv is missing or is not a ListView.
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.tvTokens = Utils.findRequiredViewAsType(source, R.id.tvTokens, "field 'tvTokens'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyTokenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
    target.tvTokens = null;
  }
}
