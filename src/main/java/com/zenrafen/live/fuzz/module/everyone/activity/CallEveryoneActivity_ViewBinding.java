/*
 * Connects CallEveryoneActivity to its layout. It looks up the text, image, progress, card and
 * frame views by id and stores them in the activity's fields. It then attaches click listeners
 * that call skip and onBackPressed. The clicked views are kept in fields so unbind can detach
 * their listeners and release the activity.
 */
package com.zenrafen.live.fuzz.module.everyone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.ui.CircleProgress;
import com.zenrafen.live.fuzz.ui.WhewView;

public class CallEveryoneActivity_ViewBinding implements Unbinder {
  private CallEveryoneActivity target;

  private View view2131296973;

  private View view2131296582;

  @UiThread
  public CallEveryoneActivity_ViewBinding(CallEveryoneActivity target) {
    // Without an explicit root, the window's decor view is searched, so this form needs the
    // content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallEveryoneActivity_ViewBinding(final CallEveryoneActivity target, View source) {
    this.target = target;

    View view;
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    target.whewView = Utils.findRequiredViewAsType(source, R.id.whewView, "field 'whewView'", WhewView.class);
    target.civHead = Utils.findRequiredViewAsType(source, R.id.civHead, "field 'civHead'", CircleImageView.class);
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.circleProgress, "field 'circleProgress'", CircleProgress.class);
    target.containerShow = Utils.findRequiredViewAsType(source, R.id.containerShow, "field 'containerShow'", CardView.class);
    target.civHead2 = Utils.findRequiredViewAsType(source, R.id.civHead2, "field 'civHead2'", CircleImageView.class);
    target.ivCountry = Utils.findRequiredViewAsType(source, R.id.ivCountry, "field 'ivCountry'", ImageView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tvCountry, "field 'tvCountry'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    // tvSkip is both a bound field and a click target, so one lookup serves both, and castView
    // checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.tvSkip, "field 'tvSkip' and method 'skip'");
    target.tvSkip = Utils.castView(view, R.id.tvSkip, "field 'tvSkip'", TextView.class);
    view2131296973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skip();
      }
    });
    target.frameConver = Utils.findRequiredViewAsType(source, R.id.frameConver, "field 'frameConver'", FrameLayout.class);
    // The close button calls onBackPressed directly, so it cancels the match just like the back
    // key.
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onBackPressed'");
    view2131296582 = view;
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
    CallEveryoneActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected even while the activity object is still
    // referenced.
    target.tip = null;
    target.whewView = null;
    target.civHead = null;
    target.circleProgress = null;
    target.containerShow = null;
    target.civHead2 = null;
    target.ivCountry = null;
    target.tvCountry = null;
    target.tvName = null;
    target.tvSkip = null;
    target.frameConver = null;

    // Detaching listeners stops late taps from calling skip or onBackPressed on an unbound
    // activity.
    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131296582.setOnClickListener(null);
    view2131296582 = null;
  }
}
