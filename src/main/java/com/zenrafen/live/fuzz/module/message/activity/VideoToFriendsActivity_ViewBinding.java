/*
 * Wires VideoToFriendsActivity's list and select label into its fields. It routes debounced clicks
 * on the select label, send button and back icon to toggleSelect, send and onBackPressed. The
 * one-argument constructor binds against the window's decor view; unbind clears the fields,
 * detaches each listener and drops the stored views.
 */
package com.zenrafen.live.fuzz.module.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

/**
 * Butter Knife binding for VideoToFriendsActivity: the follower list, the select toggle, the send
 * and back buttons. unbind() may run only once.
 */
public class VideoToFriendsActivity_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind, which makes a second unbind throw.
   */
  private VideoToFriendsActivity target;

  private View tvSelectView;

  private View tvSendView;

  private View ivBackView;

  @UiThread
  public VideoToFriendsActivity_ViewBinding(VideoToFriendsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoToFriendsActivity_ViewBinding(final VideoToFriendsActivity target, View source) {
    this.target = target;

    View view;
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    // tvSelect is looked up once and serves both as the activity's field, cast to TextView, and as
    // a click target.
    view = Utils.findRequiredView(source, R.id.tvSelect, "field 'tvSelect' and method 'toggleSelect'");
    target.tvSelect = Utils.castView(view, R.id.tvSelect, "field 'tvSelect'", TextView.class);
    tvSelectView = view;
    // Butter Knife's DebouncingOnClickListener swallows rapid repeat clicks, which keeps a double
    // tap from reaching the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleSelect();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSend, "method 'send'");
    tvSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBackPressed'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoToFriendsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
    target.tvSelect = null;

    // Listeners are removed before the view references are nulled; the order of the three pairs
    // does not matter.
    tvSelectView.setOnClickListener(null);
    tvSelectView = null;
    tvSendView.setOnClickListener(null);
    tvSendView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
