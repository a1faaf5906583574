package com.zenrafen.live.fuzz.module.everyone.activity;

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

/**
 * Butter Knife binding for RoomActivity. It finds each annotated view in the root, assigns it to
 * the activity's field, and wires the next icon to onNext and the close icon to onBackPressed. The
 * close icon is stored only here and not on the activity, so that its listener can be removed.
 * unbind nulls the fields and detaches both listeners, and calling it twice throws.
 */
public class RoomActivity_ViewBinding implements Unbinder {
  private RoomActivity target;

  /**
   * The next icon view, held so unbind can clear its click listener.
   */
  private View view2131296607;

  /**
   * The close icon view. The activity has no field for it, so this reference is the only one
   * unbind can use.
   */
  private View view2131296583;

  @UiThread
  public RoomActivity_ViewBinding(RoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomActivity_ViewBinding(final RoomActivity target, View source) {
    this.target = target;

    View view;
    // The next icon is both a field and a click target, so it is looked up once, then cast for the
    // field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.ivNext, "field 'ivNext' and method 'onNext'");
    target.ivNext = Utils.castView(view, R.id.ivNext, "field 'ivNext'", ImageView.class);
    view2131296607 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNext();
      }
    });
    target.rlWait = Utils.findRequiredViewAsType(source, R.id.rlWait, "field 'rlWait'", RelativeLayout.class);
    target.ivAnimation = Utils.findRequiredViewAsType(source, R.id.ivAnimation, "field 'ivAnimation'", ImageView.class);
    target.tvDiamondText = Utils.findRequiredViewAsType(source, R.id.tvDiamondText, "field 'tvDiamondText'", TextView.class);
    target.tvDiamondAmount = Utils.findRequiredViewAsType(source, R.id.tvDiamondAmount, "field 'tvDiamondAmount'", TextView.class);
    target.ivDiamond = Utils.findRequiredViewAsType(source, R.id.ivDiamond, "field 'ivDiamond'", ImageView.class);
    target.ivRedHeart = Utils.findRequiredViewAsType(source, R.id.ivRedHeart, "field 'ivRedHeart'", ImageView.class);
    // The close icon is only a click target, so its lookup description names the method alone.
    view = Utils.findRequiredView(source, R.id.ivClose1, "method 'onBackPressed'");
    view2131296583 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.ivNext = null;
    target.rlWait = null;
    target.ivAnimation = null;
    target.tvDiamondText = null;
    target.tvDiamondAmount = null;
    target.ivDiamond = null;
    target.ivRedHeart = null;

    // Detaching the listeners stops the views from calling into the activity after unbinding.
    view2131296607.setOnClickListener(null);
    view2131296607 = null;
    view2131296583.setOnClickListener(null);
    view2131296583 = null;
  }
}
