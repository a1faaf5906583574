/*
 * Binds a dialog's cancel, accept and not-accept text views from a root view the dialog passes in.
 * A tap on any of them reaches the single onViewClicked method with the tapped view as its
 * argument. Every view is stored both in a field of the dialog and in a private reference here,
 * and unbind, allowed once, clears both.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

/**
 * Butter Knife binding for OnlineAmountDialog: the online-amount choices, bound to the inflated
 * dialog view. unbind() may run only once.
 */
public class OnlineAmountDialog_ViewBinding implements Unbinder {
  private OnlineAmountDialog target;

  private View view2131296832;

  private View view2131296868;

  private View view2131296869;

  @UiThread
  public OnlineAmountDialog_ViewBinding(final OnlineAmountDialog target, View source) {
    this.target = target;

    View view;
    // All three views share one handler, so onViewClicked can only tell them apart by the view it
    // receives.
    view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    view2131296832 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This follows the same pattern as tvCancel: one lookup fills the field, keeps the reference
    // for unbind and attaches a debounced listener.
    view = Utils.findRequiredView(source, R.id.tvAccept, "field 'tvAccept' and method 'onViewClicked'");
    target.tvAccept = Utils.castView(view, R.id.tvAccept, "field 'tvAccept'", TextView.class);
    view2131296868 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNotAccept, "field 'tvNotAccept' and method 'onViewClicked'");
    target.tvNotAccept = Utils.castView(view, R.id.tvNotAccept, "field 'tvNotAccept'", TextView.class);
    view2131296869 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlineAmountDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.tvAccept = null;
    target.tvNotAccept = null;

    // In this class view2131296832 holds tvCancel. Listeners go before references, so no view
    // keeps calling into the target after unbind.
    view2131296832.setOnClickListener(null);
    view2131296832 = null;
    view2131296868.setOnClickListener(null);
    view2131296868 = null;
    view2131296869.setOnClickListener(null);
    view2131296869 = null;
  }
}
