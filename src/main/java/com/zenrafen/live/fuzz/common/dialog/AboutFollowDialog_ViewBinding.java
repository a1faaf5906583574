/*
 * Binds a dialog's layout views into its fields and sends taps on btnBack to onBackPressed through
 * a debounced listener. The one-argument constructor looks views up from the window's decor view,
 * so the dialog's content must already be set. The two-argument form accepts any root view. unbind
 * clears target first, so a second call throws, and then clears the fields and detaches the
 * listener.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;

/**
 * Butter Knife binding for AboutFollowDialog: the follow list and its back button. unbind() may run
 * only once.
 */
public class AboutFollowDialog_ViewBinding implements Unbinder {
  private AboutFollowDialog target;

  /**
   * Kept only so that unbind can detach the listener from the same view it was set on.
   */
  private View view2131296827;

  @UiThread
  public AboutFollowDialog_ViewBinding(AboutFollowDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutFollowDialog_ViewBinding(final AboutFollowDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from source or the view has another
    // type, so a layout that drops a view fails here instead of leaving a null field.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ListPtrFrameLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBackPressed'");
    view2131296827 = view;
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
    AboutFollowDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.lv = null;

    view2131296827.setOnClickListener(null);
    view2131296827 = null;
  }
}
