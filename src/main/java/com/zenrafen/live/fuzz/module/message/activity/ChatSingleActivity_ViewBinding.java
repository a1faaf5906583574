/*
 * Binds ChatSingleActivity's bottom_linear field to its view by id, looking in either the window's
 * decor view or a given root. unbind clears the field and can run once; a second call throws
 * IllegalStateException because target has already been set to null.
 */
package com.zenrafen.live.fuzz.module.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

public class ChatSingleActivity_ViewBinding implements Unbinder {
  private ChatSingleActivity target;

  @UiThread
  public ChatSingleActivity_ViewBinding(ChatSingleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatSingleActivity_ViewBinding(ChatSingleActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // LinearLayout, so the layout must be set before binding.
    target.bottom_linear = Utils.findRequiredViewAsType(source, R.id.bottom_linear, "field 'bottom_linear'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatSingleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottom_linear = null;
  }
}
