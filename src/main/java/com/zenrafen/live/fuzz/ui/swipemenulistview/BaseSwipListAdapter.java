/*
 * BaseAdapter whose rows allow swiping unless a subclass overrides this.
 */
package com.zenrafen.live.fuzz.ui.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    /**
     * Returns true for every position, so swiping is enabled on every row by default.
     */
    public boolean getSwipEnableByPosition(int position){
        return true;
    }
}
