/*
 * Binds an activity's invite views into its fields and routes taps on btnAccept to accept() and
 * taps on btnCancel to cancel(), each through a debounced listener. Lookups start at the window's
 * decor view, so the one-argument constructor has to run after the content view is set. unbind may
 * run once: it clears the four fields and removes both listeners.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.CircleImageView;

/**
 * Butter Knife binding for AlertActivity: the invite card and its accept and cancel buttons.
 * unbind() may run only once.
 */
public class AlertActivity_ViewBinding implements Unbinder {
  private AlertActivity target;

  private View view2131296688;

  private View view2131296689;

  @UiThread
  public AlertActivity_ViewBinding(AlertActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlertActivity_ViewBinding(final AlertActivity target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.civHead = Utils.findRequiredViewAsType(source, R.id.civHead, "field 'civHead'", CircleImageView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tvMsg, "field 'tvMsg'", TextView.class);
    // One lookup serves two purposes, because btnAccept is both a field and a click target.
    // btnCancel is only a click target, so it has no field, and the private reference is the only
    // handle unbind has on it.
    view = Utils.findRequiredView(source, R.id.btnAccept, "field 'btnAccept' and method 'accept'");
    target.btnAccept = Utils.castView(view, R.id.btnAccept, "field 'btnAccept'", Button.class);
    view2131296688 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accept();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'cancel'");
    view2131296689 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.civHead = null;
    target.tvMsg = null;
    target.btnAccept = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold a
    // callback that reaches the old target.
    view2131296688.setOnClickListener(null);
    view2131296688 = null;
    view2131296689.setOnClickListener(null);
    view2131296689 = null;
  }
}
