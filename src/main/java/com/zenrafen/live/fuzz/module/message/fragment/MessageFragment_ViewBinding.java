/*
 * Wires MessageFragment to its inflated layout. The constructor looks up four required views in
 * the source view and stores them in the fragment's fields. It then attaches debounced click
 * listeners to two more views, which call the fragment's toVideo and toChatWithList. Those two
 * clicked views are also kept in this object's own fields, so that unbind can later detach their
 * listeners and drop every reference it set.
 */
package com.zenrafen.live.fuzz.module.message.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuListView;

/**
 * Binds the views of MessageFragment's layout into its fields and wires the share icon and the
 * friends button; unbind() undoes all of it and may run only once.
 */
public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  /**
   * Holds the ivVideoShare view only so that unbind can remove the listener attached to it in the
   * constructor.
   */
  private View view2131296632;

  private View ivChatWithView;

  @UiThread
  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view has another type;
    // the quoted text names the field in that error.
    target.layout = Utils.findRequiredViewAsType(source, R.id.ptrLayout, "field 'layout'", ListPtrFrameLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", SwipeMenuListView.class);
    target.ivSystem = Utils.findRequiredViewAsType(source, R.id.ivSystem, "field 'ivSystem'", ImageView.class);
    target.linear_system = Utils.findRequiredViewAsType(source, R.id.Linear_system, "field 'linear_system'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivVideoShare, "method 'toVideo'");
    view2131296632 = view;
    // The debouncing base class drops rapid repeat clicks, so a double tap calls toVideo only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivChatWith, "method 'toChatWithList'");
    ivChatWithView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toChatWithList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFragment target = this.target;
    // Clearing target before anything else makes a second unbind call fail at once, before it can
    // dereference the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.lv = null;
    target.ivSystem = null;
    target.linear_system = null;

    // Each anonymous listener captures the fragment, so it must be removed or the view would keep
    // the fragment reachable.
    view2131296632.setOnClickListener(null);
    view2131296632 = null;
    ivChatWithView.setOnClickListener(null);
    ivChatWithView = null;
  }
}
