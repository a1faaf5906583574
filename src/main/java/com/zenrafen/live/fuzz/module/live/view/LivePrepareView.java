/*
 * Screen callbacks for preparing a live session: error, enter room, back.
 */
package com.zenrafen.live.fuzz.module.live.view;

public interface LivePrepareView {

    void showErrorAlert(String msg);

    void toLiveRoom(String msg, int id);

    void back();

}
