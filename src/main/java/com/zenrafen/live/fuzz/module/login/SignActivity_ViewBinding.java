/*
 * Looks up SignActivity's three text fields and its two buttons under the given root view, which
 * is the decor view when no root is passed. Each button view is held so unbind can detach its
 * listener. unbind also nulls the activity's fields, so they must not be used afterwards, and the
 * binding cannot be unbound twice.
 */
package com.zenrafen.live.fuzz.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

/**
 * Binds the sign-up fields of SignActivity and its next and log-in handlers.
 */
public class SignActivity_ViewBinding implements Unbinder {
  private SignActivity target;

  private View btnNextView;

  private View tvLoginView;

  @UiThread
  public SignActivity_ViewBinding(SignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignActivity_ViewBinding(final SignActivity target, View source) {
    this.target = target;

    View view;
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.etUsername, "field 'etUsername'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.etPwd, "field 'etPwd'", EditText.class);
    // Buttons that have only a handler get no field on the activity; their view is held here for
    // unbind.
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'next'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLogin, "method 'toLogin'");
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignActivity target = this.target;
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUsername = null;
    target.etEmail = null;
    target.etPwd = null;

    // Clearing the listeners removes the hold that the anonymous classes keep on the activity.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
  }
}
