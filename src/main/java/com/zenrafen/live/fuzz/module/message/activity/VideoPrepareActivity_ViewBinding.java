/*
 * Connects VideoPrepareActivity to its layout. The one-argument constructor uses the window's
 * decor view as the root. The two-argument one looks up each required view, puts the preview and
 * bottom views into the activity's fields, and attaches debounced click listeners that call show,
 * reTake and save. The click views are also kept in fields so that unbind can detach their
 * listeners and drop every reference.
 */
package com.zenrafen.live.fuzz.module.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.FullVideoView;

/**
 * Butter Knife binding for VideoPrepareActivity: the recorded video preview and its retake and save
 * buttons. unbind() may run only once.
 */
public class VideoPrepareActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; the null check in unbind relies on this to detect a second call.
   */
  private VideoPrepareActivity target;

  private View view2131296820;

  private View view2131296818;

  private View view2131296819;

  @UiThread
  public VideoPrepareActivity_ViewBinding(VideoPrepareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPrepareActivity_ViewBinding(final VideoPrepareActivity target, View source) {
    this.target = target;

    View view;
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", FullVideoView.class);
    target.view = Utils.findRequiredView(source, R.id.bottom, "field 'view'");
    // viewEmpty is only a click target, so it is kept in view2131296820 rather than in a field of
    // the activity.
    view = Utils.findRequiredView(source, R.id.viewEmpty, "method 'show'");
    view2131296820 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.show();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvReTake, "method 'reTake'");
    view2131296818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reTake();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtSave, "method 'save'");
    view2131296819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPrepareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.video = null;
    target.view = null;

    // Listeners are cleared before the references go, so the anonymous listeners no longer reach
    // the activity through this binding.
    view2131296820.setOnClickListener(null);
    view2131296820 = null;
    view2131296818.setOnClickListener(null);
    view2131296818 = null;
    view2131296819.setOnClickListener(null);
    view2131296819 = null;
  }
}
