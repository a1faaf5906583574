/*
 * Binds a dialog's show, hide and cancel text views from a root the dialog inflates and passes in.
 * All three forward taps to one onViewClicked method, which receives the tapped view. Each view is
 * kept both as a field of the dialog and as a private reference, which unbind uses to detach its
 * listener. unbind may run only once, because it nulls target first.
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
 * Butter Knife binding for OnlineStatusDialog: the online-status choices, bound to the inflated
 * dialog view. unbind() may run only once.
 */
public class OnlineStatusDialog_ViewBinding implements Unbinder {
  private OnlineStatusDialog target;

  private View view2131296871;

  private View view2131296870;

  private View view2131296832;

  @UiThread
  public OnlineStatusDialog_ViewBinding(final OnlineStatusDialog target, View source) {
    this.target = target;

    View view;
    // Views are looked up in the order tvShow, tvHide, tvCancel. findRequiredView throws naming
    // the field when an id is missing, and castView throws when the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tvShow, "field 'tvShow' and method 'onViewClicked'");
    target.tvShow = Utils.castView(view, R.id.tvShow, "field 'tvShow'", TextView.class);
    view2131296871 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvHide, "field 'tvHide' and method 'onViewClicked'");
    target.tvHide = Utils.castView(view, R.id.tvHide, "field 'tvHide'", TextView.class);
    view2131296870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvCancel is routed to the same handler as the two choices, so the dialog decides by the view
    // passed in what a cancel tap does.
    view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    view2131296832 = view;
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
    OnlineStatusDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShow = null;
    target.tvHide = null;
    target.tvCancel = null;

    // Each stored view loses its listener before its reference is cleared; the fields of the
    // dialog were nulled above.
    view2131296871.setOnClickListener(null);
    view2131296871 = null;
    view2131296870.setOnClickListener(null);
    view2131296870 = null;
    view2131296832.setOnClickListener(null);
    view2131296832 = null;
  }
}
