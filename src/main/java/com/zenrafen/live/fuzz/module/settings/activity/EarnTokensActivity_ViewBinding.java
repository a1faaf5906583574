/*
 * Finds the three reward TextViews by id, stores them in EarnTokensActivity and attaches debounced
 * listeners to the invite and rate rows. The one-argument constructor roots the lookups at the
 * window's decor view. The row views are kept here only so unbind can detach their listeners;
 * unbind also nulls the text fields and throws if run twice.
 */
package com.zenrafen.live.fuzz.module.settings.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

/**
 * Binds the balance and reward views of EarnTokensActivity and its invite and rate handlers.
 */
public class EarnTokensActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated call is detected.
   */
  private EarnTokensActivity target;

  private View itemInviteView;

  private View itemRateView;

  @UiThread
  public EarnTokensActivity_ViewBinding(EarnTokensActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EarnTokensActivity_ViewBinding(final EarnTokensActivity target, View source) {
    this.target = target;

    View view;
    target.tvTokens = Utils.findRequiredViewAsType(source, R.id.tvTokens, "field 'tvTokens'", TextView.class);
    target.tvInviteTokens = Utils.findRequiredViewAsType(source, R.id.tvInviteTokens, "field 'tvInviteTokens'", TextView.class);
    target.tvRateTokens = Utils.findRequiredViewAsType(source, R.id.tvRateTokens, "field 'tvRateTokens'", TextView.class);
    // itemInvite and itemRate are click-only and have no field in the activity.
    view = Utils.findRequiredView(source, R.id.itemInvite, "method 'invite'");
    itemInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invite();
      }
    });
    view = Utils.findRequiredView(source, R.id.itemRate, "method 'rate'");
    itemRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EarnTokensActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTokens = null;
    target.tvInviteTokens = null;
    target.tvRateTokens = null;

    // Removing the listeners ends their references to the activity once it is unbound.
    itemInviteView.setOnClickListener(null);
    itemInviteView = null;
    itemRateView.setOnClickListener(null);
    itemRateView = null;
  }
}
