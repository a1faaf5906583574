/*
 * Connects VideoPlayFragment's annotated fields and its close handler to the views of a given root
 * view. The constructor looks up each view and attaches a debouncing click listener to the close
 * button. unbind reverses both steps, so the fragment's video and progressBar fields are only
 * valid between these two calls.
 */
package com.zenrafen.live.fuzz.module.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.FullVideoView;

/**
 * Butter Knife binding for VideoPlayFragment: the video view, its loading bar and the close
 * button. unbind() may run only once.
 */
public class VideoPlayFragment_ViewBinding implements Unbinder {
  private VideoPlayFragment target;

  private View ivCloseView;

  @UiThread
  public VideoPlayFragment_ViewBinding(final VideoPlayFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the layout lacks this id or the view there has a different
    // type.
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", FullVideoView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'close'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayFragment target = this.target;
    // target is nulled right after this check, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.video = null;
    target.progressBar = null;

    // Removing the listener drops the anonymous class's hold on the fragment.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
