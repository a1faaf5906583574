package com.zenrafen.live.fuzz.view;

/**
 * Lets a screen show a user-facing dialog with a message and a numeric code.
 */
public interface CommonView {
    void showUserDialog(String message, int code);
}
