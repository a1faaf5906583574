/*
 * Connects EveryoneFragment to its layout. The constructor looks up the tip frame, preview frame
 * and filter label in the given root view and stores them in the fragment's fields. It then
 * attaches click listeners that call toMatch, firstTip, toHistory and selectSexDialog. Each
 * clicked view is kept in a field so unbind can detach its listener later.
 */
package com.zenrafen.live.fuzz.module.everyone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

public class EveryoneFragment_ViewBinding implements Unbinder {
  private EveryoneFragment target;

  private View view2131296402;

  private View view2131296952;

  private View view2131296404;

  private View view2131296671;

  @UiThread
  public EveryoneFragment_ViewBinding(final EveryoneFragment target, View source) {
    this.target = target;

    View view;
    target.firstTip = Utils.findRequiredViewAsType(source, R.id.firstTip, "field 'firstTip'", FrameLayout.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.surface1, "field 'preview'", FrameLayout.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tvSex, "field 'tvSex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chatEveryone, "method 'toMatch'");
    view2131296402 = view;
    // Debouncing listeners ignore further taps until the main thread has handled the first, so a
    // quick double tap starts one match.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMatch();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvOK, "method 'firstTip'");
    view2131296952 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.firstTip();
      }
    });
    view = Utils.findRequiredView(source, R.id.chatHistory, "method 'toHistory'");
    view2131296404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.llDialogSex, "method 'selectSexDialog'");
    view2131296671 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectSexDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EveryoneFragment target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstTip = null;
    target.preview = null;
    target.tvSex = null;

    // Removing listeners breaks the views' references to the fragment, so a kept view can't keep
    // calling into it.
    view2131296402.setOnClickListener(null);
    view2131296402 = null;
    view2131296952.setOnClickListener(null);
    view2131296952 = null;
    view2131296404.setOnClickListener(null);
    view2131296404 = null;
    view2131296671.setOnClickListener(null);
    view2131296671 = null;
  }
}
