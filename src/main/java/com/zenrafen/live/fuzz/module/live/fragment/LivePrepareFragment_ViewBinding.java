package com.zenrafen.live.fuzz.module.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

/**
 * Butter Knife binding for LivePrepareFragment: wires the cancel button. unbind() may run only
 * once.
 */
public class LivePrepareFragment_ViewBinding implements Unbinder {
  private LivePrepareFragment target;

  private View tvCancelView;

  @UiThread
  public LivePrepareFragment_ViewBinding(final LivePrepareFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'cancel'");
    tvCancelView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
