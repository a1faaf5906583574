package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of sending a gift in a chat; no field is read.
 */
public class MessSendGiftBean {
}
