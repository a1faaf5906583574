/*
 * Wires LoginInputActivity's form fields and its five click handlers to views in its layout. The
 * one-argument constructor searches the window's decor view, so it must run after the content view
 * is set. Each clickable view is kept in its own field so unbind can detach its listener later.
 * unbind also nulls the activity's fields, which must not be used after that.
 */
package com.zenrafen.live.fuzz.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

/**
 * Butter Knife binding for LoginInputActivity: the login form and its buttons. unbind() may run
 * only once.
 */
public class LoginInputActivity_ViewBinding implements Unbinder {
  private LoginInputActivity target;

  private View view2131296754;

  private View view2131296757;

  private View view2131296758;

  private View view2131296759;

  private View view2131296753;

  @UiThread
  public LoginInputActivity_ViewBinding(LoginInputActivity target) {
    // The decor view is used as the root, so every view of the activity's content can be found by
    // id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginInputActivity_ViewBinding(final LoginInputActivity target, View source) {
    this.target = target;

    View view;
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.etUsername, "field 'etUserName'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.etPwd, "field 'etPwd'", EditText.class);
    // The login button is both a field and a click target, so it is looked up once as a plain View
    // and then cast to Button.
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'btnLogin'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    view2131296754 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivConnectFace, "field 'ivConnectFace' and method 'facebookLogin'");
    target.ivConnectFace = Utils.castView(view, R.id.ivConnectFace, "field 'ivConnectFace'", ImageView.class);
    view2131296757 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.facebookLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSignEmail2, "field 'ivSignEmail2' and method 'sign'");
    target.ivSignEmail2 = Utils.castView(view, R.id.ivSignEmail2, "field 'ivSignEmail2'", ImageView.class);
    view2131296758 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sign();
      }
    });
    // The tvForgetPwd and tvTryCake views only get listeners; the activity keeps no field for
    // either of them.
    view = Utils.findRequiredView(source, R.id.tvForgetPwd, "method 'toWebForgetPwd'");
    view2131296759 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toWebForgetPwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTryCake, "method 'tryCake'");
    view2131296753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tryCake();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginInputActivity target = this.target;
    // target is nulled before anything is cleared, so a repeated unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUserName = null;
    target.etPwd = null;
    target.btnLogin = null;
    target.ivConnectFace = null;
    target.ivSignEmail2 = null;

    // Each anonymous listener holds the activity; setting the listeners to null drops that
    // reference before the view fields are cleared.
    view2131296754.setOnClickListener(null);
    view2131296754 = null;
    view2131296757.setOnClickListener(null);
    view2131296757 = null;
    view2131296758.setOnClickListener(null);
    view2131296758 = null;
    view2131296759.setOnClickListener(null);
    view2131296759 = null;
    view2131296753.setOnClickListener(null);
    view2131296753 = null;
  }
}
