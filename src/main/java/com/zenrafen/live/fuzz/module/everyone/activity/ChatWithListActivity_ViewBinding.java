/*
 * Binds ChatWithListActivity's search field, pull-to-refresh frame and list into its fields, and
 * clears them again on unbind. No listeners are set here, so unbind only nulls fields.
 */
package com.zenrafen.live.fuzz.module.everyone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;

/**
 * Butter Knife binding for ChatWithListActivity: the searchable chat partner list. unbind() may run
 * only once.
 */
public class ChatWithListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to refuse a second call.
   */
  private ChatWithListActivity target;

  @UiThread
  public ChatWithListActivity_ViewBinding(ChatWithListActivity target) {
    // Views are looked up under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatWithListActivity_ViewBinding(ChatWithListActivity target, View source) {
    this.target = target;

    // Each typed lookup throws if the layout lacks the id or the view has another class, so
    // dropping one of these ids fails at bind time.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.ptrLayout, "field 'layout'", ListPtrFrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatWithListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.layout = null;
    target.recyclerView = null;
  }
}
