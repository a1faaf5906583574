/*
 * Binds LivePrepareFragment's name field and two panels, and wires the four way buttons to
 * request(View) and tvCancel to cancel(). The way buttons are bound in a loop over WAYS and kept
 * in wayViews at the same index, which unbind walks to detach them.
 */
package com.zenrafen.live.fuzz.module.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

/**
 * Butter Knife binding for LivePrepareFragment: the name field, the four ways to go live, the
 * waiting part and its cancel button. unbind() may run only once.
 */
public class LivePrepareFragment_ViewBinding implements Unbinder {
  /**
   * These are the ids request() switches on; wayViews is sized from this array, so adding an id
   * here grows both.
   */
  private static final int[] WAYS = {R.id.tvPublic, R.id.tvPrivate, R.id.tvWithFriend, R.id.tvSecret};

  private LivePrepareFragment target;

  private View tvCancelView;

  private final View[] wayViews = new View[WAYS.length];

  @UiThread
  public LivePrepareFragment_ViewBinding(final LivePrepareFragment target, View source) {
    this.target = target;

    View view;
    target.etNames = Utils.findRequiredViewAsType(source, R.id.etNames, "field 'etNames'", EditText.class);
    // Both panels are bound as plain View with no cast; the fragment only toggles their
    // visibility.
    target.llWays = Utils.findRequiredView(source, R.id.llWays, "field 'llWays'");
    target.llWaiting = Utils.findRequiredView(source, R.id.llWaiting, "field 'llWaiting'");
    for (int i = 0; i < WAYS.length; i++) {
      view = Utils.findRequiredView(source, WAYS[i], "method 'request'");
      wayViews[i] = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // request receives the clicked view and picks the way from its id.
          target.request(p0);
        }
      });
    }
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
    LivePrepareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNames = null;
    target.llWays = null;
    target.llWaiting = null;

    // All four entries are set, since a finished constructor loop filled the whole array.
    for (int i = 0; i < wayViews.length; i++) {
      wayViews[i].setOnClickListener(null);
      wayViews[i] = null;
    }
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
