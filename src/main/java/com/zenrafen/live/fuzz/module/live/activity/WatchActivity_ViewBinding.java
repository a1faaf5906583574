/*
 * Binds WatchActivity to its layout by writing the pull-to-refresh layout and the top view into
 * its fields. It also attaches debounced click listeners that route ivWatchBack to onBackPressed,
 * ivFuzzs to toCakers and ivFans to toFans. The one-argument constructor takes views from the
 * window's decor view. unbind nulls the fields, removes each listener and throws
 * IllegalStateException if called a second time.
 */
package com.zenrafen.live.fuzz.module.live.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;

public class WatchActivity_ViewBinding implements Unbinder {


    private WatchActivity target;
    @UiThread
    public WatchActivity_ViewBinding(WatchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WatchActivity_ViewBinding(WatchActivity target, View source) {
        this.target = target;
        target.layout =  Utils.findRequiredViewAsType(source, R.id.ptrLayout, "field 'layout'", ListPtrFrameLayout.class);
        target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
        target.top =  Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", RelativeLayout.class);
        // This view is not stored in the activity; it is only kept in ivWatchBackView so its
        // listener can be removed in unbind.
        View ivWatchBack = Utils.findRequiredView(source, R.id.ivWatchBack, "method 'onBackPressed'");
        ivWatchBackView = ivWatchBack;
        ivWatchBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackPressed();
            }
        });
        View ivFuzzs = Utils.findRequiredView(source, R.id.ivFuzzs, "method 'toCakers'");
        ivFuzzsView = ivFuzzs;
        ivFuzzs.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toCakers();
            }
        });
        View ivFans = Utils.findRequiredView(source, R.id.ivFans, "method 'toFans'");
        ivFansView = ivFans;
        ivFans.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toFans();
            }
        });
    }
    /**
     * The three click views are held here only for unbind.
     */
    private View ivWatchBackView;

    private View ivFuzzsView;
    private View ivFansView;
    @Override
    @CallSuper
    public void unbind() {
        WatchActivity target = this.target;
        // target is nulled on the first call, so a repeated unbind fails here before touching any
        // field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.layout = null;
        target.lv = null;
        target.top = null;

        // Clearing each listener releases the callbacks that reference the activity.
        ivWatchBackView.setOnClickListener(null);
        ivWatchBackView = null;
        ivFuzzsView.setOnClickListener(null);
        ivFuzzsView = null;
        ivFansView.setOnClickListener(null);
        ivFansView = null;

    }

}
