/*
 * Connects a ShowVideoActivity to its layout. The constructor looks up fifteen views by id and
 * stores each in the activity's matching field. It also attaches click handlers that call close()
 * and videoShare(). unbind() undoes this by nulling those fields and detaching the two listeners,
 * and it may run only once, after the constructor.
 */
package com.zenrafen.live.fuzz.module.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.FullVideoView;

import me.grantland.widget.AutofitTextView;

public class ShowVideoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind() call is detected.
   */
  private ShowVideoActivity target;

  /**
   * Kept only so unbind() can detach the listener from the close button; ivShareView does the same
   * for the share button.
   */
  private View ivCloseView;

  private View ivShareView;

  @UiThread
  public ShowVideoActivity_ViewBinding(ShowVideoActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowVideoActivity_ViewBinding(final ShowVideoActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws IllegalStateException, naming the field, if the id
    // is absent from source or the view is not of the given class. A layout change that drops or
    // retypes one of these views therefore fails here at bind time.
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", FullVideoView.class);
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.itemTime, "field 'itemTime'", SeekBar.class);
    // A view that is both a field and a click target is looked up once as a plain View and then
    // cast, so the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'close'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs a reset it
    // posts, so a fast double tap calls close() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvTip10 = Utils.findRequiredViewAsType(source, R.id.tvTip10, "field 'tvTip10'", TextView.class);
    target.tvTip30 = Utils.findRequiredViewAsType(source, R.id.tvTip30, "field 'tvTip30'", TextView.class);
    target.tvTip100 = Utils.findRequiredViewAsType(source, R.id.tvTip100, "field 'tvTip100'", TextView.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'ivLike'", ImageView.class);
    target.ivNoLike = Utils.findRequiredViewAsType(source, R.id.ivNoLike, "field 'ivNoLike'", ImageView.class);
    target.linear_tip = Utils.findRequiredViewAsType(source, R.id.linear_tip, "field 'linear_tip'", LinearLayout.class);
    target.ivDiamond = Utils.findRequiredViewAsType(source, R.id.ivDiamond, "field 'ivDiamond'", ImageView.class);
    target.linearLike = Utils.findRequiredViewAsType(source, R.id.linear_like, "field 'linearLike'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivShare, "field 'ivShare' and method 'videoShare'");
    target.ivShare = Utils.castView(view, R.id.ivShare, "field 'ivShare'", ImageView.class);
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoShare();
      }
    });
    target.txtShare = Utils.findRequiredViewAsType(source, R.id.txtShare, "field 'txtShare'", AutofitTextView.class);
    target.linear_bottom = Utils.findRequiredViewAsType(source, R.id.linear_bottom, "field 'linear_bottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowVideoActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields lets the views be collected even if the activity object
    // outlives its layout.
    target.video = null;
    target.itemTime = null;
    target.ivClose = null;
    target.progressBar = null;
    target.tvTip10 = null;
    target.tvTip30 = null;
    target.tvTip100 = null;
    target.ivLike = null;
    target.ivNoLike = null;
    target.linear_tip = null;
    target.ivDiamond = null;
    target.linearLike = null;
    target.ivShare = null;
    target.txtShare = null;
    target.linear_bottom = null;

    // Detaching the listeners drops the views' references to the activity held through the
    // anonymous handlers.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
  }
}
