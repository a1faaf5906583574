/*
 * Binds a dialog's hint, time and cancel views from a root that the dialog inflates and passes in;
 * there is no window-based constructor. A tap on the cancel view reaches onViewClicked with the
 * tapped view as its argument. unbind works once and clears every bound field and the one
 * listener.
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
 * Butter Knife binding for DiscoverPayDialog: the pay prompt of a paid discovery call, bound to the
 * inflated dialog view. unbind() may run only once.
 */
public class DiscoverPayDialog_ViewBinding implements Unbinder {
  private DiscoverPayDialog target;

  private View view2131296832;

  @UiThread
  public DiscoverPayDialog_ViewBinding(final DiscoverPayDialog target, View source) {
    this.target = target;

    View view;
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
    // tvCancel gets both a field and a listener from this one lookup, while tvHint, tvAddTime and
    // tvTime are display-only fields with no listener.
    view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    view2131296832 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, passed on unchanged to the dialog's handler.
        target.onViewClicked(p0);
      }
    });
    target.tvAddTime = Utils.findRequiredViewAsType(source, R.id.tvAddTime, "field 'tvAddTime'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverPayDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHint = null;
    target.tvCancel = null;
    target.tvAddTime = null;
    target.tvTime = null;

    // This is the only listener attached, so it is the only one to remove.
    view2131296832.setOnClickListener(null);
    view2131296832 = null;
  }
}
