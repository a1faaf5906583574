package com.zenrafen.live.fuzz.module.message.bean;

/**
 * Answer of sending a video to friends; no field is read.
 */
public class SendVideoResult {
}
