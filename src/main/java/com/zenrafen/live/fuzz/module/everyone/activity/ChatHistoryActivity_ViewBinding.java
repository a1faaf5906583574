/*
 * Connects ChatHistoryActivity's layout field to the ListPtrFrameLayout and its lv field to the
 * ListView, then nulls both fields on unbind().
 */
package com.zenrafen.live.fuzz.module.everyone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;

/**
 * Butter Knife binding for ChatHistoryActivity: the chat history list. unbind() may run only once.
 */
public class ChatHistoryActivity_ViewBinding implements Unbinder {
  private ChatHistoryActivity target;

  @UiThread
  public ChatHistoryActivity_ViewBinding(ChatHistoryActivity target) {
    // Looks views up from the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatHistoryActivity_ViewBinding(ChatHistoryActivity target, View source) {
    this.target = target;

    // Throws if the layout has no ptrLayout view, or if that view is not a ListPtrFrameLayout.
    target.layout = Utils.findRequiredViewAsType(source, R.id.ptrLayout, "field 'layout'", ListPtrFrameLayout.class);
    // Same rule for the ListView under the id lv.
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, the activity's fields no longer point at the views.
    target.layout = null;
    target.lv = null;
  }
}
