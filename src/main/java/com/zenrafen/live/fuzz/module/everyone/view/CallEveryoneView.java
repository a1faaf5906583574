/*
 * Callbacks for a room search screen: token prompt, search start and stop, and room details.
 */
package com.zenrafen.live.fuzz.module.everyone.view;

import com.zenrafen.live.fuzz.model.bean.GetRoomBean;

public interface CallEveryoneView {
  void showTokenDialog(String message);

  void startFind();

  void stopFind();

  void showRoomInfo(GetRoomBean bean);
}
