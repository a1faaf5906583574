/*
 * Connects a StoryListActivity to its layout. The constructor finds eight views by id and stores
 * them in the activity's fields. Four of those views also get click handlers that call
 * clickBack(), toVideo(), chooseEdit() and removeVideo(). unbind() clears those fields and
 * listeners and may be called only once.
 */
package com.zenrafen.live.fuzz.module.message.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;

public class StoryListActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind(); a later unbind() finds it null and throws.
   */
  private StoryListActivity target;

  /**
   * This and the other three View fields hold the clickable views only so unbind() can remove
   * their listeners.
   */
  private View ivBackView;

  private View ivVideoView;

  private View tvEditView;

  private View ivDeleteView;

  @UiThread
  public StoryListActivity_ViewBinding(StoryListActivity target) {
    // Searches the whole window, so the content view must be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoryListActivity_ViewBinding(final StoryListActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, naming the field and method, if the layout has no ivBack, so a
    // missing view fails at bind time instead of at first click.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'clickBack'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivVideo, "field 'ivVideo' and method 'toVideo'");
    target.ivVideo = Utils.castView(view, R.id.ivVideo, "field 'ivVideo'", ImageView.class);
    ivVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toVideo();
      }
    });
    // Views without click handlers are looked up and type-checked in one call; a view of the wrong
    // class also throws.
    target.gvStories = Utils.findRequiredViewAsType(source, R.id.gvStories, "field 'gvStories'", GridView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.ptrLayoutStories, "field 'layout'", ListPtrFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tvEdit, "field 'tvEdit' and method 'chooseEdit'");
    target.tvEdit = Utils.castView(view, R.id.tvEdit, "field 'tvEdit'", TextView.class);
    tvEditView = view;
    // The debouncing listener drops further clicks until a posted reset runs on the main thread,
    // so a double tap on Edit toggles selection mode once instead of on and back off.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseEdit();
      }
    });
    target.linearChoosevideo = Utils.findRequiredViewAsType(source, R.id.linear_choosevideo, "field 'linearChoosevideo'", LinearLayout.class);
    target.linear_whole = Utils.findRequiredViewAsType(source, R.id.linear_whole, "field 'linear_whole'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'removeVideo'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeVideo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivVideo = null;
    target.gvStories = null;
    target.layout = null;
    target.tvEdit = null;
    target.linearChoosevideo = null;
    target.linear_whole = null;
    target.ivDelete = null;

    // Removing the listeners stops the views from referencing the activity through the anonymous
    // handlers.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivVideoView.setOnClickListener(null);
    ivVideoView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
  }
}
