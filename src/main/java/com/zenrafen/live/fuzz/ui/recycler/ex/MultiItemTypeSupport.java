/*
 * Contract for lists whose rows use several layouts, each chosen from a type.
 */
package com.zenrafen.live.fuzz.ui.recycler.ex;

public interface MultiItemTypeSupport<T>
{
    int getLayoutId(int itemType);

    int getItemViewType(int position, T t);
}
