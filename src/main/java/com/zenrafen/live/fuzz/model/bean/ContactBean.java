/*
 * Pairs a contact's display name, fixed at construction, with a selection flag that starts false
 * and changes only through setChecked.
 */
package com.zenrafen.live.fuzz.model.bean;

/**
 * A phone contact offered for selection.
 */
public class ContactBean {

    private String displayName;
    private boolean checked;

    public ContactBean(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
