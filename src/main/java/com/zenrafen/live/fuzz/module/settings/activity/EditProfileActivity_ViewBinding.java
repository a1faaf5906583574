/*
 * Binds EditProfileActivity's views and click handlers. The constructor looks up the required
 * views under a root view and stores them in the activity's fields. It then attaches debounced
 * click listeners that call changePhoto() on the head image and save() on the save button.
 * unbind() later detaches those listeners and clears the fields, and it can run only once.
 */
package com.zenrafen.live.fuzz.module.settings.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.CircleImageView;

/**
 * Binds the photo and nickname views of EditProfileActivity and its photo and save handlers.
 */
public class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  private View civHeadView;

  private View btnSaveView;

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    // The one-argument form searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    target.etNickname = Utils.findRequiredViewAsType(source, R.id.etNickname, "field 'etNickname'", EditText.class);
    // The clickable view is kept in civHeadView so that unbind() can remove its listener after the
    // activity field is cleared.
    view = Utils.findRequiredView(source, R.id.civHead, "field 'civHead' and method 'changePhoto'");
    target.civHead = Utils.castView(view, R.id.civHead, "field 'civHead'", CircleImageView.class);
    civHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'save'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileActivity target = this.target;
    // A cleared target means unbind() already ran, so a second call throws instead of
    // dereferencing the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civHead = null;
    target.etNickname = null;

    // Removing the listeners drops the anonymous classes' references to the activity held by the
    // views.
    civHeadView.setOnClickListener(null);
    civHeadView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
