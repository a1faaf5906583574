/*
 * Receives the result of an online-status update, either the returned bean or an error message.
 */
package com.zenrafen.live.fuzz.module.settings.view;

import com.zenrafen.live.fuzz.model.bean.UpdateOnlineBean;

public interface OnlineView {
    void updateSuccess(UpdateOnlineBean bean);

    void updateFail(String msg);
}
