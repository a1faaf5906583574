/*
 * Connects the login screen's four tappable views to LoginActivity's click handlers and later
 * disconnects them. The constructor looks up each view by id under the given root, keeps it in a
 * field, and installs a DebouncingOnClickListener that calls the matching method on the target.
 * unbind clears the target and every listener. It may run only once, because a second call finds
 * target null and throws.
 */
package com.zenrafen.live.fuzz.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131296986;

  private View view2131296939;

  private View view2131296622;

  private View view2131296603;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the method when the id is missing, so the layout
    // must contain all four views.
    view = Utils.findRequiredView(source, R.id.tvTryCake, "method 'tryCake'");
    view2131296986 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tryCake();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLogin, "method 'toLoginInput'");
    view2131296939 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLoginInput();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSignEmail, "method 'sign'");
    view2131296622 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sign();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivLoginFace, "method 'facebookLogin'");
    view2131296603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.facebookLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Guards against a double unbind, since the view fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296986.setOnClickListener(null);
    view2131296986 = null;
    view2131296939.setOnClickListener(null);
    view2131296939 = null;
    view2131296622.setOnClickListener(null);
    view2131296622 = null;
    view2131296603.setOnClickListener(null);
    view2131296603 = null;
  }
}
