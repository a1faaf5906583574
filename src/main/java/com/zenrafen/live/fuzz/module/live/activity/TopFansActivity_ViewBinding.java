/*
 * Binds TopFansActivity's list, refresh frame, period tabs and top bar, and sends ivBack clicks to
 * onBackPressed. unbind nulls the six fields, then detaches and drops the back view's listener.
 */
package com.zenrafen.live.fuzz.module.live.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;

/**
 * Butter Knife binding for TopFansActivity: the ranking list, its period tabs and back button.
 * unbind() may run only once.
 */
public class TopFansActivity_ViewBinding implements Unbinder {
  private TopFansActivity target;

  /**
   * Kept only so unbind can remove the back button's listener; the activity has no field for this
   * button.
   */
  private View ivBackView;

  @UiThread
  public TopFansActivity_ViewBinding(TopFansActivity target) {
    // The search root is the decor view, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopFansActivity_ViewBinding(final TopFansActivity target, View source) {
    this.target = target;

    View view;
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.ptrLayout = Utils.findRequiredViewAsType(source, R.id.ptrLayout, "field 'ptrLayout'", ListPtrFrameLayout.class);
    target.rbAll = Utils.findRequiredViewAsType(source, R.id.rbAll, "field 'rbAll'", RadioButton.class);
    target.rbLast = Utils.findRequiredViewAsType(source, R.id.rbLast, "field 'rbLast'", RadioButton.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    // A missing ivBack view throws here, and the message names onBackPressed as the binding that
    // needs it.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBackPressed'");
    ivBackView = view;
    // Debounced, so a double tap within one main-loop pass goes back only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TopFansActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
    target.ptrLayout = null;
    target.rbAll = null;
    target.rbLast = null;
    target.rg = null;
    target.top = null;

    // Never null here, since the constructor always sets it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
