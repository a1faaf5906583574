/*
 * Callback contract: unlike the other Biz contracts it returns nothing, and the implementer is
 * handed the whole list at once.
 */
package com.zenrafen.live.fuzz.model.biz;

import com.zenrafen.live.fuzz.model.bean.OnlineUserBean;

import java.util.ArrayList;

/**
 * Receives the online-user list fetched by {@link com.zenrafen.live.fuzz.presenter.DiscoverPresenter}.
 */
public interface DiscoverBiz {

    void getOnlineUsers(ArrayList<OnlineUserBean> list);
}
