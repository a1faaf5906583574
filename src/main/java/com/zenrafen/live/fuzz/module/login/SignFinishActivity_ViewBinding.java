/*
 * Binds SignFinishActivity's views and click handlers to a root view, then releases them. The
 * constructor looks up each required view by id. It stores the three field views directly on the
 * activity and keeps the five clickable views in its own fields, so unbind can remove their
 * listeners. unbind may be called once; after it, the binding holds no reference to the activity.
 */
package com.zenrafen.live.fuzz.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.CircleImageView;

public class SignFinishActivity_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind; a null value marks the bindings as already released.
   */
  private SignFinishActivity target;

  private View civAddPhotoView;

  private View ivBackView;

  private View chooseBirthdayView;

  private View chooseRoleView;

  private View btnFinishView;

  @UiThread
  public SignFinishActivity_ViewBinding(SignFinishActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignFinishActivity_ViewBinding(final SignFinishActivity target, View source) {
    this.target = target;

    View view;
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    target.tvRole = Utils.findRequiredViewAsType(source, R.id.tvRole, "field 'tvRole'", TextView.class);
    // civAddPhoto is both a field and a click target, so it is found once as a plain View, cast
    // for the field, and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.civAddPhoto, "field 'civAddPhoto' and method 'addPhoto'");
    target.civAddPhoto = Utils.castView(view, R.id.civAddPhoto, "field 'civAddPhoto'", CircleImageView.class);
    civAddPhotoView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap calls addPhoto
    // once; the other four handlers follow the same pattern.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'back'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.chooseBirthday, "method 'chooseBirthday'");
    chooseBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseBirthday();
      }
    });
    view = Utils.findRequiredView(source, R.id.chooseRole, "method 'chooseRole'");
    chooseRoleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseRole();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFinish, "method 'register'");
    btnFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignFinishActivity target = this.target;
    // A second unbind throws here instead of passing silently, since the view fields are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBirthday = null;
    target.tvRole = null;
    target.civAddPhoto = null;

    civAddPhotoView.setOnClickListener(null);
    civAddPhotoView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    chooseBirthdayView.setOnClickListener(null);
    chooseBirthdayView = null;
    chooseRoleView.setOnClickListener(null);
    chooseRoleView = null;
    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
  }
}
