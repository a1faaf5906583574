package com.zenrafen.live.fuzz.module.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

/**
 * Binds RecordVideoActivity's preview container, progress bar, camera-switch view and record view,
 * and wires two debounced click handlers. itemChange is both stored as a field and set to call
 * switchCamera. itemCancel is not stored on the activity; it only calls onBackPressed. Both
 * clickable views are also held in this binding so that unbind can detach their listeners.
 */
public class RecordVideoActivity_ViewBinding implements Unbinder {
  private RecordVideoActivity target;

  private View itemChangeView;

  private View itemCancelView;

  @UiThread
  public RecordVideoActivity_ViewBinding(RecordVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordVideoActivity_ViewBinding(final RecordVideoActivity target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.cameraPreview, "field 'container'", FrameLayout.class);
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.itemTime, "field 'itemTime'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.itemChange, "field 'itemChange' and method 'switchCamera'");
    target.itemChange = view;
    itemChangeView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap switches the camera once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchCamera();
      }
    });
    target.itemRecord = Utils.findRequiredView(source, R.id.itemRecord, "field 'itemRecord'");
    // The lookup description names only a method, because this view is bound for its click handler
    // and not as a field.
    view = Utils.findRequiredView(source, R.id.itemCancel, "method 'onBackPressed'");
    itemCancelView = view;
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
    RecordVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.itemTime = null;
    target.itemChange = null;
    target.itemRecord = null;

    // The listeners are removed through views kept here, since itemCancel has no activity field to
    // reach it and itemChange has just been nulled.
    itemChangeView.setOnClickListener(null);
    itemChangeView = null;
    itemCancelView.setOnClickListener(null);
    itemCancelView = null;
  }
}
