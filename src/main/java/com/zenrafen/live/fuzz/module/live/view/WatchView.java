/*
 * Single callback that hands a screen a new LiveListBean to show.
 */
package com.zenrafen.live.fuzz.module.live.view;

import com.zenrafen.live.fuzz.model.bean.LiveListBean;

public interface WatchView {


    void refreshList(LiveListBean list);

}
