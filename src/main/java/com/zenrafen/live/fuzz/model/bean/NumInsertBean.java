package com.zenrafen.live.fuzz.model.bean;

/**
 * Answer of saving the phone number; no field is read.
 */
public class NumInsertBean {
}
