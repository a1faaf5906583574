package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of opening a gift box in a chat; no field is read.
 */
public class MessReceiveGiftBean {
}
