/*
 * Binds UpdateWebActivity's webView field to the view with id updateWeb and clears it on unbind; a
 * second unbind throws because the target reference is already null.
 */
package com.zenrafen.live.fuzz.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

public class UpdateWebActivity_ViewBinding implements Unbinder {
  private UpdateWebActivity target;

  @UiThread
  public UpdateWebActivity_ViewBinding(UpdateWebActivity target) {
    // Looks the WebView up under the window's decor view, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateWebActivity_ViewBinding(UpdateWebActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.updateWeb, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
