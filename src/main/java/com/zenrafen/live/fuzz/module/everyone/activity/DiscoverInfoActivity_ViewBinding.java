/*
 * Binds DiscoverInfoActivity's profile views into its fields and routes clicks on back, more,
 * message, video, follow, unfollow and the follows and fans panels to the activity's one
 * onViewClicked(View) handler. Each clickable view is found once, cast into its field and also
 * kept in a private holder so unbind can detach its listener. unbind first drops the target, then
 * nulls every bound field, then clears the eight listeners; a second call throws because the
 * target is already null.
 */
package com.zenrafen.live.fuzz.module.everyone.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

/**
 * Butter Knife binding for DiscoverInfoActivity: the discover profile and its action icons.
 * unbind() may run only once.
 */
public class DiscoverInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind, so unbind's null test is what refuses a
   * second call.
   */
  private DiscoverInfoActivity target;

  /**
   * Each of these holders keeps one clickable view so unbind can remove the listener set on it;
   * they are written only in the constructor and read only in unbind.
   */
  private View view2131296714;

  private View view2131296717;

  private View view2131296716;

  private View view2131296721;

  private View view2131296720;

  private View view2131296715;

  private View view2131296725;

  private View view2131296724;

  @UiThread
  public DiscoverInfoActivity_ViewBinding(DiscoverInfoActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiscoverInfoActivity_ViewBinding(final DiscoverInfoActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so the exception for a missing view
    // says which binding needs it. Finding the view once and casting it separately makes the field
    // and the click source the same instance.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    view2131296714 = view;
    // Debounced, so a second tap arriving before the main thread's next loop pass is dropped
    // instead of calling onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler receives the clicked view, so onViewClicked must tell the eight click
        // sources apart by their ids.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMore, "field 'ivMore' and method 'onViewClicked'");
    target.ivMore = Utils.castView(view, R.id.ivMore, "field 'ivMore'", ImageView.class);
    view2131296717 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler take one typed lookup; a missing id or a wrong class throws
    // here.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.ivSex, "field 'ivSex'", ImageView.class);
    target.ivCountry = Utils.findRequiredViewAsType(source, R.id.ivCountry, "field 'ivCountry'", ImageView.class);
    target.ivOnline = Utils.findRequiredViewAsType(source, R.id.ivOnline, "field 'ivOnline'", ImageView.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivMessage_6, "field 'ivMessage6' and method 'onViewClicked'");
    target.ivMessage6 = Utils.castView(view, R.id.ivMessage_6, "field 'ivMessage6'", ImageView.class);
    view2131296716 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvOnline = Utils.findRequiredViewAsType(source, R.id.tvOnline, "field 'tvOnline'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivVideo_6, "field 'ivVideo6' and method 'onViewClicked'");
    target.ivVideo6 = Utils.castView(view, R.id.ivVideo_6, "field 'ivVideo6'", ImageView.class);
    view2131296721 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id ivUnFollow_6 fills the field ivUnFollow, so id and field names differ; renaming
    // either must keep this pair in step.
    view = Utils.findRequiredView(source, R.id.ivUnFollow_6, "field 'ivUnFollow' and method 'onViewClicked'");
    target.ivUnFollow = Utils.castView(view, R.id.ivUnFollow_6, "field 'ivUnFollow'", ImageView.class);
    view2131296720 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFollow_6, "field 'ivFollow' and method 'onViewClicked'");
    target.ivFollow = Utils.castView(view, R.id.ivFollow_6, "field 'ivFollow'", ImageView.class);
    view2131296715 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.onlineView = Utils.findRequiredViewAsType(source, R.id.onlineView, "field 'onlineView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.showFollows, "field 'showFollows' and method 'onViewClicked'");
    // showFollows and showFans are cast to LinearLayout, so in the layout they must be
    // LinearLayouts, not just any view.
    target.showFollows = Utils.castView(view, R.id.showFollows, "field 'showFollows'", LinearLayout.class);
    view2131296725 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The count text comes from id tvFollower but lands in the field tvFollows.
    target.tvFollows = Utils.findRequiredViewAsType(source, R.id.tvFollower, "field 'tvFollows'", TextView.class);
    view = Utils.findRequiredView(source, R.id.showFans, "field 'showFans' and method 'onViewClicked'");
    target.showFans = Utils.castView(view, R.id.showFans, "field 'showFans'", LinearLayout.class);
    view2131296724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFans = Utils.findRequiredViewAsType(source, R.id.tvFans, "field 'tvFans'", TextView.class);
    target.tvSent = Utils.findRequiredViewAsType(source, R.id.tvSent, "field 'tvSent'", TextView.class);
    target.tvDiamonds = Utils.findRequiredViewAsType(source, R.id.tvDiamonds, "field 'tvDiamonds'", TextView.class);
    target.linearIv = Utils.findRequiredViewAsType(source, R.id.linear_iv, "field 'linearIv'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivMore = null;
    target.tvName = null;
    target.ivSex = null;
    target.ivCountry = null;
    target.ivOnline = null;
    target.top = null;
    target.container = null;
    target.bottom = null;
    target.ivMessage6 = null;
    target.tvOnline = null;
    target.ivVideo6 = null;
    target.ivUnFollow = null;
    target.ivFollow = null;
    target.onlineView = null;
    target.showFollows = null;
    target.tvFollows = null;
    target.showFans = null;
    target.tvFans = null;
    target.tvSent = null;
    target.tvDiamonds = null;
    target.linearIv = null;

    // Listeners are cleared after the fields; every holder is non-null here because a finished
    // constructor set all eight.
    view2131296714.setOnClickListener(null);
    view2131296714 = null;
    view2131296717.setOnClickListener(null);
    view2131296717 = null;
    view2131296716.setOnClickListener(null);
    view2131296716 = null;
    view2131296721.setOnClickListener(null);
    view2131296721 = null;
    view2131296720.setOnClickListener(null);
    view2131296720 = null;
    view2131296715.setOnClickListener(null);
    view2131296715 = null;
    view2131296725.setOnClickListener(null);
    view2131296725 = null;
    view2131296724.setOnClickListener(null);
    view2131296724 = null;
  }
}
