/*
 * Callback that fills in the SwipeMenu it receives.
 */
package com.zenrafen.live.fuzz.ui.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
