/*
 * Binds CallFragment's views and click handlers with ButterKnife. The constructor looks up each
 * bound view in the inflated layout and writes it into the fragment's fields, then attaches
 * debounced listeners: tvSkip calls skip and ivClose calls closeMatch. unbind clears those fields
 * and listeners, and it may run only once per binding.
 */
package com.zenrafen.live.fuzz.module.everyone.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.ui.CircleProgress;
import com.zenrafen.live.fuzz.ui.WhewView;

public class CallFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, which uses it to detect a second call.
   */
  private CallFragment target;

  /**
   * Holds the views that received listeners, so that unbind can detach them.
   */
  private View view2131296973;

  private View view2131296582;

  @UiThread
  public CallFragment_ViewBinding(final CallFragment target, View source) {
    this.target = target;

    View view;
    // These lookups are required: if a view is missing or has the wrong type, binding fails with
    // the given field description.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.whewView = Utils.findRequiredViewAsType(source, R.id.whewView, "field 'whewView'", WhewView.class);
    target.civHead = Utils.findRequiredViewAsType(source, R.id.civHead, "field 'civHead'", CircleImageView.class);
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.circleProgress, "field 'circleProgress'", CircleProgress.class);
    target.containerFind = Utils.findRequiredViewAsType(source, R.id.containerFind, "field 'containerFind'", RelativeLayout.class);
    target.containerShow = Utils.findRequiredViewAsType(source, R.id.containerShow, "field 'containerShow'", RelativeLayout.class);
    target.civHead2 = Utils.findRequiredViewAsType(source, R.id.civHead2, "field 'civHead2'", CircleImageView.class);
    target.ivCountry = Utils.findRequiredViewAsType(source, R.id.ivCountry, "field 'ivCountry'", ImageView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tvCountry, "field 'tvCountry'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    // tvSkip is looked up once and used both as the field and as the click source.
    view = Utils.findRequiredView(source, R.id.tvSkip, "field 'tvSkip' and method 'skip'");
    target.tvSkip = Utils.castView(view, R.id.tvSkip, "field 'tvSkip'", TextView.class);
    view2131296973 = view;
    // The debouncing listener drops clicks that follow another too quickly, which keeps skip from
    // firing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skip();
      }
    });
    // ivClose has no field; only its listener is stored.
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'closeMatch'");
    view2131296582 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeMatch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.whewView = null;
    target.civHead = null;
    target.circleProgress = null;
    target.containerFind = null;
    target.containerShow = null;
    target.civHead2 = null;
    target.ivCountry = null;
    target.tvCountry = null;
    target.tvName = null;
    target.tvSkip = null;

    // Removing the listeners keeps the views from holding on to the fragment after unbind.
    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131296582.setOnClickListener(null);
    view2131296582 = null;
  }
}
