/*
 * Callbacks for a chat room screen: screenshot shared, gift sent along with its io.rong
 * TextMessage and channel id, gift failure passed as a SendGiftBean, and a list of loaded
 * TextMessages.
 */
package com.zenrafen.live.fuzz.module.everyone.view;

import com.zenrafen.live.fuzz.model.bean.SendGiftBean;
import com.zenrafen.live.fuzz.model.bean.ShareScreenBean;

import io.rong.message.TextMessage;

import java.util.List;

public interface ChatRoomView {

  void sendScreenshotComplete(ShareScreenBean bean);

  void sendGiftComplete(SendGiftBean bean, TextMessage message, String channelId);

  void showError(SendGiftBean errorMsg);

  void getMessageComplete(List<TextMessage> messageList);
}
