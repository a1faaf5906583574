/*
 * Binds InviteFriendActivity's views and click handlers by resource id. The constructor finds each
 * view in the source hierarchy, sets the five TextView fields and attaches debouncing click
 * listeners that call shareUrl, inviteByEmail, inviteBySMS and copyLink. The four clicked views
 * are kept in fields so unbind can detach their listeners later. unbind then nulls the activity's
 * fields and may run only once.
 */
package com.zenrafen.live.fuzz.module.settings.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

public class InviteFriendActivity_ViewBinding implements Unbinder {
  private InviteFriendActivity target;

  /**
   * Each clicked view is kept here only so unbind can clear its listener.
   */
  private View view2131296970;

  private View view2131296532;

  private View view2131296533;

  private View view2131296903;

  @UiThread
  public InviteFriendActivity_ViewBinding(InviteFriendActivity target) {
    // Looks up every id under the window's decor view, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteFriendActivity_ViewBinding(final InviteFriendActivity target, View source) {
    this.target = target;

    View view;
    // tvShareUrl is both a bound field and a click target, so one lookup serves both.
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tvShareUrl, "field 'tvShareUrl' and method 'shareUrl'");
    target.tvShareUrl = Utils.castView(view, R.id.tvShareUrl, "field 'tvShareUrl'", TextView.class);
    view2131296970 = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself after handling
    // one, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareUrl();
      }
    });
    target.tvTips1 = Utils.findRequiredViewAsType(source, R.id.tvTips1, "field 'tvTips1'", TextView.class);
    target.tvTips2 = Utils.findRequiredViewAsType(source, R.id.tvTips2, "field 'tvTips2'", TextView.class);
    target.tvEarnNum = Utils.findRequiredViewAsType(source, R.id.tvEarnNum, "field 'tvEarnNum'", TextView.class);
    target.tvInviteNum = Utils.findRequiredViewAsType(source, R.id.tvInviteNum, "field 'tvInviteNum'", TextView.class);
    // The three remaining views are click targets only and are not kept on the activity.
    view = Utils.findRequiredView(source, R.id.inviteByEmail, "method 'inviteByEmail'");
    view2131296532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteByEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.inviteBySMS, "method 'inviteBySMS'");
    view2131296533 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteBySMS();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCopyLink, "method 'copyLink'");
    view2131296903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyLink();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteFriendActivity target = this.target;
    // target is cleared before anything else, so a second unbind throws at once instead of
    // touching views that have already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShareUrl = null;
    target.tvTips1 = null;
    target.tvTips2 = null;
    target.tvEarnNum = null;
    target.tvInviteNum = null;

    // Removing each listener drops the anonymous class's reference to the activity held by the
    // view.
    view2131296970.setOnClickListener(null);
    view2131296970 = null;
    view2131296532.setOnClickListener(null);
    view2131296532 = null;
    view2131296533.setOnClickListener(null);
    view2131296533 = null;
    view2131296903.setOnClickListener(null);
    view2131296903 = null;
  }
}
