/*
 * Binds TopVideosActivity to its layout by finding each required view in a source view and writing
 * it into the activity's fields. It also wires ivVideosBack clicks to onBackPressed through
 * DebouncingOnClickListener. The one-argument constructor uses the window's decor view as source,
 * so the content view must already be set. unbind reverses the field writes and removes the click
 * listener, and it may run only once.
 */
package com.zenrafen.live.fuzz.module.live.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;

public class TopVideosActivity_ViewBinding implements Unbinder {


    private TopVideosActivity target;
    @UiThread
    public TopVideosActivity_ViewBinding(TopVideosActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TopVideosActivity_ViewBinding(TopVideosActivity target, View source) {
        this.target = target;
        // findRequiredView throws if the layout lacks this id. The description string names the
        // field and method that depend on it.
        View view = Utils.findRequiredView(source, R.id.ivVideosBack, "field 'ivVideosBack' and method 'onBackPressed'");
        target.ivVideosBack = Utils.castView(view, R.id.ivVideosBack, "field 'ivVideosBack'", ImageView.class);
        // Keeps the view so unbind can clear its listener after the activity field has been
        // nulled.
        ivVideosBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackPressed();
            }
        });
        target.top =  Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
        target.rbLast = Utils.findRequiredViewAsType(source, R.id.rbLast, "field 'rbLast'", RadioButton.class);
        target.rbAll = Utils.findRequiredViewAsType(source, R.id.rbAll, "field 'rbAll'", RadioButton.class);
        target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
        target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
        target.ptrLayout = Utils.findRequiredViewAsType(source, R.id.ptrLayout, "field 'ptrLayout'", ListPtrFrameLayout.class);
    }
    private View ivVideosBackView;
    @Override
    @CallSuper
    public void unbind() {
        TopVideosActivity target = this.target;
        // A second unbind finds target already null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.ivVideosBack = null;
        target.top = null;
        target.rbLast = null;
        target.rbAll = null;
        target.rg = null;
        target.lv = null;
        target.ptrLayout = null;

        // Removing the listener drops the click callback's hold on the activity.
        ivVideosBackView.setOnClickListener(null);
        ivVideosBackView = null;

    }


}
