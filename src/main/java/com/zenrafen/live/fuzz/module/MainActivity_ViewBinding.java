/*
 * Connects MainActivity's five tab TextViews to their layout ids and routes a click on any of them
 * to clickTab with the tapped view. unbind() reverses this by nulling the fields and removing the
 * listeners.
 */
package com.zenrafen.live.fuzz.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;

/**
 * Binds the five bottom tabs of MainActivity and gives each the clickTab handler.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private MainActivity target;

  /**
   * The tab views are kept so unbind can remove their click listeners.
   */
  private View tabEveryoneView;

  private View tabLiveView;

  private View tabMessageView;

  private View tabSettingsView;

  private View tabDiscoverView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Looks views up from the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no such id; the message names the field and method
    // that need it.
    view = Utils.findRequiredView(source, R.id.tabEveryone, "field 'tabEveryone' and method 'clickTab'");
    target.tabEveryone = Utils.castView(view, R.id.tabEveryone, "field 'tabEveryone'", TextView.class);
    tabEveryoneView = view;
    // A DebouncingOnClickListener drops further clicks on any bound view until the main thread has
    // run once more, so two quick taps open only one tab.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabLive, "field 'tabLive' and method 'clickTab'");
    target.tabLive = Utils.castView(view, R.id.tabLive, "field 'tabLive'", TextView.class);
    tabLiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabMessage, "field 'tabMessage' and method 'clickTab'");
    target.tabMessage = Utils.castView(view, R.id.tabMessage, "field 'tabMessage'", TextView.class);
    tabMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabSettings, "field 'tabSettings' and method 'clickTab'");
    target.tabSettings = Utils.castView(view, R.id.tabSettings, "field 'tabSettings'", TextView.class);
    tabSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tabDiscover, "field 'tabDiscover' and method 'clickTab'");
    target.tabDiscover = Utils.castView(view, R.id.tabDiscover, "field 'tabDiscover'", TextView.class);
    tabDiscoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabEveryone = null;
    target.tabLive = null;
    target.tabMessage = null;
    target.tabSettings = null;
    target.tabDiscover = null;

    // The listeners are removed so that the views no longer hold a reference to the activity.
    tabEveryoneView.setOnClickListener(null);
    tabEveryoneView = null;
    tabLiveView.setOnClickListener(null);
    tabLiveView = null;
    tabMessageView.setOnClickListener(null);
    tabMessageView = null;
    tabSettingsView.setOnClickListener(null);
    tabSettingsView = null;
    tabDiscoverView.setOnClickListener(null);
    tabDiscoverView = null;
  }
}
