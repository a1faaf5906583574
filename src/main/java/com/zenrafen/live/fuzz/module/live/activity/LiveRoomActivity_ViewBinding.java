/*
 * Connects LiveRoomActivity's five overlay view fields to the views with matching ids and clears
 * them again. The one-argument constructor searches from the window's decor view. The two-argument
 * form looks up each id under the given root, and a missing view or a wrong type fails at once.
 * unbind nulls the same fields and works once.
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

public class LiveRoomActivity_ViewBinding implements Unbinder {
  private LiveRoomActivity target;

  @UiThread
  public LiveRoomActivity_ViewBinding(LiveRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveRoomActivity_ViewBinding(LiveRoomActivity target, View source) {
    this.target = target;

    target.tvDiamondText = Utils.findRequiredViewAsType(source, R.id.tvDiamondText, "field 'tvDiamondText'", TextView.class);
    target.tvDiamondAmount = Utils.findRequiredViewAsType(source, R.id.tvDiamondAmount, "field 'tvDiamondAmount'", TextView.class);
    target.ivDiamond = Utils.findRequiredViewAsType(source, R.id.ivDiamond, "field 'ivDiamond'", ImageView.class);
    target.ivRedHeart = Utils.findRequiredViewAsType(source, R.id.ivRedHeart, "field 'ivRedHeart'", ImageView.class);
    target.ivCakeTv = Utils.findRequiredViewAsType(source, R.id.ivCakeTv, "field 'ivCakeTv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveRoomActivity target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDiamondText = null;
    target.tvDiamondAmount = null;
    target.ivDiamond = null;
    target.ivRedHeart = null;
    target.ivCakeTv = null;
  }
}
