/*
 * Connects WebActivity's webView field to the layout's WebView and clears it on unbind().
 */
package com.zenrafen.live.fuzz.module.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

/**
 * Binds the webView WebView into WebActivity.webView.
 */
public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    // Looks the view up from the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    // Throws if the layout has no WebView with this id, or if the view there is not a WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
