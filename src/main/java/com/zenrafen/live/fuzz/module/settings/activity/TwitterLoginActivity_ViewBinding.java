/*
 * Binds TwitterLoginActivity's loginButton field to the twitter_but view and routes clicks on
 * twitter_cancel to the activity's Click method through a debouncing listener. The cancel view is
 * kept so unbind can remove its listener. unbind also nulls loginButton and throws if it is called
 * a second time.
 */
package com.zenrafen.live.fuzz.module.settings.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class TwitterLoginActivity_ViewBinding implements Unbinder {
  private TwitterLoginActivity target;

  private View view2131297048;

  @UiThread
  public TwitterLoginActivity_ViewBinding(TwitterLoginActivity target) {
    // Uses the window's decor view as the lookup root for both ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TwitterLoginActivity_ViewBinding(final TwitterLoginActivity target, View source) {
    this.target = target;

    View view;
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.twitter_but, "field 'loginButton'", TwitterLoginButton.class);
    view = Utils.findRequiredView(source, R.id.twitter_cancel, "method 'Click'");
    view2131297048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Click receives the clicked view itself.
        target.Click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TwitterLoginActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginButton = null;

    view2131297048.setOnClickListener(null);
    view2131297048 = null;
  }
}
