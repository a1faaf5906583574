/*
 * Butter Knife binding for FaceSelectActivity. The constructor finds each annotated view in the
 * given root, assigns it to the activity's field, and wires the finish button's clicks to
 * clickFinish; unbind reverses this. When binding from the activity alone, the root is its
 * window's decor view.
 */
package com.zenrafen.live.fuzz.module.everyone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

public class FaceSelectActivity_ViewBinding implements Unbinder {
  private FaceSelectActivity target;

  /**
   * Held so unbind can detach the click listener from the finish button.
   */
  private View view2131296385;

  @UiThread
  public FaceSelectActivity_ViewBinding(FaceSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceSelectActivity_ViewBinding(final FaceSelectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.but_finish, "field 'butFinish' and method 'clickFinish'");
    target.butFinish = Utils.castView(view, R.id.but_finish, "field 'butFinish'", Button.class);
    view2131296385 = view;
    // Clicks pass through a debouncing listener, which hands on the clicked view so clickFinish
    // can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickFinish(clickedView);
      }
    });
    target.tvVia = Utils.findRequiredViewAsType(source, R.id.tvVia, "field 'tvVia'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSelect = Utils.findRequiredViewAsType(source, R.id.tvSelect, "field 'tvSelect'", TextView.class);
    target.lvsel = Utils.findRequiredViewAsType(source, R.id.lvsel, "field 'lvsel'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceSelectActivity target = this.target;
    // A second call to unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.butFinish = null;
    target.tvVia = null;
    target.tvTitle = null;
    target.tvSelect = null;
    target.lvsel = null;

    view2131296385.setOnClickListener(null);
    view2131296385 = null;
  }
}
