/*
 * Binds a StoriesFragment's layout and lv fields to the pull-to-refresh container and the list in
 * the given view, and clears them again in unbind.
 */
package com.zenrafen.live.fuzz.module.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;

public class StoriesFragment_ViewBinding implements Unbinder {
  private StoriesFragment target;

  @UiThread
  public StoriesFragment_ViewBinding(StoriesFragment target, View source) {
    this.target = target;

    // Both lookups throw if the id is missing or the view has another type.
    target.layout = Utils.findRequiredViewAsType(source, R.id.ptrLayoutStories, "field 'layout'", ListPtrFrameLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lvStories, "field 'lv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoriesFragment target = this.target;
    // A second unbind call finds target already null and throws, so the fields are not cleared
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.lv = null;
  }
}
