/*
 * An unset success is 0, which falls under the banned case.
 */
package com.zenrafen.live.fuzz.module.message.bean;

/**
 * Socket answer of a video check; success other than 1 means the video is banned.
 */
public class VideoCheckResult {

    private int success;

    public int getSuccess() {
        return success;
    }
}
