/*
 * Holds a Facebook friend flattened for a selection list. The id, name and picture url are copied
 * in through the constructor, and only the checked flag can change afterwards.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * A Facebook friend offered for selection.
 */
public class FaceSelectBean {

    private String id;
    private String imageUrl;
    private String name;
    private boolean checked;

    /**
     * The caller sets the initial checked state, so a list can start with friends already
     * selected.
     */
    public FaceSelectBean(String id, String imageUrl, String name, boolean checked) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.name = name;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
