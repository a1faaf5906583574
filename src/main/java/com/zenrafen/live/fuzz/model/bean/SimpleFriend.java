/*
 * A selectable follower row. checked is local selection state rather than reply data, and toggle
 * and setChecked are the only ways to change it.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * A follower offered for selection, with the diamonds they have sent.
 */
public class SimpleFriend {

    private String username;
    private String nickname;
    private String image;
    private int diamondsSent;
    /**
     * Starts false, so every friend begins unselected.
     */
    private boolean checked;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public int getDiamondsSent() {
        return diamondsSent;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Flips checked and returns the new state.
     */
    public boolean toggle() {
        // Flips first and then returns, so the caller gets the state after the tap: false becomes
        // true, and true is returned.
        checked = !checked;
        return checked;
    }
}
