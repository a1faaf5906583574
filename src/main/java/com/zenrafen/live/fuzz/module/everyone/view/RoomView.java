/*
 * Room screen callbacks: info panel, closing by uid, data updates, alerts, joining a named
 * channel, and payment success or failure.
 */
package com.zenrafen.live.fuzz.module.everyone.view;

import com.zenrafen.live.fuzz.model.bean.CommonBean;
import com.zenrafen.live.fuzz.model.bean.DiscoverPayBean;

public interface RoomView {

  void showInfoContainer();

  void closeRoom(int uid);

  void updateData(CommonBean bean);

  void bindData();

  void showAlert();

  void joinChannel(String channelName);

  void paySuccess(DiscoverPayBean bean);

  void payFailed(int tag, String msg);
}
