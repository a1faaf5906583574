/*
 * Contract for grouping items under titled section headers drawn from given layout resources.
 */
package com.zenrafen.live.fuzz.ui.recycler.ex;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

public interface SectionSupport<T> {
    @LayoutRes int sectionHeaderLayoutId();
    @IdRes int sectionTitleTextViewId();
    String getTitle(T item);
}
