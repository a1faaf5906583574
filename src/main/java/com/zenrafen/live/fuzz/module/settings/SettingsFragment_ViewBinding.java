/*
 * Binds SettingsFragment's header, balance and online-status views to its fields and sends
 * debounced clicks on the header photo and settings rows to the fragment. Rows are split between
 * two handlers: the online amount and online status rows call onViewClicked, and every other row
 * calls click. Both handlers receive the tapped view. Each click view is kept in a numbered field,
 * and unbind detaches all twenty listeners and nulls every field.
 */
package com.zenrafen.live.fuzz.module.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.ui.ImageTextView;
import com.zenrafen.live.fuzz.ui.SettingView;

/**
 * Butter Knife binding for SettingsFragment: the settings rows. The click list also names the raw
 * id 2131296868, which no case of click handles, so it is not bound. unbind() may run only once.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws instead of clearing twice.
   */
  private SettingsFragment target;

  /**
   * view2131296690 holds civHead, which is both a field of the fragment and a click target.
   */
  private View view2131296690;

  private View view2131296961;

  private View view2131296955;

  private View view2131296959;

  private View view2131296963;

  private View view2131296964;

  private View view2131296965;

  private View view2131296958;

  private View view2131296957;

  private View view2131296960;

  private View view2131296968;

  private View view2131296953;

  private View view2131296966;

  private View view2131296956;

  private View view2131296967;

  private View view2131296962;

  private View view2131296969;

  private View view2131296954;

  private View view2131296976;

  private View view2131296970;

  /**
   * This is the only constructor; there is no decor-view variant, so the caller must pass the
   * fragment's root view as source.
   */
  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if civHead is absent from source, so a layout missing any of these
    // ids fails at bind time rather than on first click.
    view = Utils.findRequiredView(source, R.id.civHead, "field 'civHead' and method 'click'");
    // castView throws if the view found is not a CircleImageView, naming the field in its message.
    target.civHead = Utils.castView(view, R.id.civHead, "field 'civHead'", CircleImageView.class);
    view2131296690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view, the only thing that distinguishes this call from the other rows
        // sharing click.
        target.click(p0);
      }
    });
    // Text-only views need no listener and are fetched with a single typed lookup.
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.tvTokenSetting = Utils.findRequiredViewAsType(source, R.id.tvTokensSetting, "field 'tvTokenSetting'", TextView.class);
    target.tvDiamondSetting = Utils.findRequiredViewAsType(source, R.id.tvDiamondsSetting, "field 'tvDiamondSetting'", TextView.class);
    // itemFuzz, itemCam and the two rows after them follow the civHead pattern: a typed field plus
    // a click handler.
    view = Utils.findRequiredView(source, R.id.itemFuzz, "field 'itemFuzz' and method 'click'");
    target.itemFuzz = Utils.castView(view, R.id.itemFuzz, "field 'itemFuzz'", SettingView.class);
    view2131296961 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemCam, "field 'itemCam' and method 'click'");
    target.itemCam = Utils.castView(view, R.id.itemCam, "field 'itemCam'", SettingView.class);
    view2131296955 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // itemFreeTokens is stored as a LinearLayout; changing the row to another container type in
    // the layout would fail this cast.
    view = Utils.findRequiredView(source, R.id.itemFreeTokens, "field 'itemFreeTokens' and method 'click'");
    target.itemFreeTokens = Utils.castView(view, R.id.itemFreeTokens, "field 'itemFreeTokens'", LinearLayout.class);
    view2131296959 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The view is itemMyDiamonds but it lands in the itemCashOut field; the message strings carry
    // the field name, not the id.
    view = Utils.findRequiredView(source, R.id.itemMyDiamonds, "field 'itemCashOut' and method 'click'");
    target.itemCashOut = Utils.castView(view, R.id.itemMyDiamonds, "field 'itemCashOut'", LinearLayout.class);
    view2131296963 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // tvOnlineStatus and tvOnlineAmount are display fields; their rows, bound next, take the
    // clicks.
    target.tvOnlineStatus = Utils.findRequiredViewAsType(source, R.id.tvOnlineStatus, "field 'tvOnlineStatus'", TextView.class);
    target.tvOnlineAmount = Utils.findRequiredViewAsType(source, R.id.tvOnlineAmount, "field 'tvOnlineAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.itemOnlineAmount, "field 'itemOnlineAmount' and method 'onViewClicked'");
    target.itemOnlineAmount = Utils.castView(view, R.id.itemOnlineAmount, "field 'itemOnlineAmount'", LinearLayout.class);
    view2131296964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemOnlineStatus, "field 'itemOnlineStatus' and method 'onViewClicked'");
    target.itemOnlineStatus = Utils.castView(view, R.id.itemOnlineStatus, "field 'itemOnlineStatus'", LinearLayout.class);
    view2131296965 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ivOnlineStatus is display only and gets no listener here; its row itemOnlineStatus is the
    // click target.
    target.ivOnlineStatus = Utils.findRequiredViewAsType(source, R.id.ivOnlineStatus, "field 'ivOnlineStatus'", ImageTextView.class);
    // From here on the rows are click targets only. No fragment field is set, and each view lives
    // only in its numbered field until unbind.
    view = Utils.findRequiredView(source, R.id.itemFollowing, "method 'click'");
    view2131296958 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemFollowers, "method 'click'");
    view2131296957 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemFriends, "method 'click'");
    view2131296960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemSearch, "method 'click'");
    view2131296968 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemBlocked, "method 'click'");
    view2131296953 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemPolicy, "method 'click'");
    view2131296966 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemFAQ, "method 'click'");
    view2131296956 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemRate, "method 'click'");
    view2131296967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemLogout, "method 'click'");
    view2131296962 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemSecurityCode, "method 'click'");
    view2131296969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemBuyTokens, "method 'click'");
    view2131296954 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // tvProfile is among the click-only rows despite its text-view prefix, and is bound as a plain
    // View.
    view = Utils.findRequiredView(source, R.id.tvProfile, "method 'click'");
    view2131296976 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemSupport, "method 'click'");
    view2131296970 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means the binding stays marked as cleared even if a later step in
    // unbind throws.
    this.target = null;

    // The thirteen fragment fields nulled here are exactly those set with castView or
    // findRequiredViewAsType in the constructor.
    target.civHead = null;
    target.tvNickName = null;
    target.tvTokenSetting = null;
    target.tvDiamondSetting = null;
    target.itemFuzz = null;
    target.itemCam = null;
    target.itemFreeTokens = null;
    target.itemCashOut = null;
    target.tvOnlineStatus = null;
    target.tvOnlineAmount = null;
    target.itemOnlineAmount = null;
    target.itemOnlineStatus = null;
    target.ivOnlineStatus = null;

    // Every numbered field assigned in the constructor is read here without a null check, so
    // unbind must follow a constructor that completed.
    view2131296690.setOnClickListener(null);
    view2131296690 = null;
    view2131296961.setOnClickListener(null);
    view2131296961 = null;
    view2131296955.setOnClickListener(null);
    view2131296955 = null;
    view2131296959.setOnClickListener(null);
    view2131296959 = null;
    view2131296963.setOnClickListener(null);
    view2131296963 = null;
    view2131296964.setOnClickListener(null);
    view2131296964 = null;
    view2131296965.setOnClickListener(null);
    view2131296965 = null;
    view2131296958.setOnClickListener(null);
    view2131296958 = null;
    view2131296957.setOnClickListener(null);
    view2131296957 = null;
    view2131296960.setOnClickListener(null);
    view2131296960 = null;
    view2131296968.setOnClickListener(null);
    view2131296968 = null;
    view2131296953.setOnClickListener(null);
    view2131296953 = null;
    view2131296966.setOnClickListener(null);
    view2131296966 = null;
    view2131296956.setOnClickListener(null);
    view2131296956 = null;
    view2131296967.setOnClickListener(null);
    view2131296967 = null;
    view2131296962.setOnClickListener(null);
    view2131296962 = null;
    view2131296969.setOnClickListener(null);
    view2131296969 = null;
    view2131296954.setOnClickListener(null);
    view2131296954 = null;
    view2131296976.setOnClickListener(null);
    view2131296976 = null;
    view2131296970.setOnClickListener(null);
    view2131296970 = null;
  }
}
