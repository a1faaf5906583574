/*
 * Connects PlayVideoActivity's four overlay view fields to the views with matching ids and clears
 * them again. The one-argument constructor searches from the window's decor view, and the
 * two-argument form looks up each id under the given root. A missing view or wrong type fails at
 * once. unbind nulls the fields and may run only once.
 */
package com.zenrafen.live.fuzz.module.live.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

public class PlayVideoActivity_ViewBinding implements Unbinder {
  private PlayVideoActivity target;

  @UiThread
  public PlayVideoActivity_ViewBinding(PlayVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayVideoActivity_ViewBinding(PlayVideoActivity target, View source) {
    this.target = target;

    target.tvDiamondText = Utils.findRequiredViewAsType(source, R.id.tvDiamondText, "field 'tvDiamondText'", TextView.class);
    target.tvDiamondAmount = Utils.findRequiredViewAsType(source, R.id.tvDiamondAmount, "field 'tvDiamondAmount'", TextView.class);
    target.ivDiamond = Utils.findRequiredViewAsType(source, R.id.ivDiamond, "field 'ivDiamond'", ImageView.class);
    target.ivRedHeart = Utils.findRequiredViewAsType(source, R.id.ivRedHeart, "field 'ivRedHeart'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayVideoActivity target = this.target;
    // Calling unbind a second time throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDiamondText = null;
    target.tvDiamondAmount = null;
    target.ivDiamond = null;
    target.ivRedHeart = null;
  }
}
