/*
 * Callbacks a live room screen receives: streamer data to bind, channel join details, room
 * closing, diamond count updates with a time value, and watcher list refreshes.
 */
package com.zenrafen.live.fuzz.module.live.view;

import com.zenrafen.live.fuzz.model.bean.LiverBean;
import com.zenrafen.live.fuzz.model.bean.WatchersBean;
import com.zenrafen.live.fuzz.view.CommonView;

import java.util.List;

public interface LiveView extends CommonView {

    void bindData(LiverBean data);

    void applyComplete();

    void joinChannel(String channelId, String signData);

    void closeRoom();

    void updateDiamonds(String diamonds, int time);

    void refreshWatcher(List<WatchersBean> list);

}
