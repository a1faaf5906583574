package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of the interaction call; no field is read.
 */
public class IntercationNew {
}
