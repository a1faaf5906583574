/*
 * A story video entry, Serializable so a whole item can be passed along together with its
 * selection flag. checked is the only writable field and holds local selection state.
 */
package com.zenrafen.live.fuzz.model.bean;

import java.io.Serializable;

/**
 * A story video; story is the video url, time its length in seconds.
 */
public class StoryBean implements Serializable {

    private String story_id;
    private String story;
    private String image;
    private String nickname;
    /**
     * create_date is kept as text and is not parsed here.
     */
    private String create_date;
    private int play_times;
    /**
     * An int count of seconds, for example 15 for a fifteen-second clip.
     */
    private int time;
    private boolean checked;

    public String getStory_id() {
        return story_id;
    }

    public String getStory() {
        return story;
    }

    public String getImage() {
        return image;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreate_date() {
        return create_date;
    }

    public int getPlay_times() {
        return play_times;
    }

    public int getTime() {
        return time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
