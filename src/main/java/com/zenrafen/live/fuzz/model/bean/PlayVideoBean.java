package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of paying for a video; no field is read.
 */
public class PlayVideoBean {
}
