/*
 * Binds FollowListActivity's title, search row, search field, pull-to-refresh frame and list. Each
 * view is looked up as required under a root view. The search button gets a debounced listener
 * that calls search(). unbind() clears every field and the listener once, and a second call
 * throws.
 */
package com.zenrafen.live.fuzz.module.settings.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;

/**
 * Binds the title, search row and list of FollowListActivity and its search handler.
 */
public class FollowListActivity_ViewBinding implements Unbinder {
  private FollowListActivity target;

  private View tvSearchView;

  @UiThread
  public FollowListActivity_ViewBinding(FollowListActivity target) {
    // With no explicit root, the lookups search the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FollowListActivity_ViewBinding(final FollowListActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field when the id is absent or has
    // another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.llSearch = Utils.findRequiredView(source, R.id.llSearch, "field 'llSearch'");
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.ptrLayout, "field 'layout'", ListPtrFrameLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tvSearch, "method 'search'");
    // The view is kept only so that unbind() can detach its click listener.
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowListActivity target = this.target;
    // The nulled target marks a finished unbind, so a repeated call is rejected rather than
    // clearing nothing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.llSearch = null;
    target.etSearch = null;
    target.layout = null;
    target.lv = null;

    // Clearing the listener releases the activity reference held by the anonymous handler.
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
  }
}
