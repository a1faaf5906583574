/*
 * Binds ChatRoomFragment's views. The constructor finds three required views and stores them in
 * the fragment's fields, then wires the bottom bar, heart and gift views to saySomething,
 * sendHeart and showGifts. unbind clears all of these.
 */
package com.zenrafen.live.fuzz.module.everyone.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.rongmsg.RyChatListView;

public class ChatRoomFragment_ViewBinding implements Unbinder {
  private ChatRoomFragment target;

  /**
   * These fields keep the clickable views so unbind can detach their listeners.
   */
  private View bottomBarView;

  private View heartView;

  private View giftView;

  @UiThread
  public ChatRoomFragment_ViewBinding(final ChatRoomFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.tvWarning = Utils.findRequiredViewAsType(source, R.id.tvWarning, "field 'tvWarning'", TextView.class);
    target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.ivEmoji, "field 'ivEmoji'", ImageView.class);
    target.rcListView = Utils.findRequiredViewAsType(source, R.id.lvChat, "field 'rcListView'", RyChatListView.class);
    view = Utils.findRequiredView(source, R.id.bottom_bar, "method 'saySomething'");
    bottomBarView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saySomething();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHeart, "method 'sendHeart'");
    heartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendHeart();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivGift, "method 'showGifts'");
    giftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showGifts();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRoomFragment target = this.target;
    // A second call to unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWarning = null;
    target.ivEmoji = null;
    target.rcListView = null;

    // Clearing the listeners drops their references to the fragment.
    bottomBarView.setOnClickListener(null);
    bottomBarView = null;
    heartView.setOnClickListener(null);
    heartView = null;
    giftView.setOnClickListener(null);
    giftView = null;
  }
}
