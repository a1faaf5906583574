/*
 * Binds a call card's views from a root supplied by the dialog. Three content lines and a small
 * icon are display-only. The button, the close icon and the round head image each get a field and
 * a debounced listener that calls onViewClicked with the tapped view. Because a single method
 * receives all three taps, it must tell them apart by the view argument. unbind, allowed once,
 * clears all seven fields and the three listeners.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.CircleImageView;

/**
 * Butter Knife binding for PrivateCallDialog: the private call card, bound to the inflated dialog
 * view. unbind() may run only once.
 */
public class PrivateCallDialog_ViewBinding implements Unbinder {
  private PrivateCallDialog target;

  private View view2131296873;

  private View view2131296704;

  private View view2131296690;

  @UiThread
  public PrivateCallDialog_ViewBinding(final PrivateCallDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming the field when the id is absent from
    // source, and castView throws when the view is not of the expected type.
    view = Utils.findRequiredView(source, R.id.tvButton, "field 'tvButton' and method 'onViewClicked'");
    target.tvButton = Utils.castView(view, R.id.tvButton, "field 'tvButton'", TextView.class);
    view2131296873 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three lines only receive text; no listener is attached to them.
    target.tvContent1 = Utils.findRequiredViewAsType(source, R.id.tvContent1, "field 'tvContent1'", TextView.class);
    target.tvContent2 = Utils.findRequiredViewAsType(source, R.id.tvContent2, "field 'tvContent2'", TextView.class);
    target.tvContent3 = Utils.findRequiredViewAsType(source, R.id.tvContent3, "field 'tvContent3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    view2131296704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The head image is clickable too, so taps on it reach the same handler as the button and the
    // close icon.
    view = Utils.findRequiredView(source, R.id.civHead, "field 'civHead' and method 'onViewClicked'");
    target.civHead = Utils.castView(view, R.id.civHead, "field 'civHead'", CircleImageView.class);
    view2131296690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This is a display-only icon, looked up last and typed as an ImageView.
    target.ivSmallicon = Utils.findRequiredViewAsType(source, R.id.ivSmallicon, "field 'ivSmallicon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateCallDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvButton = null;
    target.tvContent1 = null;
    target.tvContent2 = null;
    target.tvContent3 = null;
    target.ivClose = null;
    target.civHead = null;
    target.ivSmallicon = null;

    // Only the three clickable views were kept in private references, so only they have listeners
    // to detach.
    view2131296873.setOnClickListener(null);
    view2131296873 = null;
    view2131296704.setOnClickListener(null);
    view2131296704 = null;
    view2131296690.setOnClickListener(null);
    view2131296690 = null;
  }
}
