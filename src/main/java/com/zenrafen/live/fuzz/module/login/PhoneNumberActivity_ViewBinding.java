/*
 * Ties PhoneNumberActivity's etMobile field and save() handler to views under a root view, which
 * is the window's decor view when no root is given. unbind reverses both and may run only once.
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
 * Binds the phone number field of PhoneNumberActivity and its save handler.
 */
public class PhoneNumberActivity_ViewBinding implements Unbinder {
  private PhoneNumberActivity target;

  private View btnSaveView;

  @UiThread
  public PhoneNumberActivity_ViewBinding(PhoneNumberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneNumberActivity_ViewBinding(final PhoneNumberActivity target, View source) {
    this.target = target;

    View view;
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.etMobile, "field 'etMobile'", EditText.class);
    // The save button gets no field on the activity; its view is kept here only so unbind can
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'save'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneNumberActivity target = this.target;
    // Nulling target before clearing anything makes a second call throw rather than touch fields
    // that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMobile = null;

    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
