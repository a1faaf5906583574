/*
 * Binds LiveChatFragment's chat list, tool bar, recording frame, progress ring and gift area, and
 * routes clicks: ivEmoji to saySomething, ivShare to share, sendHeart to sendHeart and light to
 * showGifts. Only a constructor taking a source view exists, so the caller must supply the root
 * view to search. unbind nulls the seven fields, then clears and drops the four listener views.
 */
package com.zenrafen.live.fuzz.module.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.CircleProgress;
import com.zenrafen.live.fuzz.ui.rongmsg.RyChatListView;

/**
 * Butter Knife binding for LiveChatFragment: the live chat panel; both fragment_live_chat and
 * fragment_live_chat_single carry these ids. unbind() may run only once.
 */
public class LiveChatFragment_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind; null there means the binding was already released.
   */
  private LiveChatFragment target;

  /**
   * Holds ivEmoji so its listener can be removed in unbind.
   */
  private View view2131296893;

  private View view2131296789;

  /**
   * sendHeart and light have no field on the fragment; these two holders are the only references
   * to them kept here.
   */
  private View view2131296915;

  private View view2131296914;

  @UiThread
  public LiveChatFragment_ViewBinding(final LiveChatFragment target, View source) {
    this.target = target;

    View view;
    // The list field is named rcListView but its id is lvChat.
    target.rcListView = Utils.findRequiredViewAsType(source, R.id.lvChat, "field 'rcListView'", RyChatListView.class);
    target.chatToolsContainer = Utils.findRequiredViewAsType(source, R.id.chatToolsContainer, "field 'chatToolsContainer'", LinearLayout.class);
    target.frameRec = Utils.findRequiredViewAsType(source, R.id.frameRec, "field 'frameRec'", FrameLayout.class);
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.circleProgress, "field 'circleProgress'", CircleProgress.class);
    target.giftContent = Utils.findRequiredViewAsType(source, R.id.giftContent, "field 'giftContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivEmoji, "field 'ivEmoji' and method 'saySomething'");
    target.ivEmoji = Utils.castView(view, R.id.ivEmoji, "field 'ivEmoji'", ImageView.class);
    view2131296893 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saySomething();
      }
    });
    // The id is ivShare while the field is ivshare, with a lower-case s.
    view = Utils.findRequiredView(source, R.id.ivShare, "field 'ivshare' and method 'share'");
    target.ivshare = Utils.castView(view, R.id.ivShare, "field 'ivshare'", ImageView.class);
    view2131296789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    // Only the method is bound here, so the fragment never gets this view as a field.
    view = Utils.findRequiredView(source, R.id.sendHeart, "method 'sendHeart'");
    view2131296915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendHeart();
      }
    });
    // The light view opens the gift panel through showGifts.
    view = Utils.findRequiredView(source, R.id.light, "method 'showGifts'");
    view2131296914 = view;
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
    LiveChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcListView = null;
    target.chatToolsContainer = null;
    target.frameRec = null;
    target.circleProgress = null;
    target.giftContent = null;
    target.ivEmoji = null;
    target.ivshare = null;

    // Every holder is non-null here because a finished constructor set all four.
    view2131296893.setOnClickListener(null);
    view2131296893 = null;
    view2131296789.setOnClickListener(null);
    view2131296789 = null;
    view2131296915.setOnClickListener(null);
    view2131296915 = null;
    view2131296914.setOnClickListener(null);
    view2131296914 = null;
  }
}
